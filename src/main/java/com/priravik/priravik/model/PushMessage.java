/*
 * Push notification model built from a key/value data map or restored from a Parcel. It keeps the
 * text fields, optional JSON parameters, receive times on both the wall clock and the
 * boot-relative clock, and a shown flag. getAge measures time since receipt, getCategory maps the
 * message type to an integer, and getOrderNumber parses the order id. Parcel writes and reads
 * share one fixed field order, and equals and hashCode cover every field except params.
 */
package com.priravik.priravik.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.priravik.priravik.util.PriravikUtils;

import java.lang.reflect.Type;
import java.util.Map;

public class PushMessage implements Parcelable {

    public static class Status {
        public static String DELIVERED = "Delivered";
        public static String EXPIRED = "Expired";
    }

    /**
     * Prefers the boot-relative clock, which wall-clock changes do not shift. elapsedRealtime
     * restarts from zero at boot, so a message received before a reboot can give a negative age;
     * the wall-clock difference is then used, clamped at 0. Example: elapsed now 5000 and received
     * at 8000 gives -3000, so currentTimeMillis minus receivedAtMillis is returned instead. A null
     * message has age 0.
     */
    public static long getAge(PushMessage message) {
        if (null == message) return 0;
        long age = SystemClock.elapsedRealtime() - message.getReceivedAtElapsed();
        if (age < 0) {
            age = System.currentTimeMillis() - message.getReceivedAtMillis();
            age = age >= 0 ? age : 0;
        }
        return age;
    }


    /**
     * The SerializedName keys apply only to Gson; the map constructor reads its own keys, for
     * example "messagetype" in lower case.
     */
    @SerializedName("orderid")
    private String orderId;                //         — номер заказа
    @SerializedName("messageid")
    private String messageId;              //         — ID сообщения
    @SerializedName("messageType")
    private String messageType;            //         — Тип сообщения
    @SerializedName("message")
    private String message;                //         — Текст сообщения
    @SerializedName("params")
    private MessageData params;            //         — Дополнительные параметры
    private String timestamp;              //         — Время когда сообщение было создано
    private long receivedAtMillis;
    private long receivedAtElapsed;
    /**
     * The map constructor sets this to true; changing it also changes equals and hashCode.
     */
    private boolean shown;

    public PushMessage(Map<String, String> stringMap, long millis, long elapsed) {
        orderId = stringMap.get("orderid");
        messageId = stringMap.get("messageid");
        messageType = stringMap.get("messagetype");
        message = stringMap.get("message");
        String paramString = stringMap.get("params");
        try {
            // A missing params entry, an empty one and any parse failure all leave params null;
            // failures are logged to Crashlytics with the raw string.
            if (null == paramString || paramString.isEmpty()) {
                params = null;
            } else {
                Type type = new TypeToken<MessageData>() {
                }.getType();
                params = new Gson().fromJson(paramString, type);
            }
        } catch (Exception e) {
            Crashlytics.log(e.getMessage() + " \\n\\n " + paramString);
            params = null;
        }
        timestamp = stringMap.get("timestamp");
        this.receivedAtMillis = millis;
        this.receivedAtElapsed = elapsed;
        shown = true;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    /**
     * Returns null, not an empty span, when the text is null or empty.
     */
    public SpannableString getMessageText() {
        if (!TextUtils.isEmpty(message)) {
            return PriravikUtils.boldMarkedText(message);
        } else {
            return null;
        }
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * Long.valueOf throws NumberFormatException for null as well as for non-numeric text, so both
     * give 0: "123" gives 123, "A12" gives 0.
     */
    public long getOrderNumber() {
        try {
            return Long.valueOf(orderId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getMessageId() {
        return messageId;
    }

    public String getMessageType() {
        return messageType;
    }

    public MessageData getParams() {
        return params;
    }

    public long getReceivedAtMillis() {
        return receivedAtMillis;
    }

    public long getReceivedAtElapsed() {
        return receivedAtElapsed;
    }

    public int getCategory() {
        // Switching on a String calls its hashCode, so a null messageType throws
        // NullPointerException. CLI_CHAT and ORDER_REVIEW share 1, CLI_ORD is 2, CLI_SALDO is 4
        // and every other type is 3.
        switch (messageType) {
            case "CLI_CHAT": {
                return 1;
            }
            case "CLI_ORD": {
                return 2;
            }
            case "CLI_SALDO": {
                return 4;
            }
            case "ORDER_REVIEW":
                return 1;
            default: {
                return 3;
            }
        }
    }

    @Override
    public String toString() {
        return messageId + " " + orderId + " " + messageType + " " + message + " " + timestamp;
    }

    /* Parcelable */

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so adding or moving a field
     * means changing both together.
     */
    public PushMessage(Parcel in) {
        orderId = in.readString();
        messageId = in.readString();
        messageType = in.readString();
        message = in.readString();
        params = (MessageData) in.readValue(MessageData.class.getClassLoader());
        timestamp = in.readString();
        receivedAtMillis = in.readLong();
        receivedAtElapsed = in.readLong();
        // The boolean travels as a byte, 1 for true and 0 for false.
        shown = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(orderId);
        out.writeString(messageId);
        out.writeString(messageType);
        out.writeString(message);
        // writeValue records the value's type along with it, so readValue needs the MessageData
        // class loader to rebuild it; null params round-trip as null.
        out.writeValue(params);
        out.writeString(timestamp);
        out.writeLong(receivedAtMillis);
        out.writeLong(receivedAtElapsed);
        out.writeByte((byte) (shown ? 1 : 0));
    }

    public static final Parcelable.Creator CREATOR = new Creator() {

        @Override
        public PushMessage createFromParcel(Parcel in) {
            return new PushMessage(in);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };

    /**
     * params is not compared, so two messages that differ only in parameters are equal; hashCode
     * leaves it out too, which keeps the two consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PushMessage that = (PushMessage) o;

        if (receivedAtMillis != that.receivedAtMillis) return false;
        if (receivedAtElapsed != that.receivedAtElapsed) return false;
        if (shown != that.shown) return false;
        if (orderId != null ? !orderId.equals(that.orderId) : that.orderId != null) return false;
        if (messageId != null ? !messageId.equals(that.messageId) : that.messageId != null)
            return false;
        if (messageType != null ? !messageType.equals(that.messageType) : that.messageType != null)
            return false;
        if (message != null ? !message.equals(that.message) : that.message != null) return false;
        return timestamp != null ? timestamp.equals(that.timestamp) : that.timestamp == null;

    }

    @Override
    public int hashCode() {
        int result = orderId != null ? orderId.hashCode() : 0;
        result = 31 * result + (messageId != null ? messageId.hashCode() : 0);
        result = 31 * result + (messageType != null ? messageType.hashCode() : 0);
        result = 31 * result + (message != null ? message.hashCode() : 0);
        result = 31 * result + (timestamp != null ? timestamp.hashCode() : 0);
        // Folds each 64-bit long into an int by XORing its high and low halves, as Long.hashCode
        // does.
        result = 31 * result + (int) (receivedAtMillis ^ (receivedAtMillis >>> 32));
        result = 31 * result + (int) (receivedAtElapsed ^ (receivedAtElapsed >>> 32));
        result = 31 * result + (shown ? 1 : 0);
        return result;
    }
}
