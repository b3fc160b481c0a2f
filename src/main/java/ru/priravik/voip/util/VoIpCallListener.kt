package ru.priravik.voip.util

/**
 * Told on the main thread how the active call goes.
 */
interface VoIpCallListener {
    fun onAnswering()

    /** Wall-clock and elapsed-realtime milliseconds at which the call was confirmed. */
    fun onCallStarted(startTime: Long, startRealtime: Long)

    /** The call's connected duration in seconds. */
    fun onCallFinished(duration: Int)
}
