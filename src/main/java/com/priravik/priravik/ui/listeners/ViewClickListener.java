package com.priravik.priravik.ui.listeners;

import android.view.View;

/**
 * Базовый класс для удобного перехвата вызова метода {@link View.OnClickListener#onClick(View)}
 */

public abstract class ViewClickListener implements View.OnClickListener {
    /**
     * Subclasses put their click handling here instead of overriding onClick directly.
     */
    abstract public void onViewClick(View v);
}
