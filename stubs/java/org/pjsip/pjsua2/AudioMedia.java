// Stand-in for pjsua2's AudioMedia (native SIP library, not served): an audio port that holds its levels and the ports it transmits to.
package org.pjsip.pjsua2;

import java.util.LinkedHashSet;
import java.util.Set;

public class AudioMedia extends Media {
    float txLevel = 1f;
    float rxLevel = 1f;
    final Set<AudioMedia> sinks = new LinkedHashSet<>();

    public static AudioMedia typecastFromMedia(Media media) {
        return media instanceof AudioMedia ? (AudioMedia) media : null;
    }

    public void adjustTxLevel(float level) {
        txLevel = level;
    }

    public void adjustRxLevel(float level) {
        rxLevel = level;
    }

    public void startTransmit(AudioMedia sink) {
        sinks.add(sink);
    }

    public void stopTransmit(AudioMedia sink) {
        sinks.remove(sink);
    }
}
