/*
 * Plays looping call-progress tones on the pjsua2 playback device through one shared
 * ToneGenerator. The patterns are built once in the constructor and stored by type. playTone stops
 * any current tone, then starts the chosen pattern and connects the generator to the playback
 * device. stopTone only halts the generator. The public methods are synchronized, and every native
 * call sits in runCatching, so failures are dropped silently.
 */
package ru.priravik.voip.util

import org.pjsip.pjsua2.Endpoint
import org.pjsip.pjsua2.ToneDesc
import org.pjsip.pjsua2.ToneDescVector
import org.pjsip.pjsua2.ToneGenerator

class TonePlayer {

    enum class ToneType {
        RINGING,
        BUSY
    }

    private val generator = ToneGenerator()
    private val tones = mutableMapOf<ToneType, ToneDescVector>()

    init {
        // 8000 Hz clock rate, one channel
        generator.createToneGenerator(8000L, 1)
        // Both tones share one runCatching, so a failure while building RINGING also leaves BUSY
        // unset.
        runCatching {
            // Ringing is a single 425 Hz tone, 800 ms on and 3200 ms off, a 4 s cycle; busy uses
            // 400/400, a 0.8 s cycle.
            initTone(ToneType.RINGING, 425, 425, 800, 3200)
            initTone(ToneType.BUSY, 425, 425, 400, 400)
        }
    }

    @Synchronized
    fun destroy() {
        runCatching {
            Endpoint.instance()
                .audDevManager()
                .apply {
                    generator.stopTransmit(playbackDevMedia)
                }
        }

        // Kept separate so the generator is still deleted when stopTransmit fails.
        runCatching {
            generator.delete()
        }
    }

    @Synchronized
    fun playTone(type: ToneType) {
        runCatching {
            if (generator.isBusy) {
                generator.stop()
            }
        }

        // This is false for a missing or empty entry, so nothing plays.
        if (tones[type]?.isEmpty == false) {
            runCatching {
                generator.play(tones[type], true)
                Endpoint.instance()
                    .audDevManager()
                    .apply {
                        generator.startTransmit(playbackDevMedia)
                    }
            }
        }
    }

    @Synchronized
    fun stopTone() {
        runCatching {
            if (generator.isBusy) {
                generator.stop()
            }
        }
    }

    private fun initTone(type: ToneType, f1: Int, f2: Int, msOn: Int, msOff: Int) {
        val tonesRinging = ToneDescVector()

        ToneDesc().apply {
            freq1 = f1.toShort()
            freq2 = f2.toShort()
            on_msec = msOn.toShort()
            off_msec = msOff.toShort()
        }.also { tonesRinging.add(it) }

        tones[type] = tonesRinging
    }
}
