/*
 * Base for tasks identified by a requestId and tag pair: equality and hashing use only those two
 * strings, and subclasses supply execute, onError and dispatch.
 */
package com.priravik.priravik.jobs;

import java.io.IOException;

public abstract class KeyedTask {


    public String requestId;
    public String tag;


    public KeyedTask(String requestId, String tag) {
        this.tag = tag;
        this.requestId = requestId;
    }

    @Override
    public boolean equals(Object task) {
        // Two tasks with equal tag and requestId are equal even when they are different
        // subclasses. Both fields must be non-null, since they are dereferenced here and in
        // hashCode.
        return task != null
                && task instanceof KeyedTask
                && ((KeyedTask) task).tag.equals(this.tag)
                && ((KeyedTask) task).requestId.equals(this.requestId);
    }

    @Override
    public int hashCode() {
        return requestId.hashCode() ^ tag.hashCode();
    }

    public abstract void dispatch(Runnable onSuccess, Runnable onError);

    public abstract void onError(Exception ex);

    public abstract void execute() throws IOException;



}
