package com.priravik.priravik.feature.injection

interface ViewError {
    /**
     * A null exception reports a failure that carries no cause.
     */
    fun onError(e: Exception?)
}
