/*
 * Translates CallState ordinals into the fixed numbers 1 to 3 for three states; every other state
 * keeps 0, the default int value.
 */
package com.priravik.priravik.feature.voip;

import kotlin.Metadata;

import ru.priravik.voip.CallState;

@Metadata(mv = {1, 1, 15})
public final class CallStateSwitchMap {
    // Maps each call state ordinal to its switch case index
    public static final int[] $SwitchMap$ru$priravik$voip$CallState = new int[CallState.values().length];

    static {
        // The array is sized from CallState.values(), so a newly added state gets a slot that
        // stays 0.
        $SwitchMap$ru$priravik$voip$CallState[CallState.INCOMING_CALL.ordinal()] = 1;
        $SwitchMap$ru$priravik$voip$CallState[CallState.IN_CALL.ordinal()] = 2;
        $SwitchMap$ru$priravik$voip$CallState[CallState.ESTABLISHING.ordinal()] = 3;
    }
}
