/*
 * Collects an order being built, with tariff, service class, chosen options, route points, payment
 * method, time, remark and reference ids, and can be passed between Android components as a
 * Parcelable. Each new draft gets a random uuid, which the Parcel constructor and copy then
 * replace with the source's id. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them, so both must change together. copy gives a new points list and copied
 * options but shares the other objects.
 */
package com.priravik.priravik.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class OrderDraft implements Parcelable {

    public TariffClass serviceInfo = null;
    public ServiceClass extraInfo = null;
    public List<ServiceOption> selectedOptions;
    /**
     * Slots may hold null; the readiness checks test positions 0 and 1 for null rather than
     * trusting the size.
     */
    public ArrayList<Address> points = new ArrayList<>(0);
    public PaymentMethod paymentMethod;
    public String date;
    public String remark;
    public String uuid;
    public String refOrgId;
    public String refOrderId;
    public String otherPhone;

    public OrderDraft() {
        generateUuid();
    }

    public OrderDraft(Parcel in) {
        // The random id is overwritten when the parcel's uuid is read below, so the parcelled id
        // wins, even if it is null.
        generateUuid();

        ClassLoader loader = getClass().getClassLoader();

        serviceInfo = in.readParcelable(loader);
        extraInfo = in.readParcelable(loader);
        selectedOptions = in.readArrayList(ServiceOption.class.getClassLoader());
        // readList appends into the empty list created at field initialisation rather than
        // replacing it.
        in.readList(points, loader);
        paymentMethod = in.readParcelable(loader);
        date = in.readString();
        remark = in.readString();
        uuid = in.readString();
        refOrgId = in.readString();
        refOrderId = in.readString();
        otherPhone = in.readString();
    }

    /**
     * Ready when the first point is set and the tariff's taximeter is 1, or when the first two
     * points are both set; [A] with taximeter 1 gives true, and [A, null] with taximeter 0 gives
     * false.
     */
    public boolean isReadyToOrder() {
        boolean canTakeotherAdress = false;
        if (serviceInfo != null && serviceInfo.taximeter == 1) {
            canTakeotherAdress = true;
        }

        if ((points.size() >= 1 && points.get(0) != null && canTakeotherAdress)
                || (points.size() >= 2 && points.get(0) != null && points.get(1) != null)) {
            return true;
        }

        return false;
    }

    public boolean hasTwoPoints() {
        return points.size() >= 2 && points.get(0) != null && points.get(1) != null;
    }

    /**
     * Modified once an address past the first, which the app may suggest itself, is filled.
     */
    public boolean isModified() {
        // Starts at index 1 so that a draft holding only the first point counts as unmodified.
        for (int i = 1; i < points.size(); i++) {
            if (points.get(i) != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OrderDraft> CREATOR = new Creator<OrderDraft>() {
        @Override
        public OrderDraft createFromParcel(Parcel in) {
            return new OrderDraft(in);
        }

        @Override
        public OrderDraft[] newArray(int size) {
            return new OrderDraft[size];
        }
    };

    /**
     * The uuid is copied, so the copy keeps the draft's id instead of the fresh one from its
     * constructor.
     */
    public OrderDraft copy() {
        OrderDraft draft = new OrderDraft();
        draft.uuid = uuid;

        // Tariff, service class, payment method and the Address objects are shared with the
        // original, not duplicated.
        draft.serviceInfo = serviceInfo;
        draft.extraInfo = extraInfo;
        // A null options list stays null; otherwise each option is copied through
        // ServiceOption.copy, which still shares its children list.
        if (selectedOptions != null) {
            draft.selectedOptions = new ArrayList<>();
            for (ServiceOption option : selectedOptions) {
                draft.selectedOptions.add(option.copy());
            }
        }
        draft.date = date;
        draft.paymentMethod = paymentMethod;
        draft.remark = remark;
        // A new list, so adding or removing points on the copy leaves the original's route intact.
        draft.points = new ArrayList<>(points);
        draft.refOrgId = refOrgId;
        draft.refOrderId = refOrderId;
        draft.otherPhone = otherPhone;

        return draft;
    }

    public void generateUuid() {
        uuid = UUID.randomUUID().toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor's reads one for one.
        dest.writeParcelable(serviceInfo, flags);
        dest.writeParcelable(extraInfo, flags);
        dest.writeList(selectedOptions);
        dest.writeList(points);
        dest.writeParcelable(paymentMethod, flags);
        dest.writeString(date);
        dest.writeString(remark);
        dest.writeString(uuid);
        dest.writeString(refOrgId);
        dest.writeString(refOrderId);
        dest.writeString(otherPhone);
    }

    /**
     * Returns null when no options were ever set, but an empty list when none are visible, so
     * callers see the two cases differently.
     */
    public List<ServiceOption> getVisibleOptions() {
        if (selectedOptions != null) {
            List<ServiceOption> result = new ArrayList<>();
            for (ServiceOption option : selectedOptions) {
                if (option.visible) {
                    result.add(option);
                }
            }
            return result;
        }

        return null;
    }
}
