/*
 * Gson model of one transaction with JSON keys Description, Sum, BonusSum and Spending; both sums
 * are kept as unparsed strings.
 */
package com.priravik.priravik.model;

import com.google.gson.annotations.SerializedName;

public class Transaction {

    @SerializedName("Description")
    public String description;

    @SerializedName("Sum")
    public String sum;

    @SerializedName("BonusSum")
    public String bonusSum;

    @SerializedName("Spending")
    public boolean spending;

}
