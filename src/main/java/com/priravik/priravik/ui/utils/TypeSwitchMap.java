/*
 * Maps each SettingItem.Type ordinal to a switch case number from 1 to 4, so code can switch on an
 * int; any other constant keeps the default 0.
 */
package com.priravik.priravik.ui.utils;

import com.priravik.priravik.model.SettingItem;

/*
 * Соответствие значений перечисления номерам ветвей switch
 */
public final class TypeSwitchMap {
    public static final int[] TYPE_SWITCH_MAP = new int[SettingItem.Type.values().length];

    static {
        TYPE_SWITCH_MAP[SettingItem.Type.BOOLEAN.ordinal()] = 1;
        TYPE_SWITCH_MAP[SettingItem.Type.LIST.ordinal()] = 2;
        TYPE_SWITCH_MAP[SettingItem.Type.INTEGER.ordinal()] = 3;
        TYPE_SWITCH_MAP[SettingItem.Type.TEXT.ordinal()] = 4;
    }
}
