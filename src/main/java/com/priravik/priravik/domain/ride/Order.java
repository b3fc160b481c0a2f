/*
 * Holds one ride order as the server sends it, with JSON keys bound to fields by Gson's
 * @SerializedName, and carries it between Android components as a Parcelable. An Order is filled
 * by Gson through the no-arg constructor, by the copy constructor, or from a Parcel. It leaves
 * through writeToParcel or toRequest, which builds a new OrderRequest from the route, services,
 * tariff class, remark and account. The status predicates classify the order by its statusCode
 * string. The status text getters add the time left until waitingDeadline, measured against
 * AppState's server clock, when the code is DRIVER_SET. Order(Parcel) and writeToParcel must read
 * and write the fields in the same order, and equals and hashCode cover every field.
 */
package com.priravik.priravik.domain.ride;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.priravik.priravik.model.Address;
import com.priravik.priravik.model.DriverAlerts;
import com.priravik.priravik.model.OrderRequest;
import com.priravik.priravik.model.PriceInfo;
import com.priravik.priravik.model.ServiceOption;
import com.priravik.priravik.util.AppState;
import com.priravik.priravik.util.PriravikUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.priravik.tools.StringUtils;
import ru.priravik.util.CollectionUtils;

/**
 * All fields except status, statusShort and account are public and mutable, so any holder can
 * change a shared instance; use the copy constructor to get a separate snapshot before editing.
 */
public class Order implements Parcelable {

    @SerializedName("AllowReview")
    public boolean allowReview;
    @SerializedName("AllowCancel")
    public boolean allowCancel;
    @SerializedName("AllowedOrderChanges")
    public OrderOptions allowedOrderChanges;
    @SerializedName("ID")
    public long orderId;
    @SerializedName("CityId")
    public int cityId;
    @SerializedName("DateCreateTimeStamp")
    public long dateCreateTimeStamp;
    @SerializedName("Date")
    public String date;
    @SerializedName("DateStart")
    public String dateStart;
    /**
     * Callers read this through getStatus or getStatusText, which rewrite it when statusCode is
     * DRIVER_SET; only equals, hashCode and the parcel code use the raw text.
     */
    @SerializedName("Status")
    private String status;
    @SerializedName("StatusShort")
    private String statusShort;
    @SerializedName("Payment")
    public PriceInfo[] payments;
    @SerializedName("Route")
    public String route;
    @SerializedName("RouteEx")
    public ArrayList<Address> routeEx;
    @SerializedName("Arrive")
    public String arrive;
    /**
     * Gson builds Order through the no-arg constructor, so these initial values remain when the
     * JSON omits the key; the same holds for tariffClass, inFavorite and carrierId below.
     */
    @SerializedName("DriverAccept")
    public int driverAccept = 1;
    @SerializedName("CarInfoShort")
    public String carInfoShort;
    @SerializedName("Tariff")
    public String tariff;
    @SerializedName("TariffClass")
    public int tariffClass = -1;
    @SerializedName("Price")
    public double price;
    @SerializedName("PriceString")
    public String priceString;
    @SerializedName("PriceStringEx")
    public String priceStringEx;
    @SerializedName("Rem")
    public String rem;
    @SerializedName("RemString")
    public String remString;
    @SerializedName("NegativeReview")
    public String negativeReview;
    @SerializedName("PositiveReview")
    public String positiveReview;
    /**
     * Kept private so getAccount can map null to 0, but equals, hashCode, the parcel code and
     * toRequest all use the raw value, where null and 0 are different.
     */
    @SerializedName("Account")
    private Integer account;
    @SerializedName("DateEx")
    public String dateEx;
    @SerializedName("ServicesEx")
    public List<ServiceOption> servicesEx;
    @SerializedName("ServicesText")
    public String servicesText;
    @SerializedName("WaitStatus")
    public String waitStatus;
    @SerializedName("TrackUrl")
    public String trackUrl;
    @SerializedName("NewMessages")
    public Integer newMessages;
    @SerializedName("StatusCode")
    public String statusCode;
    @SerializedName("InFavorite")
    public int inFavorite = 0;
    /**
     * isWaitTimeExpired multiplies this by 1000 before comparing it with
     * AppState.getCurrentServerTime(); a value of 0 or less never counts as expired.
     */
    @SerializedName("ExtendWaitTimeEx")
    public long extendWaitTimeEx;
    @SerializedName("Closed")
    public boolean closed;
    @SerializedName("IsArchived")
    public int isArchived;
    @SerializedName("AddEndPointPrompt")
    public boolean addEndPointPrompt;
    @SerializedName("CarrierId")
    public int carrierId = -1;
    @SerializedName("DriverPhone")
    public String driverPhone;
    @SerializedName("Driver")
    public String driver;
    @SerializedName("Car")
    public String car;
    @SerializedName("CarColor")
    public String carColor;
    @SerializedName("CarNumber")
    public String carNumber;
    @SerializedName("ServicesDialogEx")
    public ArrayList<PayDialog> servicesDialogEx;
    @SerializedName("Phone2")
    public String phone2;

    @SerializedName("PointEditingAlert")
    public String pointEditingAlert;

    @SerializedName("Pay2Driver")
    public PayAction pay2Driver;

    /**
     * Multiplied by 1000 and reduced by the current server time to get the remaining time passed
     * to DriverAlerts.formatEtaMessage while the status code is DRIVER_SET.
     */
    @SerializedName("WaitingDeadline")
    public long waitingDeadline;

    @SerializedName("StatusIAmOut")
    public String statusIAmOut;

    @SerializedName("Plate")
    public PictureInfo plate;

    @SerializedName("DriverPhoto")
    public PictureInfo driverPhoto;

    /**
     * Read only by isFirstFeatureFresh and isSecondFeatureFresh; null makes both return false.
     */
    @SerializedName("FeaturesTimestamps")
    public FeaturesTimestamps featuresTimestamps;

    /**
     * Needed by Gson, which calls it and then fills the annotated fields; the field initializers
     * above run here.
     */
    public Order() {
    }

    /**
     * routeEx, servicesEx, servicesDialogEx and pay2Driver get newly built element copies.
     * allowedOrderChanges, plate, driverPhoto and featuresTimestamps keep the same object
     * references as the source. A null list in the source stays null here rather than becoming
     * empty, so equals still matches the source.
     */
    public Order(Order o) {
        orderId = o.orderId;
        cityId = o.cityId;
        dateCreateTimeStamp = o.dateCreateTimeStamp;
        allowReview = o.allowReview;
        allowCancel = o.allowCancel;
        allowedOrderChanges = o.allowedOrderChanges;
        arrive = o.arrive;
        closed = o.closed;
        date = o.date;
        dateStart = o.dateStart;
        status = o.status;
        statusShort = o.statusShort;
        if (o.payments != null) {
            payments = o.payments.clone();
        }
        payments = o.payments;
        route = o.route;
        if (o.routeEx != null) {
            routeEx = new ArrayList<>();

            for (Address address : o.routeEx) {
                // Null entries are copied as null so positions in the route stay the same as in
                // the source.
                routeEx.add(address != null ? address.copy() : null);
            }
        }

        driverAccept = o.driverAccept;
        carInfoShort = o.carInfoShort;
        tariff = o.tariff;
        tariffClass = o.tariffClass;
        price = o.price;
        priceString = o.priceString;
        priceStringEx = o.priceStringEx;
        rem = o.rem;
        remString = o.remString;
        negativeReview = o.negativeReview;
        positiveReview = o.positiveReview;
        account = o.account;
        dateEx = o.dateEx;

        if (o.servicesEx != null) {
            servicesEx = new ArrayList<>();

            for (ServiceOption serviceOption : o.servicesEx) {
                servicesEx.add(serviceOption.copy());
            }
        }

        servicesText = o.servicesText;
        waitStatus = o.waitStatus;
        trackUrl = o.trackUrl;
        newMessages = o.newMessages;
        statusCode = o.statusCode;

        inFavorite = o.inFavorite;
        extendWaitTimeEx = o.extendWaitTimeEx;
        isArchived = o.isArchived;
        addEndPointPrompt = o.addEndPointPrompt;
        carrierId = o.carrierId;
        driverPhone = o.driverPhone;
        driver = o.driver;
        car = o.car;
        carColor = o.carColor;
        carNumber = o.carNumber;
        if (o.servicesDialogEx != null) {
            servicesDialogEx = new ArrayList<>();
            for(PayDialog payDialog : o.servicesDialogEx) {
                servicesDialogEx.add(new PayDialog(payDialog));
            }
        }
        phone2 = o.phone2;
        pointEditingAlert = o.pointEditingAlert;
        pay2Driver = o.pay2Driver != null ? new PayAction(o.pay2Driver) : null;
        waitingDeadline = o.waitingDeadline;
        statusIAmOut = o.statusIAmOut;
        plate = o.plate;
        driverPhoto = o.driverPhoto;
        featuresTimestamps = o.featuresTimestamps;
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them, because a Parcel has no
     * field names; one read out of place shifts every later value. Each boolean comes back from a
     * single byte, where any nonzero value means true.
     */
    public Order(Parcel in) {
        orderId = in.readLong();
        cityId = in.readInt();
        dateCreateTimeStamp = in.readLong();
        allowReview = in.readByte() != 0;
        allowCancel = in.readByte() != 0;
        allowedOrderChanges = in.readParcelable(OrderOptions.class.getClassLoader());
        arrive = in.readString();
        closed = in.readByte() != 0;
        date = in.readString();
        dateStart = in.readString();
        status = in.readString();
        statusShort = in.readString();

        // The array comes back typed as Parcelable[], so each element is checked and only non-null
        // PriceInfo instances are kept; a source array of three entries with one null yields a
        // payments array of length two.
        Parcelable[] paymentsTmp = in.readParcelableArray(super.getClass().getClassLoader());

        // Only when CollectionUtils.isEmpty reports the array non-empty is payments assigned;
        // otherwise it keeps its default null.
        if (!CollectionUtils.isEmpty(paymentsTmp)) {
            List<PriceInfo> payments = new ArrayList<>(paymentsTmp.length);
            for (int i=0; i<paymentsTmp.length; i++) {
                if (paymentsTmp[i] != null && paymentsTmp[i] instanceof PriceInfo) {
                    payments.add((PriceInfo)paymentsTmp[i]);
                }
            }
            this.payments = payments.toArray(new PriceInfo[payments.size()]);
        }

        route = in.readString();
        // readArrayList returns an untyped list whose elements are whatever writeList stored,
        // assigned here without a type check; the same applies to servicesEx and servicesDialogEx.
        routeEx = in.readArrayList(Address.class.getClassLoader());

        driverAccept = in.readInt();
        carInfoShort = in.readString();
        tariff = in.readString();
        tariffClass = in.readInt();
        price = in.readDouble();
        priceString = in.readString();
        priceStringEx = in.readString();
        rem = in.readString();
        remString = in.readString();
        negativeReview = in.readString();
        positiveReview = in.readString();
        // readValue restores a null Integer written by writeValue, which a plain readInt could
        // not; newMessages uses the same pairing.
        account = (Integer) in.readValue(Integer.class.getClassLoader());
        dateEx = in.readString();
        servicesEx = in.readArrayList(ServiceOption.class.getClassLoader());
        servicesText = in.readString();
        waitStatus = in.readString();
        trackUrl = in.readString();
        newMessages = (Integer) in.readValue(Integer.class.getClassLoader());
        statusCode = in.readString();
        inFavorite = in.readInt();
        extendWaitTimeEx = in.readLong();
        isArchived = in.readInt();
        addEndPointPrompt = in.readByte() != 0;
        carrierId = in.readInt();
        driverPhone = in.readString();
        driver = in.readString();
        car = in.readString();
        carColor = in.readString();
        carNumber = in.readString();
        servicesDialogEx = in.readArrayList(PayDialog.class.getClassLoader());
        phone2 = in.readString();
        pointEditingAlert = in.readString();
        pay2Driver = in.readParcelable(PayAction.class.getClassLoader());
        waitingDeadline = in.readLong();
        statusIAmOut = in.readString();
        plate = in.readParcelable(PictureInfo.class.getClassLoader());
        driverPhoto = in.readParcelable(PictureInfo.class.getClassLoader());
        featuresTimestamps = in.readParcelable(FeaturesTimestamps.class.getClassLoader());
    }

    /**
     * Android finds this static CREATOR field by name to rebuild Orders from a Parcel, and calls
     * newArray when unparceling arrays of them.
     */
    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };

    /**
     * Compares every serialized field, so two snapshots of the same order differ as soon as any
     * field, including status text or timestamps, changes. Routes and services are compared
     * through PriravikUtils.listsEqual, while hashCode uses the lists' own hashCode; keep the two
     * consistent when changing either.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Order order = (Order) o;

        if (orderId != order.orderId) return false;
        if (cityId != order.cityId) return false;
        if (dateCreateTimeStamp != order.dateCreateTimeStamp) return false;
        if (allowReview != order.allowReview) return false;
        if (allowCancel != order.allowCancel) return false;
        if (closed != order.closed) return false;
        if (driverAccept != order.driverAccept) return false;
        if (tariffClass != order.tariffClass) return false;
        if (Double.compare(order.price, price) != 0) return false;
        if (inFavorite != order.inFavorite) return false;
        if (extendWaitTimeEx != order.extendWaitTimeEx) return false;
        if (isArchived != order.isArchived) return false;
        if (addEndPointPrompt != order.addEndPointPrompt) return false;
        if (carrierId != order.carrierId) return false;
        if (waitingDeadline != order.waitingDeadline) return false;
        if (allowedOrderChanges != null ? !allowedOrderChanges.equals(order.allowedOrderChanges) : order.allowedOrderChanges != null)
            return false;
        if (arrive != null ? !arrive.equals(order.arrive) : order.arrive != null) return false;
        if (date != null ? !date.equals(order.date) : order.date != null) return false;
        if (dateStart != null ? !dateStart.equals(order.dateStart) : order.dateStart != null)
            return false;
        if (status != null ? !status.equals(order.status) : order.status != null) return false;
        if (statusShort != null ? !statusShort.equals(order.statusShort) : order.statusShort != null)
            return false;
        if (!Arrays.equals(payments, order.payments)) return false;
        if (route != null ? !route.equals(order.route) : order.route != null) return false;
        if (!PriravikUtils.listsEqual(routeEx, order.routeEx))
            return false;
        if (carInfoShort != null ? !carInfoShort.equals(order.carInfoShort) : order.carInfoShort != null)
            return false;
        if (tariff != null ? !tariff.equals(order.tariff) : order.tariff != null) return false;
        if (priceString != null ? !priceString.equals(order.priceString) : order.priceString != null)
            return false;
        if (priceStringEx != null ? !priceStringEx.equals(order.priceStringEx) : order.priceStringEx != null)
            return false;
        if (rem != null ? !rem.equals(order.rem) : order.rem != null) return false;
        if (remString != null ? !remString.equals(order.remString) : order.remString != null)
            return false;
        if (negativeReview != null ? !negativeReview.equals(order.negativeReview) : order.negativeReview != null)
            return false;
        if (positiveReview != null ? !positiveReview.equals(order.positiveReview) : order.positiveReview != null)
            return false;
        if (dateEx != null ? !dateEx.equals(order.dateEx) : order.dateEx != null) return false;
        if (account != null ? !account.equals(order.account) : order.account != null) return false;
        if (!PriravikUtils.listsEqual(servicesEx, order.servicesEx))
            return false;
        if (servicesText != null ? !servicesText.equals(order.servicesText) : order.servicesText != null)
            return false;
        if (waitStatus != null ? !waitStatus.equals(order.waitStatus) : order.waitStatus != null)
            return false;
        if (trackUrl != null ? !trackUrl.equals(order.trackUrl) : order.trackUrl != null)
            return false;
        if (newMessages != null ? !newMessages.equals(order.newMessages) : order.newMessages != null)
            return false;
        if (statusCode != null ? !statusCode.equals(order.statusCode) : order.statusCode != null)
            return false;
        if (driverPhone != null ? !driverPhone.equals(order.driverPhone) : order.driverPhone != null)
            return false;
        if (driver != null ? !driver.equals(order.driver) : order.driver != null) return false;
        if (car != null ? !car.equals(order.car) : order.car != null) return false;
        if (carColor != null ? !carColor.equals(order.carColor) : order.carColor != null)
            return false;
        if (carNumber != null ? !carNumber.equals(order.carNumber) : order.carNumber != null)
            return false;
        if (servicesDialogEx != null ? !servicesDialogEx.equals(order.servicesDialogEx) : order.servicesDialogEx != null)
            return false;
        if (phone2 != null ? !phone2.equals(order.phone2) : order.phone2 != null)
            return false;
        if (pointEditingAlert != null ? !pointEditingAlert.equals(order.pointEditingAlert) : order.pointEditingAlert != null)
            return false;
        if (pay2Driver != null ? !pay2Driver.equals(order.pay2Driver) : order.pay2Driver != null)
            return false;
        if (statusIAmOut != null ? !statusIAmOut.equals(order.statusIAmOut) : order.statusIAmOut != null)
            return false;
        if (plate != null ? !plate.equals(order.plate) : order.plate != null) {
            return false;
        }
        if (driverPhoto != null ? !driverPhoto.equals(order.driverPhoto) : order.driverPhoto != null) {
            return false;
        }
        return featuresTimestamps != null ? featuresTimestamps.equals(order.featuresTimestamps) : order.featuresTimestamps == null;

    }

    /**
     * Folds each field into the result with the usual multiplier 31, so the result changes when
     * field order changes. Each long is reduced to an int by xor-ing its high and low halves: a
     * value of 0x1_00000002 gives 1 ^ 2 = 3.
     */
    @Override
    public int hashCode() {
        long temp;
        int result = (int) (orderId ^ (orderId >>> 32));
        result = 31 * result + cityId;
        result = 31 * result + (int) (dateCreateTimeStamp ^ (dateCreateTimeStamp >>> 32));
        result = 31 * result + (allowReview ? 1 : 0);
        result = 31 * result + (allowCancel ? 1 : 0);
        result = 31 * result + (allowedOrderChanges != null ? allowedOrderChanges.hashCode() : 0);
        result = 31 * result + (arrive != null ? arrive.hashCode() : 0);
        result = 31 * result + (closed ? 1 : 0);
        result = 31 * result + (date != null ? date.hashCode() : 0);
        result = 31 * result + (dateStart != null ? dateStart.hashCode() : 0);
        result = 31 * result + (status != null ? status.hashCode() : 0);
        result = 31 * result + (statusShort != null ? statusShort.hashCode() : 0);
        result = 31 * result + Arrays.hashCode(payments);
        result = 31 * result + (route != null ? route.hashCode() : 0);
        result = 31 * result + (routeEx != null ? routeEx.hashCode() : 0);
        result = 31 * result + driverAccept;
        result = 31 * result + (carInfoShort != null ? carInfoShort.hashCode() : 0);
        result = 31 * result + (tariff != null ? tariff.hashCode() : 0);
        result = 31 * result + tariffClass;
        // Hashing the bit pattern matches Double.compare in equals: both treat 0.0 and -0.0 as
        // different and NaN as equal to itself.
        temp = Double.doubleToLongBits(price);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (priceString != null ? priceString.hashCode() : 0);
        result = 31 * result + (priceStringEx != null ? priceStringEx.hashCode() : 0);
        result = 31 * result + (rem != null ? rem.hashCode() : 0);
        result = 31 * result + (remString != null ? remString.hashCode() : 0);
        result = 31 * result + (negativeReview != null ? negativeReview.hashCode() : 0);
        result = 31 * result + (positiveReview != null ? positiveReview.hashCode() : 0);
        result = 31 * result + (dateEx != null ? dateEx.hashCode() : 0);
        result = 31 * result + (account != null ? account.hashCode() : 0);
        result = 31 * result + (servicesEx != null ? servicesEx.hashCode() : 0);
        result = 31 * result + (servicesText != null ? servicesText.hashCode() : 0);
        result = 31 * result + (waitStatus != null ? waitStatus.hashCode() : 0);
        result = 31 * result + (trackUrl != null ? trackUrl.hashCode() : 0);
        result = 31 * result + (newMessages != null ? newMessages.hashCode() : 0);
        result = 31 * result + (statusCode != null ? statusCode.hashCode() : 0);
        result = 31 * result + inFavorite;
        result = 31 * result + (int) (extendWaitTimeEx ^ (extendWaitTimeEx >>> 32));
        result = 31 * result + isArchived;
        result = 31 * result + (addEndPointPrompt ? 1 : 0);
        result = 31 * result + carrierId;
        result = 31 * result + (driverPhone != null ? driverPhone.hashCode() : 0);
        result = 31 * result + (driver != null ? driver.hashCode() : 0);
        result = 31 * result + (car != null ? car.hashCode() : 0);
        result = 31 * result + (carColor != null ? carColor.hashCode() : 0);
        result = 31 * result + (carNumber != null ? carNumber.hashCode() : 0);
        result = 31 * result + (servicesDialogEx != null ? servicesDialogEx.hashCode() : 0);
        result = 31 * result + (phone2 != null ? phone2.hashCode() : 0);
        result = 31 * result + (pointEditingAlert != null ? pointEditingAlert.hashCode() : 0);
        result = 31 * result + (pay2Driver != null ? pay2Driver.hashCode() : 0);
        result = 31 * result + (int)(waitingDeadline ^ (waitingDeadline >>> 32));
        result = 31 * result + (statusIAmOut != null ? statusIAmOut.hashCode() : 0);
        result = 31 * result + (plate != null ? plate.hashCode() : 0);
        result = 31 * result + (driverPhoto != null ? driverPhoto.hashCode() : 0);
        result = 31 * result + (featuresTimestamps != null ? featuresTimestamps.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(orderId);
        dest.writeInt(cityId);
        dest.writeLong(dateCreateTimeStamp);
        dest.writeByte((byte) (allowReview ? 1 : 0));
        dest.writeByte((byte) (allowCancel ? 1 : 0));
        // Nested single objects are written with flags 0, while payments below is passed the
        // caller's flags.
        dest.writeParcelable(allowedOrderChanges, 0);
        dest.writeString(arrive);
        dest.writeByte((byte) (closed ? 1 : 0));
        dest.writeString(date);
        dest.writeString(dateStart);
        dest.writeString(status);
        dest.writeString(statusShort);
        // Any non-PriceInfo element written here is dropped on the reading side by the instanceof
        // filter.
        dest.writeParcelableArray(payments, flags);
        dest.writeString(route);
        dest.writeList(routeEx);
        dest.writeInt(driverAccept);
        dest.writeString(carInfoShort);
        dest.writeString(tariff);
        dest.writeInt(tariffClass);
        dest.writeDouble(price);
        dest.writeString(priceString);
        dest.writeString(priceStringEx);
        dest.writeString(rem);
        dest.writeString(remString);
        dest.writeString(negativeReview);
        dest.writeString(positiveReview);
        // writeValue keeps a null Integer distinguishable from 0; Order(Parcel) reads it back with
        // readValue.
        dest.writeValue(account);
        dest.writeString(dateEx);
        dest.writeList(servicesEx);
        dest.writeString(servicesText);
        dest.writeString(waitStatus);
        dest.writeString(trackUrl);
        dest.writeValue(newMessages);
        dest.writeString(statusCode);
        dest.writeInt(inFavorite);
        dest.writeLong(extendWaitTimeEx);
        dest.writeInt(isArchived);
        dest.writeByte((byte) (addEndPointPrompt ? 1 : 0));
        dest.writeInt(carrierId);
        dest.writeString(driverPhone);
        dest.writeString(driver);
        dest.writeString(car);
        dest.writeString(carColor);
        dest.writeString(carNumber);
        dest.writeList(servicesDialogEx);
        dest.writeString(phone2);
        dest.writeString(pointEditingAlert);
        dest.writeParcelable(pay2Driver, 0);
        dest.writeLong(waitingDeadline);
        dest.writeString(statusIAmOut);
        dest.writeParcelable(plate, 0);
        dest.writeParcelable(driverPhoto, 0);
        dest.writeParcelable(featuresTimestamps, 0);
    }

    public Integer getAccount() {
        // Maps a missing account to 0, so callers never receive null from this getter.
        return account == null ? 0 : this.account;
    }

    public void setAccount(Integer account) {
        this.account = account;
    }

    public boolean isWaitTimeExpired() {
        // For extendWaitTimeEx = 1700 the limit is 1,700,000; a server time of 1,700,500 returns
        // true, and 1,699,000 returns false.
        return extendWaitTimeEx > 0 && (extendWaitTimeEx * 1000) < AppState.getCurrentServerTime();
    }

    public boolean isEntered() {
        // Empty or null statusCode returns false; the other predicates below follow the same
        // pattern.
        return !TextUtils.isEmpty(statusCode) ? statusCode.equals("ENTERED") : false;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isClosedCancelled() {
        // Parsed as (isClosed() && statusCode not empty) ? equals CLOSED_CANCEL : false, so an
        // order that is not closed returns false whatever its code is.
        return isClosed() && !TextUtils.isEmpty(statusCode) ? statusCode.equals("CLOSED_CANCEL") : false;
    }

    public boolean isDriverWaiting() {
        // Two distinct codes both count as the driver waiting.
        return !TextUtils.isEmpty(statusCode) ? (statusCode.equals("DRIVER_WAIT") || statusCode.equals("DRIVER_WAIT_ARE")) : false;
    }

    public boolean isDoing() {
        return !TextUtils.isEmpty(statusCode) ? statusCode.equals("DOING") : false;
    }

    public boolean isClientWaiting() {
        // Any of three codes counts as the client waiting.
        return !TextUtils.isEmpty(statusCode) ? (statusCode.equals("WAIT_CLIENT") || statusCode.equals("WAIT_CLIENT_A") || statusCode.equals("WAIT_CLIENT_RE")) : false;
    }

    public boolean isWaiting() {
        // Calling equals on the constant avoids a null check on statusCode.
        return isClientWaiting() || "MIS_DO_WAITING".equals(statusCode);
    }

    public void setStatusCode(String code) {
        statusCode = code;
    }

    public boolean isFirstFeatureFresh() {
        // Fresh means the server clock is still before the feature timestamp multiplied by 1000.
        // For a timestamp of 500 the limit is 500,000: a server time of 499,000 returns true and
        // 501,000 returns false. A null or zero timestamp always gives false.
        if (featuresTimestamps != null) {
            Long firstFeatureTimestamp = featuresTimestamps.getFirstFeatureTimestamp();
            return firstFeatureTimestamp != null && firstFeatureTimestamp > 0 && AppState.getCurrentServerTime() < firstFeatureTimestamp * 1000;
        }

        return false;
    }

    public boolean isSecondFeatureFresh() {
        // Same rule as isFirstFeatureFresh, applied to the second feature timestamp.
        if (featuresTimestamps != null) {
            Long secondFeatureTimestamp = featuresTimestamps.getSecondFeatureTimestamp();
            return secondFeatureTimestamp != null && secondFeatureTimestamp > 0 && AppState.getCurrentServerTime() < secondFeatureTimestamp * 1000;
        }

        return false;
    }

    public String getStatus() {
        // Passes the time left until the deadline. For waitingDeadline = 1000 and a server time of
        // 940,000, the call gets 1,000,000 − 940,000 = 60,000; after the deadline passes, the
        // value turns negative.
        if ("DRIVER_SET".equals(statusCode)) {
            return DriverAlerts.formatEtaMessage(status, (waitingDeadline * 1000L - AppState.getCurrentServerTime()));
        } else {
            return status;
        }
    }

    /**
     * Builds the displayed status text. For DRIVER_SET the text first gets the same remaining-time
     * rewrite as getStatus. Then either the plate bitmap or the plain car number is put in through
     * the text's #plate# placeholder.
     */
    public SpannableString getStatusText(Context context, Bitmap bitmap) {
        String dynamicStatus = status;

        if ("DRIVER_SET".equals(statusCode)) {
            dynamicStatus = DriverAlerts.formatEtaMessage(dynamicStatus, waitingDeadline * 1000 - AppState.getCurrentServerTime());
        }

        if (bitmap != null) {
            // The plate placement for this branch is done entirely inside PriravikUtils.plateText,
            // which also receives the plate PictureInfo.
            return SpannableString.valueOf(PriravikUtils.plateText(context, dynamicStatus, bitmap, plate));
        } else {
            // Without a plate image the placeholder is replaced by the plain car number
            return SpannableString.valueOf(StringUtils.fromHtml(dynamicStatus.replace("#plate#", !TextUtils.isEmpty(carNumber) ? carNumber : "")));
        }
    }

    public String getStatusShort() {
        // Same DRIVER_SET rewrite as getStatus, applied to the short status text.
        if ("DRIVER_SET".equals(statusCode)) {
            return DriverAlerts.formatEtaMessage(statusShort, waitingDeadline * 1000 - AppState.getCurrentServerTime());
        } else {
            return statusShort;
        }
    }

    /**
     * Same plate handling as getStatusText but for statusIAmOut, without the DRIVER_SET time
     * rewrite.
     */
    public SpannableString getStatusIAmOutText(Context context, Bitmap bitmap) {
        if (bitmap != null) {
            return SpannableString.valueOf(PriravikUtils.plateText(context, statusIAmOut, bitmap, plate));
        } else {
            // An empty or null statusIAmOut shows as "?" instead of being parsed as HTML.
            return SpannableString.valueOf(TextUtils.isEmpty(statusIAmOut) ? "?" : StringUtils.fromHtml(statusIAmOut.replace("#plate#", !TextUtils.isEmpty(carNumber) ? carNumber : "")));
        }
    }

    /**
     * Builds a new OrderRequest from this order's route, services, tariff class, remark and
     * account, for example to place a repeat order.
     */
    public OrderRequest toRequest() {
        OrderRequest request = new OrderRequest();
        // Passes the raw field, so a missing account reaches the request as null rather than the 0
        // that getAccount would give.
        request.setAccountId(account);

        ArrayList<Address> addresses = new ArrayList<>();

        if (routeEx != null) {
            for (Address address : routeEx) {
                // Each address is copied, so edits to the request's route leave this order's
                // routeEx unchanged.
                addresses.add(address.copy());
            }
        }

        request.route = addresses;
        // The services list is the same instance as this order's, so changes made through the
        // request also appear here.
        request.servicesEx = servicesEx;
        request.tariffClass = tariffClass;
        request.rem = rem;
        return request;
    }
}
