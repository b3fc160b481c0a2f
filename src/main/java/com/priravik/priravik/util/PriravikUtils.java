/*
 * Static helpers for a ride-ordering Android client, grouped around addresses, routes, service
 * options, time and distance, running tasks and styled text. A route usually flows from
 * parseRouteFromUri into an address list, which buildRouteInfo cleans with filterNonNull and
 * splits into start, end and intermediate points serialized by buildPointsTag. Display code calls
 * formatAddressForOrder, which uses isStopChanged to pick between the full and the short
 * title/subtitle formatter. No fields are kept, so any method can be called in any order; only
 * getPrivacyPolicyText reads shared state, the current config from AppState.
 */
package com.priravik.priravik.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.priravik.priravik.domain.ride.PictureInfo;
import com.priravik.priravik.model.Address;
import com.priravik.priravik.model.City;
import com.priravik.priravik.model.ConfigResponse;
import com.priravik.priravik.model.Country;
import com.priravik.priravik.model.RouteRequest;
import com.priravik.priravik.model.ServiceOption;
import com.priravik.priravik.typeface.FontManager;
import com.priravik.priravik.ui.utils.BitmapUtils;
import com.xantaxi.android.R;
import ru.priravik.tools.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Holds no state; every member is static and depends only on its arguments, the given Context, or,
 * for the privacy text, AppState's current config.
 */
public class PriravikUtils {

    /**
     * Lets callers concatenate optional values without producing the text "null".
     */
    public static String stringOrEmpty(Object obj) {
        return obj == null ? "" : obj.toString();
    }

    /**
     * Reads the platform's own dimension resource by name; 0 comes back when the identifier lookup
     * fails (id 0), so callers must accept a zero height.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Reads query parameters startLatitude/startLongitude (required) and endLatitude/endLongitude
     * (optional); returns null when the start is missing or unparseable, otherwise a list of one
     * or two addresses with addressId 0.
     */
    public static List<Address> parseRouteFromUri(final Uri uri) {
        List<Address> result = new ArrayList<>();

        String sStartLatitude = uri.getQueryParameter("startLatitude");
        if (TextUtils.isEmpty(sStartLatitude)) {
            return null;
        }
        String sStartLongitude = uri.getQueryParameter("startLongitude");
        if (TextUtils.isEmpty(sStartLongitude)) {
            return null;
        }
        Address start = new Address();
        start.addressId = 0;
        start.addressName = uri.getQueryParameter("startAddressName");
        try {
            start.latitude = Double.parseDouble(sStartLatitude);
            start.longitude = Double.parseDouble(sStartLongitude);
        } catch (NumberFormatException ex) {
            return null;
        }
        // The start is added before the end is examined, so a bad end never discards a valid
        // start.
        result.add(start);

        // The end is added only when both its coordinates are present; one missing coordinate
        // silently gives a start-only route.
        String sEndLatitude = uri.getQueryParameter("endLatitude");
        if (!TextUtils.isEmpty(sEndLatitude)) {
            String sEndLongitude = uri.getQueryParameter("endLongitude");
            if (!TextUtils.isEmpty(sEndLongitude)) {
                Address end = new Address();
                end.addressId = 0;
                end.addressName = uri.getQueryParameter("endAddressName");
                try {
                    end.latitude = Double.parseDouble(sEndLatitude);
                    end.longitude = Double.parseDouble(sEndLongitude);
                } catch (NumberFormatException ex) {
                    // The start is already in the list at this point, so a bad end coordinate
                    // returns the start-only route.
                    if (result.size() == 0) {
                        return null;
                    } else {
                        return result;
                    }
                }
                result.add(end);
            }
        }

        return result;
    }

    /**
     * Serializes points in the half-open range [start, end), skipping null entries; e.g. start 1
     * and end 3 over four points emits points 1 and 2 wrapped in one points element.
     */
    public static String buildPointsTag(List<Address> points, int start, int end) {
        StringBuilder result = new StringBuilder();
        for (int i = start; i < end; i++) {
            if (points.get(i) != null) {
                result.append(points.get(i).toXml());
            }
        }

        // The wrapper is added only when some point produced output, so an empty range or all-null
        // range yields an empty string, not an empty element.
        if (result.length() > 0) {
            result.insert(0, "<points>").append("</points>");
        }

        return result.toString();
    }

    /**
     * data must be non-null because filterNonNull iterates it; nulls inside it are dropped first
     * so they cannot be chosen as start or end.
     */
    public static RouteRequest buildRouteInfo(ArrayList<Address> data) {
        data = filterNonNull(data);
        RouteRequest result;
        if (data.size() == 0) {
            result = new RouteRequest();
        } else if (data.size() <= 1) {
            Address start = data.get(0);
            result = new RouteRequest(
                    start.addressId, start.addressName, start.id, start.house, start.latitude, start.longitude, start.comment, null,
                    null, null, null, null, null, null, start.cityId, null
            );
        } else {
            // First and last addresses become start and end; with four addresses, indexes 1 and 2
            // go into the points tag through buildPointsTag(data, 1, 3), and with two addresses
            // that range is empty, so the tag is an empty string.
            Address start = data.get(0);
            Address end = data.get(data.size() - 1);
            result = new RouteRequest(
                    start.addressId, start.addressName, start.id, start.house, start.latitude, start.longitude, start.comment,
                    end.addressId, end.addressName, end.id, end.house, end.latitude, end.longitude,
                    buildPointsTag(data, 1, data.size() - 1), start.cityId, end.cityId
            );
        }

        return result;
    }

    /**
     * Always returns a new list, so the caller's list is never modified; throws on a null list.
     */
    public static <T> ArrayList<T> filterNonNull(ArrayList<T> list) {
        ArrayList<T> result = new ArrayList<>();
        for (T item : list) {
            if (item != null) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Walks main in order and replaces each option with every add option having the same optionId,
     * falling back to the main option when none was taken; add options with no counterpart in main
     * are dropped.
     */
    public static List<ServiceOption> mergeOptionsPreferNew(List<ServiceOption> main, List<ServiceOption> add, final boolean saveSeats) {
        List<ServiceOption> result;
        // When one side is empty or null the other list instance is returned as is, which may
        // itself be null.
        if (main == null || main.isEmpty()) {
            result = add;
        } else if (add == null || add.isEmpty()) {
            result = main;
        } else {
            result = new ArrayList<>();
            for (ServiceOption mainOption : main) {
                boolean addOptionFound = false;
                for (ServiceOption addOption : add) {
                    // A null main option matches nothing, so it falls through to the fallback
                    // below and is kept as a null entry.
                    if (mainOption == null || !mainOption.optionId.equals(addOption.optionId)) {
                        continue;
                    }
                    // options with useNoRepeat set are taken only when saveSeats is on
                    if (saveSeats || addOption.useNoRepeat < 1) {
                        result.add(addOption);
                        addOptionFound = true;
                    }
                }
                // Covers both no id match and a match rejected by the saveSeats rule; e.g. main
                // [A, B] and add [B'] with B' allowed gives [A, B'].
                if (!addOptionFound) {
                    result.add(mainOption);
                }
            }
        }
        return result;
    }

    /**
     * Result holds all add options plus the main options whose id appears in no add option; it is
     * built from a HashSet, so order is lost and duplicates collapse by ServiceOption equals and
     * hashCode.
     */
    public static List<ServiceOption> mergeOptionsUnique(List<ServiceOption> main, List<ServiceOption> add) {
        List<ServiceOption> result;
        if (main == null || main.isEmpty()) {
            result = add;
        } else if (add == null || add.isEmpty()) {
            result = main;
        } else {
            Set<ServiceOption> buf = new HashSet<>(add);

            for (ServiceOption mainOption : main) {
                boolean optionExists = false;
                for (ServiceOption addOption : add) {
                    // A main option with a null optionId never matches, so it is always added to
                    // the set.
                    if (mainOption.optionId == null || !mainOption.optionId.equals(addOption.optionId)) {
                        continue;
                    }

                    optionExists = true;
                }
                if (!optionExists) {
                    buf.add(mainOption);
                }
            }

            result = new ArrayList<>(buf);
        }

        return result;
    }

    /**
     * Adapter for callers holding the comment flag as an int: any non-zero value means suppress
     * the comment.
     */
    public static Pair<String, String> formatAddressPair(Address address, Integer currentCityId, String defaultAddress, int noComment,
                                                         boolean noHouse, boolean shortAddresses) {
        return formatAddressForOrder(address, currentCityId, defaultAddress, noComment != 0, noHouse, shortAddresses);
    }

    /**
     * Uses the full form, which repeats place details, when the address belongs to a city other
     * than currentCityId; with currentCityId null, or the same city, the short form is used.
     */
    public static Pair<String, String> formatAddressForOrder(Address address, Integer currentCityId, String defaultAddress, boolean noComment,
                                                             boolean noHouse, boolean shortAddresses) {
        Pair<String, String> result;
        if (isStopChanged(address, currentCityId)) {
            result = PriravikUtils.formatFullAddress(address, defaultAddress, noComment, noHouse, shortAddresses);
        } else {
            result = PriravikUtils.formatShortAddress(address, defaultAddress, noComment, noHouse);
        }
        return result;
    }

    /**
     * Returns a (title, subtitle) pair where subtitle starts as place name plus place description;
     * each address type then overrides one or both parts, and a null address or unknown type gives
     * two empty strings.
     */
    public static Pair<String, String> formatFullAddress(Address address, String defaultStreet, boolean noComment, boolean noHouse, boolean shortAddresses) {
        String title;
        String subtitle;

        if (address != null) {
            Address.AddressType addressType = address.getAddressType();

            subtitle = StringUtils.join(", ", address.placeName, address.placeDescription);

            switch (addressType) {
                // With shortAddresses the place name is prefixed to the title; the subtitle is
                // then prefixed with defaultStreet.
                case Street:
                    if (shortAddresses) {
                        title = StringUtils.join(", ", address.placeName, address.name);
                    } else {
                        title = address.name;
                    }
                    subtitle = StringUtils.join(", ", defaultStreet, subtitle);
                    break;
                case Village:
                case City:
                    title = address.placeName;
                    subtitle = address.placeDescription;
                    break;
                case FullAddress:
                    String strStreet;
                    // A non-empty patternName takes the place of the street name in the title.
                    if (!TextUtils.isEmpty(address.patternName)) {
                        strStreet = address.patternName;
                    } else {
                        strStreet = address.name;
                    }

                    if (shortAddresses) {
                        title = StringUtils.join(", ", address.placeName, strStreet, noHouse ? null : address.house);
                    } else {
                        title = StringUtils.join(", ", strStreet, noHouse ? null : address.house);
                    }

                    if (!noComment) {
                        // A comment is appended as " (comment)" only when non-empty, so an empty
                        // comment leaves the subtitle unchanged.
                        subtitle = subtitle
                                + (TextUtils.isEmpty(address.comment) ? "" : (" (" + address.comment + ")"));
                    }
                    break;
                case UrbanPoi:
                    if (shortAddresses) {
                        title = StringUtils.join(", ", address.placeName, address.addressName);
                    } else {
                        title = address.addressName;
                    }

                    // For points of interest the comment goes into the title, not the subtitle.
                    if (!noComment) {
                        title = title
                                + (TextUtils.isEmpty(address.comment) ? "" : (" (" + address.comment + ")"));
                    }

                    // The subtitle is the street and house joined, followed by the place name;
                    // noHouse drops only the house part.
                    subtitle = StringUtils.join(", ",
                            StringUtils.join(", ",
                                    address.name, noHouse ? null : address.house
                            ), address.placeName
                    );
                    break;
                case RuralZone:
                    if (shortAddresses) {
                        title = StringUtils.join(", ", address.placeName, address.zoneName);
                    } else {
                        title = address.zoneName;
                    }

                    if (!noComment) {
                        title = title
                                + (TextUtils.isEmpty(address.comment) ? "" : (" (" + address.comment + ")"));
                    }
                    break;
                case RuralPoi:
                    if (shortAddresses) {
                        title = StringUtils.join(", ", address.placeName, address.addressName);
                    } else {
                        title = address.addressName;
                    }

                    if (!noComment) {
                        title = title
                                + (TextUtils.isEmpty(address.comment) ? "" : (" (" + address.comment + ")"));
                    }
                    break;
                default:
                    title = "";
                    subtitle = "";
                    break;
            }
        } else {
            title = "";
            subtitle = "";
        }

        return Pair.create(title, subtitle);
    }

    /**
     * Same pair contract as formatFullAddress but without place-level prefixes, for stops in the
     * current city; null address or unknown type gives two empty strings.
     */
    public static Pair<String, String> formatShortAddress(Address address, String defaultAddress, boolean noComment, boolean noHouse) {
        String title;
        String subtitle;
        if (address != null) {
            Address.AddressType addressType = address.getAddressType();

            switch (addressType) {
                // defaultAddress is shown as is for a street, with no place details joined in.
                case Street:
                    title = address.name;
                    subtitle = defaultAddress;
                    break;
                case Village:
                case City:
                    title = address.placeName;
                    subtitle = address.placeDescription;
                    break;
                case FullAddress:
                    // With a patternName the street and house move into the subtitle and the
                    // comment follows in parentheses; without it the street and house form the
                    // title and the bare comment is the whole subtitle.
                    if (!TextUtils.isEmpty(address.patternName)) {
                        title = address.patternName;
                        subtitle = StringUtils.join(", ", address.name, noHouse ? null : address.house);

                        if (!noComment) {
                            subtitle = subtitle
                                    + (TextUtils.isEmpty(address.comment) ? "" : (" (" + address.comment + ")"));
                        }
                    } else {
                        title = StringUtils.join(", ", address.name, noHouse ? null : address.house);

                        if (!noComment) {
                            subtitle = stringOrEmpty(address.comment);
                        } else {
                            subtitle = "";
                        }
                    }
                    break;
                case UrbanPoi:
                    // A patternName becomes the title and the POI name is pushed into the subtitle
                    // ahead of street and house.
                    if (!TextUtils.isEmpty(address.patternName)) {
                        title = address.patternName;
                        subtitle = StringUtils.join(", ",
                                address.addressName, address.name, address.house
                        );
                    } else {
                        title = address.addressName;
                        subtitle = StringUtils.join(", ",
                                address.name, address.house
                        );
                    }

                    if (!noComment) {
                        // An empty subtitle takes the comment without parentheses; otherwise it is
                        // appended as " (comment)".
                        if (TextUtils.isEmpty(subtitle)) {
                            subtitle += stringOrEmpty(address.comment);
                        } else {
                            subtitle = subtitle
                                    + (TextUtils.isEmpty(address.comment) ? "" : (" (" + address.comment + ")"));
                        }
                    }
                    break;
                case RuralZone:
                    // A rural zone shows only its zone name, with the bare comment or an empty
                    // string beneath.
                    title = address.zoneName;
                    if (!noComment) {
                        subtitle = stringOrEmpty(address.comment);
                    } else {
                        subtitle = "";
                    }
                    break;
                case RuralPoi:
                    if (!TextUtils.isEmpty(address.patternName)) {
                        title = address.patternName;
                        subtitle = StringUtils.join(", ", address.name, noHouse ? null : address.house);

                        if (!noComment) {
                            subtitle = subtitle
                                    + (TextUtils.isEmpty(address.comment) ? "" : (" (" + address.comment + ")"));
                        }
                    } else {
                        title = address.addressName;
                        if (!noComment) {
                            subtitle = stringOrEmpty(address.comment);
                        } else {
                            subtitle = "";
                        }
                    }

                    break;
                default:
                    title = "";
                    subtitle = "";
                    break;
            }
        } else {
            title = "";
            subtitle = "";
        }
        return Pair.create(title, subtitle);
    }

    /**
     * False for a null address, so missing stops always take the short formatter.
     */
    public static boolean isStopChanged(Address address, Integer currentCityId) {
        return address != null && isValueChanged(address.cityId, currentCityId);
    }

    /**
     * A null newValue never counts as a change; a null oldValue with non-null newValue does; e.g.
     * (5, 7) gives true, (5, 5) and (5, null) give false.
     */
    public static boolean isValueChanged(Integer oldValue, Integer newValue) {
        return newValue != null && !newValue.equals(oldValue);
    }

    /**
     * Counts calendar days by stepping a clone one day at a time until day-of-year and year both
     * match, so time of day is ignored and the inputs are never modified; a start two calendar
     * days before the end gives 2, and swapping them gives -2.
     */
    public static int daysBetween(final Calendar startDate, final Calendar endDate) {
        Calendar date = (Calendar) startDate.clone();
        Calendar day = (Calendar) endDate.clone();
        int daysBetween = 0;
        // The sign of the result follows the order of the dates; the loop runs once per day, so
        // long spans cost linear time.
        if (date.compareTo(day) <= 0) {
            while ((date.get(Calendar.DAY_OF_YEAR) != day.get(Calendar.DAY_OF_YEAR)) || (date.get(Calendar.YEAR) != day.get(Calendar.YEAR))) {
                daysBetween++;
                date.add(Calendar.DATE, 1);
            }
        } else {
            while ((date.get(Calendar.DAY_OF_YEAR) != day.get(Calendar.DAY_OF_YEAR)) || (date.get(Calendar.YEAR) != day.get(Calendar.YEAR))) {
                daysBetween--;
                date.add(Calendar.DATE, -1);
            }
        }

        return daysBetween;
    }

    /**
     * Pads one-digit non-negative values, e.g. 7 gives "07"; values of 10 and more, and negatives,
     * pass through unchanged.
     */
    public static String twoDigits(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    /**
     * Gives day.month.year with day and month padded to two digits; a four-digit year passes
     * through twoDigits unchanged.
     */
    public static String formatDate(int dd, int MM, int yyyy) {
        return twoDigits(dd) + "." + twoDigits(MM) + "." + twoDigits(yyyy);
    }

    /**
     * Expects at least three dot-separated integer parts, e.g. "2.10.3" gives {2, 10, 3}; fewer
     * parts throw ArrayIndexOutOfBoundsException and non-numeric parts throw
     * NumberFormatException, and any parts after the third are ignored.
     */
    public static int[] parseVersion(String version) {
        String[] values = version.split("\\.");
        return new int[]{Integer.parseInt(values[0]), Integer.parseInt(values[1]), Integer.parseInt(values[2])};
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatTime(Calendar orderCalendar, Context context) {
        // Both formatters are created on every call, and only the one matching the device's
        // 24-hour setting is used.
        SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
        SimpleDateFormat sdf12 = new SimpleDateFormat("h:mm a");

        boolean isFormat24 = DateFormat.is24HourFormat(context);

        String strDate;
        if (isFormat24) {
            // Setting the calendar's own time zone makes the text show that calendar's wall-clock
            // time rather than the device zone's.
            sdf.setTimeZone(orderCalendar.getTimeZone());
            strDate = sdf.format(orderCalendar.getTimeInMillis());
        } else {
            sdf12.setTimeZone(orderCalendar.getTimeZone());
            strDate = sdf12.format(orderCalendar.getTimeInMillis());
        }

        return strDate;
    }

    /**
     * Scans countries and their cities in order and returns the first city whose placeId equals
     * cityId; cityId must be non-null once any city is examined.
     */
    public static City findItemById(final Integer cityId, List<Country> data) {
        if (data == null) {
            return null;
        }

        for (final Country country : data) {
            for (int j = 0, jCnt = country.cities.length; j < jCnt; j++) {
                if (cityId.equals(country.cities[j].placeId)) {
                    return country.cities[j];
                }
            }
        }

        return null;
    }

    /**
     * True when both are null, or when both have the same size and equal elements at each index,
     * with null equal only to null.
     */
    public static <T> boolean listsEqual(@Nullable final List<T> list1, @Nullable final List<T> list2) {
        if (list1 == null && list2 != null) {
            return false;
        }

        if (list1 != null && list2 == null) {
            return false;
        }

        if (list1 == null && list2 == null) {
            return true;
        }

        if (list1.size() != list2.size()) {
            return false;
        }

        for (int i = 0, cnt = list1.size(); i < cnt; i++) {
            T value1 = list1.get(i);
            T value2 = list2.get(i);
            //noinspection SimplifiableIfStatement
            if (value1 == null) {
                if (value2 != null) {
                    return false;
                }
            } else if (!value1.equals(value2)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Random UUID in its standard 36-character text form.
     */
    public static String newUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Location.bearingTo returns degrees in [-180, 180]; negatives are shifted into [0, 360), e.g.
     * -90 becomes 270.
     */
    public static float bearingBetween(double latitude1, double longitude1, double latitude2, double longitude2) {
        Location loc1 = new Location("GPS");
        loc1.setLatitude(latitude1);
        loc1.setLongitude(longitude1);

        Location loc2 = new Location("GPS");
        loc2.setLatitude(latitude2);
        loc2.setLongitude(longitude2);

        return loc1.bearingTo(loc2) < 0 ? 360 - Math.abs(loc1.bearingTo(loc2)) : loc1.bearingTo(loc2);
    }

    /**
     * Haversine distance on a sphere of radius 3958.75 miles; the result is then multiplied by
     * 1609, so the value returned is in metres, not miles.
     */
    public static float distanceMiles(double lat1, double lon1, double lat2, double lon2) {
        final double EARTH_RADIUS = 3958.75;
        double dLat = Math.toRadians((lat2 - lat1));
        double dLon = Math.toRadians((lon2 - lon1));
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double dist = EARTH_RADIUS * c;
        float d = new Float(dist * 1609);
        return d;
    }

    public static boolean isGoogleServicesAvailable(Context context) {
        try {
            // A result code of 0 is ConnectionResult.SUCCESS; any throwable, for instance when the
            // services library cannot be reached, yields false.
            return GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context) == 0;
        } catch (Throwable e) {
        }
        return false;
    }

    public static boolean isMaximBrand() {
        return !TextUtils.isEmpty("xantaksi") && "xantaksi".toLowerCase().contains("maxim");
    }

    public static boolean isKnownBrand() {
        return !TextUtils.isEmpty("xantaksi")
                && "xantaksi".contains("maxim")
                || "poehali".equals("xantaksi")
                || "priravik".equals("xantaksi")
                || "omega".equals("xantaksi")
                || "mix".equals("xantaksi");
    }

    public static boolean isMaximCafe() {
        return "maximCafe".equals("xantaksi");
    }

    /**
     * Returns the activity count of the first running task reported by ActivityManager, or -1 when
     * the service, the task list or the permission is unavailable.
     */
    public static int getTaskActivityCount(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            try {
                List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
                if (runningTasks != null && runningTasks.size() >= 1) {
                    return runningTasks.get(0).numActivities;
                }
            } catch (SecurityException ignored) {

            }
        }

        return -1;
    }

    /**
     * Compares the fully qualified class name of the first running task's top activity; false when
     * the task list is unavailable or a SecurityException is thrown.
     */
    public static boolean isTopActivity(Context context, Class activityClass) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            try {
                List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
                if (runningTasks != null && runningTasks.size() >= 1) {
                    return runningTasks.get(0).topActivity.getClassName().equals(activityClass.getName());
                }
            } catch (SecurityException ignored) {

            }
        }

        return false;
    }

    public static String getTopActivityShortName(Context context) {
        return getTopActivityLabel(context, false);
    }

    /**
     * The short form keeps only the part after the last dot, e.g. "a.b.MainActivity" gives
     * "MainActivity"; an empty string comes back when no task can be read.
     */
    public static String getTopActivityLabel(Context context, boolean full) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            try {
                List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
                if (runningTasks != null && runningTasks.size() >= 1) {
                    if (full) {
                        return runningTasks.get(0).topActivity.getClassName();
                    } else {
                        String[] splits = runningTasks.get(0).topActivity.getClassName().split("[.]");
                        return splits[splits.length - 1];
                    }
                }
            } catch (SecurityException ignored) {

            }
        }

        return "";
    }

    /**
     * Diagonal in inches is the root of (widthPx/xdpi)^2 + (heightPx/ydpi)^2; e.g. 1080x1920 at
     * 420 dpi gives about 5.24 inches, so false; null means the metrics could not be read.
     */
    public static Boolean isLargeScreen(Context context) {
        try {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            double x = Math.pow(metrics.widthPixels / metrics.xdpi, 2);
            double y = Math.pow(metrics.heightPixels / metrics.ydpi, 2);
            double screenInches = Math.sqrt(x + y);

            return screenInches >= 6d;
        } catch (Throwable e) {
        }

        return null;
    }

    /**
     * Marker characters pair up in order, first with second and third with fourth, and each pair
     * bolds from the opening marker up to, but not including, the closing one; markers stay in the
     * text, and an unpaired trailing marker is ignored.
     */
    public static SpannableString boldMarkedText(String text) {
        final SpannableString buf = new SpannableString(text);

        final String boldTag = "\u2063";

        int lastPos = -1;
        do {
            // Searching from one past the previous closing marker stops a closing marker from also
            // opening the next pair.
            int boldStartPos = text.indexOf(boldTag, lastPos == -1 ? 0 : (lastPos + 1));
            if (boldStartPos == -1) {
                break;
            }
            lastPos = text.indexOf(boldTag, boldStartPos + 1);
            if (lastPos == -1) {
                break;
            }
            buf.setSpan(new StyleSpan(Typeface.BOLD), boldStartPos, lastPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } while (true);

        return buf;
    }

    /**
     * Parses rowtext as HTML, then covers each occurrence of the 14-character token with the icon
     * drawable, scaled to heightdp converted to pixels.
     */
    public static SpannableStringBuilder premiumText(Context context, String rowtext, int heightdp) {

        final Spanned sourcestr = StringUtils.fromHtml(rowtext);
        SpannableStringBuilder builder = new SpannableStringBuilder(sourcestr);

        try {
            Drawable b = ContextCompat.getDrawable(context, R.drawable.ic_znak_premia_24dp);

            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    heightdp, context.getResources().getDisplayMetrics());
            // Bounds must be set before the drawable is placed in ImageSpans, otherwise it has no
            // size to draw at; one drawable instance is shared by all spans.
            b.setBounds(0, 0, size, size);

            int startIndexOfLink = -1;
            while (true) {
                // After a hit the search resumes 14 characters later, just past the token, so
                // occurrences never overlap; indexes in the parsed text also fit the builder
                // because it copies that same text.
                startIndexOfLink = sourcestr.toString().indexOf("#maximpremrub#",
                        startIndexOfLink + (startIndexOfLink == -1 ? 0 : 14));

                if (startIndexOfLink == -1) break;

                builder.setSpan(new ImageSpan(b), startIndexOfLink, startIndexOfLink + 14, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            // On any failure the raw string is returned without HTML parsing, so tags appear
            // literally.
            return new SpannableStringBuilder(rowtext);
        }

        return builder;
    }

    /**
     * Like premiumText but only the first 7-character "#plate#" token is covered, with the bitmap
     * after BitmapUtils.addLabels has applied pictureInfo.
     */
    public static SpannableStringBuilder plateText(Context context, final String rowtext, final Bitmap bitmap, final PictureInfo pictureInfo) {
        final Spanned sourcestr = StringUtils.fromHtml(rowtext);
        SpannableStringBuilder builder = new SpannableStringBuilder(sourcestr);

        try {
            int startIndexOfLink = sourcestr.toString().indexOf("#plate#", 0);

            if (startIndexOfLink != -1) {
                builder.setSpan(new ImageSpan(context, BitmapUtils.addLabels(context, bitmap, pictureInfo)), startIndexOfLink, startIndexOfLink + 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

        } catch (Exception e) {
            return new SpannableStringBuilder(rowtext);
        }

        return builder;
    }

    /**
     * Defaults to 1f, the normal scale, when resources or configuration are missing.
     */
    public static float getFontScale(Context context) {
        Resources res = context.getResources();
        if (res != null) {
            Configuration config = res.getConfiguration();
            if (config != null) {
                return config.fontScale;
            }
        }

        return 1f;
    }

    /**
     * Queries the picked contact URI and reads the Phone.NUMBER column of the first row; null when
     * there is no URI, no row or a SecurityException, and a missing column throws from
     * getColumnIndexOrThrow.
     */
    public static String getContactPhone(Context context, Intent data) {
        Uri contactData = data.getData();
        if (contactData != null) {
            try {
                Cursor c =  context.getContentResolver().query(contactData, null, null, null, null);
                if (c != null) {
                    if (c.moveToFirst()) {
                        String phone = c.getString(c.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        c.close();
                        return phone;
                    }
                }
            } catch (SecurityException ex) {
                ex.printStackTrace();
            }
        }

        return null;
    }

    public static Spanned getPrivacyPolicyText(final Context context) {
        Spanned result;

        ConfigResponse config = AppState.getCurrentConfig();
        if (config != null) {
            // When at least one URL is missing, a single-link format is used; the privacy policy
            // URL and its label win over the service rules URL, and with neither set the link URL
            // is empty.
            if (TextUtils.isEmpty(config.serviceRulesUrl) || TextUtils.isEmpty(config.privacyPolicyUrl)) {
                String privacyPolicyText = context.getString(R.string.privacy_policy_fmt_simple);

                String linkUrl = "";
                String linkText = context.getString(R.string.service_rules);
                if (!TextUtils.isEmpty(config.serviceRulesUrl)) {
                    linkUrl = config.serviceRulesUrl;
                }
                if (!TextUtils.isEmpty(config.privacyPolicyUrl)) {
                    linkUrl = config.privacyPolicyUrl;
                    linkText = context.getString(R.string.personal_data);
                }
                String strLink = String.format(context.getString(R.string.link_fmt), linkUrl, linkText);
                privacyPolicyText = String.format(privacyPolicyText, strLink);
                result = StringUtils.fromHtml(privacyPolicyText);
            } else {
                // Both URLs present: two links are formatted into a two-argument string, service
                // rules first, personal data second.
                String privacyPolicyText = context.getString(R.string.privacy_policy_fmt);

                String serviceRulesText = String.format(context.getString(R.string.link_fmt),
                        config.serviceRulesUrl,
                        context.getString(R.string.service_rules)
                );

                String privacyPolicyTextUrl = String.format(context.getString(R.string.link_fmt),
                        config.privacyPolicyUrl,
                        context.getString(R.string.personal_data)
                );

                privacyPolicyText = String.format(privacyPolicyText, serviceRulesText, privacyPolicyTextUrl);

                result = StringUtils.fromHtml(privacyPolicyText);
            }
        } else if (isMaximBrand()) {
            // Without any config, and only when the brand check passes, both links are built from
            // the current language's server code.
            String privacyPolicyText = context.getString(R.string.privacy_policy_fmt);
            String serviceRulesUrl = "http://service.example/" + LanguageHandler.Companion.getInstance().getCurrentLanguage().getServerCode() + "/term/offer/";
            String serviceRulesText = String.format(context.getString(R.string.link_fmt),
                    serviceRulesUrl,
                    context.getString(R.string.service_rules)
            );

            String personalRulesUrl = "http://serviceapp.example/" + LanguageHandler.Companion.getInstance().getCurrentLanguage().getServerCode() + "/privacy/";
            String personalRulesText = String.format(context.getString(R.string.link_fmt),
                    personalRulesUrl,
                    context.getString(R.string.personal_data)
            );
            privacyPolicyText = String.format(privacyPolicyText, serviceRulesText, personalRulesText);
            result = StringUtils.fromHtml(privacyPolicyText);
        } else {
            return new SpannableString("");
        }

        return result;
    }

    /**
     * The badge view is inflated and attached once per item, then found again by id on later
     * calls.
     */
    public static void setBadge(@NonNull Context context, @NonNull final BottomNavigationView navigation, @IdRes int itemId, @Nullable String value) {
        BottomNavigationItemView itemView = navigation.findViewById(itemId);

        View badge = itemView.findViewById(R.id.badge_frame_layout);
        if (badge == null) {
            badge = LayoutInflater.from(context)
                    .inflate(R.layout.layout_badge, navigation, false);
            itemView.addView(badge);
        }
        final TextView text = badge.findViewById(R.id.badge_text_view);

        text.setText(value);
        FontManager.applyMedium(text);

        // Cancelling a hideBadge animation and restoring scale 1 keeps the badge from staying
        // shrunk, or being hidden by a pending end action, after it is shown again.
        text.animate().cancel();
        text.setScaleX(1f);
        text.setScaleY(1f);
        badge.setVisibility(View.VISIBLE);
    }

    /**
     * Shrinks the badge text to scale 0 over 200 ms, then makes the badge INVISIBLE, so it keeps
     * its layout space; a badge that is absent or not visible is left as is.
     */
    public static void hideBadge(@NonNull final BottomNavigationView navigation, @IdRes int itemId) {
        BottomNavigationItemView itemView  = navigation.findViewById(itemId);
        final View badge = itemView.findViewById(R.id.badge_frame_layout);
        if (badge != null) {
            final TextView  text = badge.findViewById(R.id.badge_text_view);
            if (badge.getVisibility() == View.VISIBLE) {
                text.animate().cancel();
                text.animate()
                        .scaleX(0f)
                        .scaleY(0f)
                        .setDuration(200)
                        .setListener(null)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                badge.setVisibility(View.INVISIBLE);
                            }
                        })
                        .start();
            }
        }
    }

    /**
     * Returns the resolved attribute's raw data; def is returned only when resolution throws.
     */
    public static int getThemeColor(Context c, final int attr, @ColorInt final int def) {
        try {
            final TypedValue typedValue = new TypedValue();
            c.getTheme().resolveAttribute(attr, typedValue, true);
            return typedValue.data;
        } catch (Throwable ignore) {

        }
        return def;
    }

}
