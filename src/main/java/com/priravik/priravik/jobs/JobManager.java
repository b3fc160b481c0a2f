/*
 * Runs keyed jobs through one background thread named "network" and tracks each job's state in a
 * concurrent map until it finishes. enqueue marks a job ADDED and posts it to the worker looper.
 * When the job is reached, its dispatch step runs. On success it is marked RUNNING, execute is
 * called, and exceptions go to onError; on failure onError gets null. Both paths remove the job,
 * so getState reports UNKNOWN once a job has finished.
 */
package com.priravik.priravik.jobs;

import android.os.Handler;
import android.os.HandlerThread;

import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.feature.analytics.core.IAnalytics;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;

import ru.priravik.tools.AppLogger;

public class JobManager {

    private ConcurrentHashMap<KeyedTask, JobState> jobStates;

    private Handler workerHandler;

    @Inject
    IAnalytics component;

    public JobManager() {
        PriravikApplication.getAppComponent().inject(this);

        jobStates = new ConcurrentHashMap<>();
        startWorkerThread();
    }

    public void enqueue(final KeyedTask job) {
        AppLogger.debug("com.priravik.priravik.job_manager", "POST JOB " + job);
        jobStates.put(job, JobState.ADDED);

        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                // If removeJob is called before this posted runnable is reached, the job is
                // cancelled: it is skipped with neither dispatch nor onError.
                if(!jobStates.containsKey(job))
                    return;

                AppLogger.debug("com.priravik.priravik.job_manager", "JOB PRE SYNC " + job);
                job.dispatch(new Runnable() {
                    @Override
                    public void run() {
                        AppLogger.debug("com.priravik.priravik.job_manager", "JOB RUNNING " + job);
                        jobStates.put(job, JobState.RUNNING);
                        try {
                            job.execute();
                        } catch (Exception e) {
                            job.onError(e);
                            AppLogger.error("com.priravik.priravik.job_manager", "JOB RUN THREW EXCEPTION " + e.toString());
                            e.printStackTrace();
                        } finally {
                            // Removal in finally still happens when execute or onError throws, so
                            // a failed job is not left in the map.
                            removeJob(job);
                        }
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        // No exception exists on this path, so onError implementations must accept
                        // null.
                        job.onError(null);
                        removeJob(job);
                        AppLogger.error("com.priravik.priravik.job_manager", "JOB PRE SYNC THREW EXCEPTION");
                    }
                });
            }
        });
    }

    private void startWorkerThread() {
        HandlerThread workerThread = new HandlerThread("network");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }

    public JobState getState(String id, String apiProviderTag) {
        Set<Map.Entry<KeyedTask, JobState>> entries = jobStates.entrySet();
        for (Map.Entry<KeyedTask, JobState> entry : entries) {
            // This is a linear scan; if several tracked jobs share the id and tag, whichever the
            // map iterates first decides the state.
            if (entry.getKey().requestId.equals(id) && entry.getKey().tag.equals(apiProviderTag))
                return entry.getValue();
        }
        return JobState.UNKNOWN;
    }

    public void removeJob(KeyedTask job) {
        jobStates.remove(job);
    }
}
