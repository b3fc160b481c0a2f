/*
 * Wires the shared dependencies of BaseJob, the base class of the jobs in this package, one static
 * setter per field. Every job's execute shown here calls serverApi and apiClient.provideParams(),
 * and all but PushResultBroadcastTask post to eventBus, so those fields must hold their objects
 * before a job runs. Several method names differ from the field they write; trace by the assigned
 * field.
 */
package com.priravik.priravik.jobs;

import com.priravik.priravik.api.ParamsProvider;
import com.priravik.priravik.api.ServerApiImpl;
import com.priravik.priravik.api.WebSocketManager;
import com.priravik.priravik.api.hosts.HostManager;
import com.priravik.priravik.auth.CacheStorage;
import com.priravik.priravik.cache.PictureCache;
import com.priravik.priravik.prefs.Prefs;

import org.greenrobot.eventbus.EventBus;

public final class ApiTaskInjector {

  public static void injectServerApi(BaseJob baseJob, ServerApiImpl serverApiImpl) {
    baseJob.serverApi = serverApiImpl;
  }

  public static void injectRequestFactory(BaseJob baseJob, WebSocketManager webSocketManager) {
    // The WebSocketManager is stored in the field named apiService.
    baseJob.apiService = webSocketManager;
  }

  public static void injectAuthStore(BaseJob baseJob, ParamsProvider paramsProvider) {
    // apiClient supplies the parameters each job passes as the last argument of its server call.
    baseJob.apiClient = paramsProvider;
  }

  public static void injectEventBus(BaseJob baseJob, EventBus eventBus) {
    baseJob.eventBus = eventBus;
  }

  public static void injectLocationProvider(BaseJob baseJob, PictureCache pictureCache) {
    baseJob.storage = pictureCache;
  }

  public static void injectRouter(BaseJob baseJob, CacheStorage cacheStorage) {
    baseJob.settings = cacheStorage;
  }

  public static void injectPrefs(BaseJob baseJob, Prefs prefs) {
    baseJob.resources = prefs;
  }

  public static void injectHostManager(BaseJob baseJob, HostManager hostManager) {
    // The HostManager ends up in the field named requestQueue.
    baseJob.requestQueue = hostManager;
  }
}
