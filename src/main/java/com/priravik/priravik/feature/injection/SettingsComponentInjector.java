/*
 * Assigns seven dependencies to a BaseViewFragment, one static setter per field, with no
 * validation or logic beyond the assignment. It matches the service injector except that fragments
 * get no NotificationCenter. The setters are independent, so callers may invoke them in any order,
 * and repeating one replaces the earlier value.
 */
package com.priravik.priravik.feature.injection;

import com.priravik.priravik.api.WebSocketManager;
import com.priravik.priravik.cache.PictureCache;
import com.priravik.priravik.feature.auth.AuthPresenter;
import com.priravik.priravik.feature.receivers.NetworkManager;
import com.priravik.priravik.jobs.JobManager;
import com.priravik.priravik.auth.CacheStorage;
import org.greenrobot.eventbus.EventBus;

public final class SettingsComponentInjector {
    /**
     * A null fragment throws NullPointerException, while a null JobManager is simply stored.
     */
    public static void injectSession(BaseViewFragment baseViewFragment, JobManager jobManager) {
        baseViewFragment.jobManager = jobManager;
    }

    public static void injectEventBus(BaseViewFragment baseViewFragment, EventBus eventBus) {
        baseViewFragment.eventBus = eventBus;
    }

    public static void injectSettings(BaseViewFragment baseViewFragment, CacheStorage cacheStorage) {
        baseViewFragment.cacheStorage = cacheStorage;
    }

    public static void injectApi(BaseViewFragment baseViewFragment, WebSocketManager webSocketManager) {
        baseViewFragment.webSocketManager = webSocketManager;
    }

    public static void injectReceiver(BaseViewFragment baseViewFragment, NetworkManager notificationReceiver) {
        baseViewFragment.notificationReceiver = notificationReceiver;
    }

    /**
     * The PictureCache is stored by reference, so the fragment shares whatever instance the caller
     * passes in.
     */
    public static void injectRepository(BaseViewFragment baseViewFragment, PictureCache pictureCache) {
        baseViewFragment.pictureCache = pictureCache;
    }

    public static void injectAuthPresenter(BaseViewFragment baseViewFragment, AuthPresenter authPresenter) {
        baseViewFragment.authPresenter = authPresenter;
    }
}
