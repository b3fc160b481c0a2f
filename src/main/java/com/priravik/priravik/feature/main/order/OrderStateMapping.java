/*
 * Maps OrderState ordinals to case numbers: CREATING gives 1 and CREATED gives 2. Any other
 * OrderState constant keeps the default 0, so it matches no case.
 */
package com.priravik.priravik.feature.main.order;

import kotlin.Metadata;

@Metadata(mv = {1, 1, 15})
public final class OrderStateMapping {
    // Maps each order state's ordinal to its switch case index.
    public static final int[] $SwitchMap$com$priravik$priravik$feature$main$order$OrderState = new int[OrderState.values().length];

    static {
        $SwitchMap$com$priravik$priravik$feature$main$order$OrderState[OrderState.CREATING.ordinal()] = 1;
        $SwitchMap$com$priravik$priravik$feature$main$order$OrderState[OrderState.CREATED.ordinal()] = 2;
    }
}
