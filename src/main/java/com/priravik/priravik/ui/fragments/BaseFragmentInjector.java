/*
 * Assigns the two injected fields of a BaseDialogFragment directly, one method per field, so they
 * can be set without going through the application component.
 */
package com.priravik.priravik.ui.fragments;

import com.priravik.priravik.domain.interactor.AuthInteractor;
import com.priravik.priravik.feature.analytics.core.IAnalytics;

public final class BaseFragmentInjector {

    public static void injectFeatureStore(BaseDialogFragment instance, IAnalytics featureStore) {
        instance.featureStore = featureStore;
    }

    public static void injectPreferences(BaseDialogFragment instance, AuthInteractor preferences) {
        instance.preferences = preferences;
    }
}
