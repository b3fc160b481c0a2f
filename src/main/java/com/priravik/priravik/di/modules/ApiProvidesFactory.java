/*
 * Supplies a WebSocketManager on demand by delegating to the ApplicationModule's
 * provideWebSocketService method; get() routes through provideInstance and proxyProvideApi, which
 * rejects a null result.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.api.WebSocketManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiProvidesFactory implements Factory<WebSocketManager> {
    private final ApplicationModule module;

    public ApiProvidesFactory(ApplicationModule module) {
        this.module = module;
    }

    public static ApiProvidesFactory create(ApplicationModule module) {
        return new ApiProvidesFactory(module);
    }

    public static WebSocketManager provideInstance(ApplicationModule module) {
        return proxyProvideApi(module);
    }

    /**
     * Throws NullPointerException with the message below when provideWebSocketService returns
     * null, so a caller never receives null from this factory.
     */
    public static WebSocketManager proxyProvideApi(ApplicationModule module) {
        return Preconditions.checkNotNull(module.provideWebSocketService(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public WebSocketManager get() {
        return provideInstance(this.module);
    }
}
