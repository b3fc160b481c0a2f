/*
 * Assigns the event bus and job manager fields of a BaseBottomSheetDialogFragment directly. The
 * parameter named appState is the JobManager stored in jobManager.
 */
package com.priravik.priravik.ui.fragments;

import com.priravik.priravik.jobs.JobManager;

import org.greenrobot.eventbus.EventBus;

public final class ParentFragmentInjector {

    public static void injectEventBus(BaseBottomSheetDialogFragment instance, EventBus eventBus) {
        instance.eventBus = eventBus;
    }

    public static void injectAppState(BaseBottomSheetDialogFragment instance, JobManager appState) {
        instance.jobManager = appState;
    }
}
