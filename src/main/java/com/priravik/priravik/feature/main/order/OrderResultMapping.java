package com.priravik.priravik.feature.main.order;

import com.priravik.priravik.domain.interactor.OrderValidationResult;
import kotlin.Metadata;

/**
 * Each slot is indexed by an OrderValidationResult ordinal and holds a case number from 1 to 9. A
 * constant added to the enum without an entry here keeps 0 and matches no case.
 */
@Metadata(mv = {1, 1, 15})
public final class OrderResultMapping {
    // Maps each validation result's ordinal to its switch case index.
    public static final int[] $SwitchMap$com$priravik$priravik$domain$interactor$OrderValidationResult = new int[OrderValidationResult.values().length];

    static {
        // OK is case 1. The case numbers follow the listing order below, not the enum's own
        // ordinals.
        $SwitchMap$com$priravik$priravik$domain$interactor$OrderValidationResult[OrderValidationResult.OK.ordinal()] = 1;
        $SwitchMap$com$priravik$priravik$domain$interactor$OrderValidationResult[OrderValidationResult.SOURCE_EMPTY.ordinal()] = 2;
        $SwitchMap$com$priravik$priravik$domain$interactor$OrderValidationResult[OrderValidationResult.SOURCE_COMMENT_EMPTY.ordinal()] = 3;
        $SwitchMap$com$priravik$priravik$domain$interactor$OrderValidationResult[OrderValidationResult.DESTINATION_EMPTY.ordinal()] = 4;
        $SwitchMap$com$priravik$priravik$domain$interactor$OrderValidationResult[OrderValidationResult.TARIFF_NOT_SET.ordinal()] = 5;
        $SwitchMap$com$priravik$priravik$domain$interactor$OrderValidationResult[OrderValidationResult.OTHER_PHONE_INVALID.ordinal()] = 6;
        $SwitchMap$com$priravik$priravik$domain$interactor$OrderValidationResult[OrderValidationResult.PAYMENT_NOT_ACTIVE.ordinal()] = 7;
        $SwitchMap$com$priravik$priravik$domain$interactor$OrderValidationResult[OrderValidationResult.ORDER_COMMENT_EMPTY.ordinal()] = 8;
        // SUGGEST_OPTION is case 9, the last one assigned.
        $SwitchMap$com$priravik$priravik$domain$interactor$OrderValidationResult[OrderValidationResult.SUGGEST_OPTION.ordinal()] = 9;
    }
}
