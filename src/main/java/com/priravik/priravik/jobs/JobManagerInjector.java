/*
 * Sets the analytics dependency of a JobManager by assigning its package-private field directly,
 * bypassing the app component.
 */
package com.priravik.priravik.jobs;

import com.priravik.priravik.feature.analytics.core.IAnalytics;

public final class JobManagerInjector {

    public static void injectComponent(JobManager jobManager, IAnalytics component) {
        jobManager.component = component;
    }
}
