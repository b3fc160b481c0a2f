/*
 * Sets eight dependencies on a BaseService by plain field assignment, each through its own static
 * method. Compared with the fragment injector in this package, it also sets a NotificationCenter.
 * Unlike the activity injector, it sets no server API, preferences cache, memory cache or host
 * manager. The calls are independent, so their order does not matter.
 */
package com.priravik.priravik.feature.injection;

import com.priravik.priravik.api.WebSocketManager;
import com.priravik.priravik.cache.PictureCache;
import com.priravik.priravik.feature.auth.AuthPresenter;
import com.priravik.priravik.feature.receivers.NetworkManager;
import com.priravik.priravik.jobs.JobManager;
import com.priravik.priravik.auth.CacheStorage;
import com.priravik.priravik.util.NotificationCenter;
import org.greenrobot.eventbus.EventBus;

public final class SearchComponentInjector {
    public static void injectSession(BaseService baseService, JobManager jobManager) {
        baseService.jobManager = jobManager;
    }

    /**
     * Only the EventBus reference is stored; nothing here registers the service with the bus.
     */
    public static void injectEventBus(BaseService baseService, EventBus eventBus) {
        baseService.eventBus = eventBus;
    }

    public static void injectSettings(BaseService baseService, CacheStorage cacheStorage) {
        baseService.cacheStorage = cacheStorage;
    }

    public static void injectLocationProvider(BaseService baseService, NotificationCenter notificationCenter) {
        baseService.notificationCenter = notificationCenter;
    }

    public static void injectReceiver(BaseService baseService, NetworkManager notificationReceiver) {
        baseService.notificationReceiver = notificationReceiver;
    }

    public static void injectApi(BaseService baseService, WebSocketManager webSocketManager) {
        baseService.webSocketManager = webSocketManager;
    }

    public static void injectRepository(BaseService baseService, PictureCache pictureCache) {
        baseService.pictureCache = pictureCache;
    }

    public static void injectAuthPresenter(BaseService baseService, AuthPresenter authPresenter) {
        baseService.authPresenter = authPresenter;
    }
}
