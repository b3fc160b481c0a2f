/*
 * Maps the server's configuration reply, with account profile fields, open orders, payment methods
 * and client settings, from JSON keys onto Gson-annotated fields. Most values are public fields
 * read directly. A few helper methods derive answers from them: a display name built from surname,
 * name and patronymic, whether any order is still open, and which payment method to use. The
 * helpers only read fields, so they reflect whatever was last deserialised or set.
 */
package com.priravik.priravik.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.priravik.priravik.domain.ride.Order;

import java.util.List;

public class ConfigResponse {

    @SerializedName("Success")
    public boolean success;

    @SerializedName("Message")
    public String message;

    @SerializedName("AuthKey")
    public String authKey;

    @SerializedName("Orders")
    public Order[] orders;

    /**
     * Boxed, so it stays null when the key is missing, unlike the int fields, which fall back to
     * 0; placeId and minPreOrderTime work the same way.
     */
    @SerializedName("SuggestedCity")
    public Integer suggestedCity;

    @SerializedName("SuggestedLocation")
    public Address suggestedLocation;

    @SerializedName("CallCenterNumber")
    public String callCenterNumber;

    @SerializedName("CallCenterNumberText")
    public String callCenterNumberText;

    @SerializedName("MenuItems")
    public List<PromoBanner> menuItems;

    @SerializedName("ReviewNegative")
    public KeyValue[] reviewNegative;

    @SerializedName("ReviewPositive")
    public KeyValue[] reviewPositive;

    @SerializedName("EnablePromo")
    public int enablePromo;

    @SerializedName("PremialLevel")
    public int premialLevel;

    @SerializedName("PlaceId")
    public Integer placeId;

    @SerializedName("CustomSplash")
    public String customSplash;

    @SerializedName("HolidayImage")
    public String holidayImage;

    @SerializedName("Latitude")
    public double latitude;

    @SerializedName("Longitude")
    public double longitude;

    @SerializedName("ServiceRulesUrl")
    public String serviceRulesUrl;

    @SerializedName("PrivacyPolicyUrl")
    public String privacyPolicyUrl;

    @SerializedName("GarantUrl")
    public String garantUrl;

    @SerializedName("TileSourceInfo")
    public TileSourceInfo tileSourceInfo;

    @SerializedName("CardBindingAllowed")
    public boolean cardBindingAllowed;

    @SerializedName("AddressesList4FirstPoint")
    public boolean addressesList4FirstPoint;

    @SerializedName("AddressesList4OtherPoints")
    public boolean addressesList4OtherPoints;

    @SerializedName("HidePatronymic")
    public int hidePatronymic;

    @SerializedName("DisableCustomNotification")
    public boolean disableCustomNotification;

    /**
     * Stays false unless the JSON supplies the key, because Gson keeps the value the default
     * constructor left.
     */
    @SerializedName("EntranceRequired")
    public boolean entranceRequired = false;

    @SerializedName("ChangeCity")
    public boolean changeCity;

    @SerializedName("TimeZoneName")
    public String timeZoneName;

    @SerializedName("Order4OtherPhones")
    public boolean order4OtherPhones;

    @SerializedName("MinPreOrderTime")
    public Integer minPreOrderTime;

    @SerializedName("ServerTimeStamp")
    public long serverTimeStamp;

    @SerializedName("AlertLevels")
    public DriverAlerts alertLevels;

    @SerializedName("SocketToolkit")
    public ServerCredentials socketToolkit;

    @SerializedName("CenterMapToAddress")
    public boolean centerMapToAddress;

    @SerializedName("OpenSearchSourcePoint")
    public boolean openSearchSourcePoint;

    @SerializedName("UpdateUrl")
    public String updateUrl;

    @SerializedName("DisableChangeHouseAndEntrance")
    public boolean disableChangeHouseAndEntrance;

    @SerializedName("TariffsEx")
    public List<TariffCategory> tariffs;

    @SerializedName("PaymentMethods")
    public List<PaymentMethod> paymentMethods;

    public long receivedAt;

    @SerializedName("Birth")
    private String birth;

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    @SerializedName("Name")
    private String name;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @SerializedName("Surname")
    private String surname;

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getSurname() {
        return surname;
    }

    @SerializedName("Patronymic")
    private String patronymic;

    public void setPatronymic(String patronymic) {
        this.patronymic = patronymic;
    }

    public String getPatronymic() {
        return patronymic;
    }

    /**
     * Patronymic is not needed; TextUtils.isEmpty treats null and "" alike, so either one missing
     * gives false.
     */
    public boolean hasFullName(){
        return !(TextUtils.isEmpty(name) || TextUtils.isEmpty(surname));
    }

    /**
     * Joins surname, name and patronymic in that order and puts a space after each of the first
     * two that is present; surname "S" and name "N" with no patronymic give "S N " with a trailing
     * space, and all three empty give "".
     */
    public String getFullName() {
        StringBuilder output = new StringBuilder();

        if (!TextUtils.isEmpty(surname)) {
            output.append(surname);
            output.append(" ");
        }

        if (!TextUtils.isEmpty(name)) {
            output.append(name);
            output.append(" ");
        }

        if (!TextUtils.isEmpty(patronymic)) {
            output.append(patronymic);
        }

        return output.toString();
    }

    @SerializedName("Email")
    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * A null array gives false; otherwise returns true at the first order whose closed flag is
     * false.
     */
    public boolean hasOpenOrders() {
        if (orders != null) {
            for (Order order : orders) {
                if (!order.closed) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Walks the list in order and returns the first method that passes isUsable (positive id and
     * owned); active and isCurrent are not consulted, and a null list or no match gives null.
     */
    public PaymentMethod getActivePaymentMethod() {
        PaymentMethod paymentMethod;
        if (paymentMethods != null) {
            for (PaymentMethod method : paymentMethods) {
                paymentMethod = method;
                if (paymentMethod.isUsable()) {
                    return paymentMethod;
                }
            }
        }
        return null;
    }
}
