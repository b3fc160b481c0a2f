/*
 * Groups tariffs under a category name and code, read by Gson. getFirstTariff returns the first
 * tariff, or null when CollectionUtils.isEmpty reports the list as empty. getIconRes maps the code
 * to a drawable selector and falls back to the car selector.
 */
package com.priravik.priravik.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.xantaxi.android.R;

import java.util.List;

import ru.priravik.util.CollectionUtils;

public class TariffCategory extends EmptyHolder {
    @SerializedName("Name")
    public String name;

    @SerializedName("Code")
    public String code;

    @SerializedName("Tariffs")
    public List<TariffClass> tariffs;

    public TariffClass getFirstTariff() {
        if (CollectionUtils.isEmpty(tariffs)) {
            return null;
        }
        return tariffs.get(0);
    }

    public int getIconRes() {
        // TextUtils.isEmpty also covers null, which must be excluded here because a switch on a
        // null string throws; empty, null and unknown codes all get the same icon as "CAR".
        if (TextUtils.isEmpty(code)) {
            return R.drawable.btn_tariff_selector;
        }
        switch (code) {
            case "CAR":
                return R.drawable.btn_tariff_selector;
            case "MOTORCYCLE":
                return R.drawable.category_motorcycle_selector;
            case "BUS":
                return R.drawable.category_bus_selector;
            case "SERVICE":
                return R.drawable.category_service_selector;
            case "TRUCK":
                return R.drawable.category_cargo_selector;
            case "SPECIAL":
                return R.drawable.category_equipment_selector;
        }
        return R.drawable.btn_tariff_selector;
    }

}
