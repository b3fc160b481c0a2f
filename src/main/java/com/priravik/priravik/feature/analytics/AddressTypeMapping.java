/*
 * Builds a lookup table from AddressType ordinals to the case numbers 1 through 8. The table is
 * filled once, when the class is first initialized.
 */
package com.priravik.priravik.feature.analytics;

import com.priravik.priravik.model.Address.AddressType;
import kotlin.Metadata;

@Metadata(mv = {1, 1, 15})
public final class AddressTypeMapping {
    // Maps each address type's ordinal to its switch case index.
    public static final int[] $SwitchMap$com$priravik$priravik$model$address$AddressType = new int[AddressType.values().length];

    static {
        // Slots are indexed by ordinal, so the table length follows AddressType.values(). Any
        // constant not assigned below keeps Java's default 0, and reading the slot at
        // AddressType.City.ordinal() yields 6.
        $SwitchMap$com$priravik$priravik$model$address$AddressType[AddressType.Street.ordinal()] = 1;
        $SwitchMap$com$priravik$priravik$model$address$AddressType[AddressType.FullAddress.ordinal()] = 2;
        $SwitchMap$com$priravik$priravik$model$address$AddressType[AddressType.RuralPoi.ordinal()] = 3;
        $SwitchMap$com$priravik$priravik$model$address$AddressType[AddressType.UrbanPoi.ordinal()] = 4;
        $SwitchMap$com$priravik$priravik$model$address$AddressType[AddressType.RuralZone.ordinal()] = 5;
        $SwitchMap$com$priravik$priravik$model$address$AddressType[AddressType.City.ordinal()] = 6;
        $SwitchMap$com$priravik$priravik$model$address$AddressType[AddressType.Village.ordinal()] = 7;
        $SwitchMap$com$priravik$priravik$model$address$AddressType[AddressType.None.ordinal()] = 8;
    }
}
