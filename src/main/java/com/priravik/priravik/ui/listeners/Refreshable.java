package com.priravik.priravik.ui.listeners;

/**
 * Интерфейс, позволяющий запустить "обновление" данных
 */

public interface Refreshable {
    /**
     * Asks the implementer to reload its data.
     */
    void refresh();
}
