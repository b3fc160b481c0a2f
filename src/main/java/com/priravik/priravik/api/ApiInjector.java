/*
 * Assigns collaborators into a WebSocketManager one field at a time through static setters that
 * write the fields directly, so WebSocketManager lives in this package and exposes those fields to
 * it.
 */
package com.priravik.priravik.api;

import com.priravik.priravik.domain.interactor.ApiConfig;
import com.priravik.priravik.domain.interactor.TripsInteractor;
import com.priravik.priravik.feature.voip.VoipCallController;

import okhttp3.OkHttpClient;

public final class ApiInjector {

    /**
     * Each setter overwrites whatever the field held, and none of them checks the value for null.
     */
    public static void setHttpClient(WebSocketManager instance, OkHttpClient value) {
        instance.httpClient = value;
    }

    public static void setEventBus(WebSocketManager instance, org.greenrobot.eventbus.EventBus value) {
        instance.eventBus = value;
    }

    public static void setApiConfig(WebSocketManager instance, ApiConfig value) {
        instance.apiConfig = value;

    }

    public static void setApiLogger(WebSocketManager instance, TripsInteractor value) {
        instance.tripsInteractor = value;

    }

    public static void setVoipController(WebSocketManager instance, VoipCallController value) {
        instance.voipManager = value;
    }
}
