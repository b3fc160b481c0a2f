package com.priravik.priravik.jobs;

import android.text.TextUtils;

import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.api.ParamsProvider;
import com.priravik.priravik.api.ServerApiImpl;
import com.priravik.priravik.api.WebSocketManager;
import com.priravik.priravik.api.hosts.HostManager;
import com.priravik.priravik.api.hosts.HostManagerImpl;
import com.priravik.priravik.auth.CacheStorage;
import com.priravik.priravik.cache.PictureCache;
import com.priravik.priravik.prefs.Prefs;

import org.greenrobot.eventbus.EventBus;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Base for network jobs: fields are filled by injection in the constructor, and the host is
 * resolved before each run.
 */
public abstract class BaseJob extends KeyedTask {

    @Inject
    protected ParamsProvider apiClient;

    @Inject
    protected ServerApiImpl serverApi;

    @Inject
    protected WebSocketManager apiService;

    @Inject
    protected Prefs resources;

    @Inject
    protected EventBus eventBus;

    @Inject
    protected PictureCache storage;

    @Inject
    protected HostManager requestQueue;

    @Inject
    protected CacheStorage settings;

    public BaseJob(String requestId, String apiProviderTag) {
        super(requestId, apiProviderTag);
        // Injection happens here, so every injected field is set before JobManager can call
        // dispatch or execute.
        PriravikApplication.getAppComponent().inject(this);
    }

    @Override
    public void dispatch(final Runnable onSuccess, final Runnable onFailure) {
        // The base URL is set from the resolved host before the job's execute step runs.
        HostManagerImpl.resolveHost(requestQueue, new Function1<String, Unit>() {
            @Override
            public Unit invoke(String host) {
                // A null or empty host counts as failure and leaves the base URL unchanged.
                if (TextUtils.isEmpty(host)) {
                    onFailure.run();
                } else {
                    serverApi.setBaseUrl(host);
                }
                // onSuccess runs whether or not a host was resolved
                onSuccess.run();
                return null;
            }
        });
    }
}
