/*
 * Fills the dependency fields of a PushService, one static setter per field, by plain assignment.
 * Each method writes exactly one field and touches nothing else, so they can be called in any
 * order. When tracing which dependency a call supplies, go by the field it assigns, not by the
 * method name.
 */
package com.priravik.priravik.feature.services;

import com.priravik.priravik.api.Api;
import com.priravik.priravik.auth.CacheStorage;
import com.priravik.priravik.cache.UserPreferencesCache;
import com.priravik.priravik.domain.interactor.SettingsInteractor;
import com.priravik.priravik.jobs.JobManager;
import com.priravik.priravik.util.NotificationCenter;

public final class PushServiceInjector {

    public static void injectPushRepository(PushService push, JobManager jobManager) {
        push.jobManager = jobManager;
    }

    public static void injectPushSettings(PushService push, NotificationCenter notificationCenter) {
        push.notificationCenter = notificationCenter;
    }

    public static void injectPushRouter(PushService push, CacheStorage cacheStorage) {
        push.cacheStorage = cacheStorage;
    }

    public static void injectPushApi(PushService pushService, Api api) {
        pushService.api = api;
    }

    public static void injectPushChannel(PushService pushService, UserPreferencesCache userPreferencesCache) {
        pushService.userPreferencesCache = userPreferencesCache;
    }

    /**
     * A SettingsInteractor is stored here, in the field named pushMessage.
     */
    public static void injectPushMessage(PushService pushService, SettingsInteractor pushMessage) {
        pushService.pushMessage = pushMessage;
    }
}
