/*
 * States a tracked job passes through; UNKNOWN means getState found no match.
 */
package com.priravik.priravik.jobs;

public enum JobState {
    ADDED, RUNNING, UNKNOWN;
}
