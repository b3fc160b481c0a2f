package com.priravik.priravik.feature.main.order;

import com.priravik.priravik.domain.interactor.MakeOrderResultType;
import kotlin.Metadata;

/**
 * Each slot is indexed by a MakeOrderResultType ordinal and holds a case number from 1 to 9. A
 * constant added to the enum without an entry here keeps 0 and matches no case.
 */
@Metadata(mv = {1, 1, 15})
public final class OrderResultMapping {
    // Maps each validation result's ordinal to its switch case index.
    public static final int[] $SwitchMap$com$priravik$priravik$domain$interactor$MakeOrderResultType = new int[MakeOrderResultType.values().length];

    static {
        // OK is case 1. The case numbers follow the listing order below, not the enum's own
        // ordinals.
        $SwitchMap$com$priravik$priravik$domain$interactor$MakeOrderResultType[MakeOrderResultType.OK.ordinal()] = 1;
        $SwitchMap$com$priravik$priravik$domain$interactor$MakeOrderResultType[MakeOrderResultType.SOURCE_EMPTY.ordinal()] = 2;
        $SwitchMap$com$priravik$priravik$domain$interactor$MakeOrderResultType[MakeOrderResultType.SOURCE_COMMENT_EMPTY.ordinal()] = 3;
        $SwitchMap$com$priravik$priravik$domain$interactor$MakeOrderResultType[MakeOrderResultType.DESTINATION_EMPTY.ordinal()] = 4;
        $SwitchMap$com$priravik$priravik$domain$interactor$MakeOrderResultType[MakeOrderResultType.TARIFF_NOT_SET.ordinal()] = 5;
        $SwitchMap$com$priravik$priravik$domain$interactor$MakeOrderResultType[MakeOrderResultType.OTHER_PHONE_INVALID.ordinal()] = 6;
        $SwitchMap$com$priravik$priravik$domain$interactor$MakeOrderResultType[MakeOrderResultType.PAYMENT_NOT_ACTIVE.ordinal()] = 7;
        $SwitchMap$com$priravik$priravik$domain$interactor$MakeOrderResultType[MakeOrderResultType.ORDER_COMMENT_EMPTY.ordinal()] = 8;
        // SUGGEST_OPTION is case 9, the last one assigned.
        $SwitchMap$com$priravik$priravik$domain$interactor$MakeOrderResultType[MakeOrderResultType.SUGGEST_OPTION.ordinal()] = 9;
    }
}
