/*
 * Fills the shared dependencies of a BaseViewActivity, with one static setter per field and
 * fifteen setters in all. Each setter only assigns its argument to a field of the given activity;
 * it runs no logic, checks nothing and keeps no state of its own. The setters do not depend on
 * each other and can be called in any order. BaseViewActivity is used without an import, so it
 * sits in this package, and its fields must be at least package-visible for these assignments to
 * compile.
 */
package com.priravik.priravik.feature.injection;

import com.priravik.priravik.api.ParamsProvider;
import com.priravik.priravik.api.ServerApiImpl;
import com.priravik.priravik.api.WebSocketManager;
import com.priravik.priravik.api.hosts.HostManager;
import com.priravik.priravik.cache.PictureCache;
import com.priravik.priravik.cache.UserPreferencesCache;
import com.priravik.priravik.cache.memory.MemoryCache;
import com.priravik.priravik.domain.interactor.SettingsInteractor;
import com.priravik.priravik.feature.auth.AuthPresenter;
import com.priravik.priravik.feature.receivers.NetworkManager;
import com.priravik.priravik.jobs.JobManager;
import com.priravik.priravik.auth.CacheStorage;
import com.priravik.priravik.util.NotificationCenter;
import com.priravik.priravik.prefs.Prefs;
import org.greenrobot.eventbus.EventBus;

public final class DetailComponentInjector {
    /**
     * A null activity raises NullPointerException on the assignment, while a null JobManager is
     * stored without complaint.
     */
    public static void injectSession(BaseViewActivity baseViewActivity, JobManager jobManager) {
        baseViewActivity.jobManager = jobManager;
    }

    public static void injectEventBus(BaseViewActivity baseViewActivity, EventBus eventBus) {
        baseViewActivity.eventBus = eventBus;
    }

    public static void injectServerApi(BaseViewActivity baseViewActivity, ServerApiImpl serverApiImpl) {
        baseViewActivity.serverApi = serverApiImpl;
    }

    public static void injectDataStore(BaseViewActivity baseViewActivity, UserPreferencesCache userPreferencesCache) {
        baseViewActivity.userPreferencesCache = userPreferencesCache;
    }

    public static void injectLocationProvider(BaseViewActivity baseViewActivity, NotificationCenter notificationCenter) {
        baseViewActivity.notificationCenter = notificationCenter;
    }

    public static void injectSettings(BaseViewActivity baseViewActivity, CacheStorage cacheStorage) {
        baseViewActivity.cacheStorage = cacheStorage;
    }

    public static void injectReceiver(BaseViewActivity baseViewActivity, NetworkManager notificationReceiver) {
        baseViewActivity.notificationReceiver = notificationReceiver;
    }

    public static void injectApi(BaseViewActivity baseViewActivity, WebSocketManager webSocketManager) {
        baseViewActivity.webSocketManager = webSocketManager;
    }

    public static void injectCache(BaseViewActivity baseViewActivity, PictureCache pictureCache) {
        baseViewActivity.pictureCache = pictureCache;
    }

    /**
     * Calling any of these setters twice keeps only the last value, because the second assignment
     * replaces the first.
     */
    public static void injectMemoryCache(BaseViewActivity baseViewActivity, MemoryCache memoryCache) {
        baseViewActivity.memoryCache = memoryCache;
    }

    public static void injectClient(BaseViewActivity baseViewActivity, ParamsProvider paramsProvider) {
        baseViewActivity.paramsProvider = paramsProvider;
    }

    public static void injectHostManager(BaseViewActivity baseViewActivity, HostManager hostManager) {
        baseViewActivity.hostManager = hostManager;
    }

    public static void injectPrefs(BaseViewActivity baseViewActivity, Prefs prefs) {
        baseViewActivity.prefs = prefs;
    }

    /**
     * Only the reference is stored. Nothing here connects the presenter to the activity beyond
     * placing it in the field.
     */
    public static void injectAuthPresenter(BaseViewActivity baseViewActivity, AuthPresenter authPresenter) {
        baseViewActivity.authPresenter = authPresenter;
    }

    /**
     * Despite the method name, this stores a SettingsInteractor.
     */
    public static void injectMapper(BaseViewActivity baseViewActivity, SettingsInteractor pushMessage) {
        baseViewActivity.pushMessage = pushMessage;
    }
}
