// Stand-in for pjsua2's ToneGenerator (native SIP library, not served): holds the tones it is told to play; no sound is made.
package org.pjsip.pjsua2;

import java.util.ArrayList;
import java.util.List;

public class ToneGenerator extends AudioMedia {
    long clockRate;
    long channelCount;
    final List<ToneDesc> tones = new ArrayList<>();
    boolean loop;

    public void createToneGenerator(long clockRate, long channelCount) {
        this.clockRate = clockRate;
        this.channelCount = channelCount;
    }

    public void play(ToneDescVector tones, boolean loop) {
        this.tones.clear();
        this.tones.addAll(tones.items);
        this.loop = loop;
    }

    /** Busy from play() until stop(): with no sound device, even a single run has no end to reach. */
    public boolean isBusy() {
        return !tones.isEmpty();
    }

    public void stop() {
        tones.clear();
    }

    public void delete() {
        stop();
        sinks.clear();
    }
}
