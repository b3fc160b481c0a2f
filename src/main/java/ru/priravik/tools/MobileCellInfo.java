/*
 * Gathers serving and neighbouring mobile cell data into one text field inside a static map. A
 * background CellInfoTask rebuilds the map at most once every 10 seconds, and each call returns
 * the last stored map. Cell data comes from getAllCellInfo when it yields a non-empty list, and
 * from the legacy CellLocation API otherwise. A generation-checked PhoneStateListener keeps a
 * shared signal value, and that value is appended only to legacy location entries. The class also
 * offers a network speed classification and ASU-to-dBm helpers.
 */
package ru.priravik.tools;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrength;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import static android.telephony.TelephonyManager.NETWORK_TYPE_1xRTT;
import static android.telephony.TelephonyManager.NETWORK_TYPE_CDMA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EDGE;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EHRPD;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_0;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_A;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_B;
import static android.telephony.TelephonyManager.NETWORK_TYPE_GPRS;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSDPA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSPA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSPAP;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSUPA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_IDEN;
import static android.telephony.TelephonyManager.NETWORK_TYPE_LTE;
import static android.telephony.TelephonyManager.NETWORK_TYPE_UMTS;
import static android.telephony.TelephonyManager.NETWORK_TYPE_UNKNOWN;

public class MobileCellInfo {

    /**
     * Holds the last map published by a CellInfoTask. It stays null until the first task stores
     * its result, and each task replaces it with a freshly built map.
     */
    private static Map<String, String> cellInfo;
    /**
     * Holds the elapsedRealtime at which the last refresh was started, not when it finished, so a
     * slow task does not cause another start within 10 seconds. MIN_VALUE means no refresh has
     * started yet.
     */
    private static long lastUpdateTime = Long.MIN_VALUE;

    /**
     * Synchronized on the class, so two callers cannot both decide to start a refresh. Example:
     * the first call at t=0 starts a task; a call at t=5000 returns the stored map; a call at
     * t=12000 starts a background task and still returns the old map.
     */
    public static synchronized Map<String, String> getMobileCellInfo(Context context) {
        long now = SystemClock.elapsedRealtime();

        // The MIN_VALUE test comes before the subtraction, and the OR stops evaluation there,
        // because now minus MIN_VALUE would overflow to a negative number.
        if (cellInfo == null || lastUpdateTime == Long.MIN_VALUE || now - lastUpdateTime >= 10000L) {
            lastUpdateTime = now;
            ResultHolder<Map<String, String>> resultHolder = new ResultHolder<>();

            if (cellInfo == null) {
                // Only the very first fetch goes through Scheduler.startAndWait, with a 3000 ms
                // argument. Later refreshes start a plain thread and return at once.
                Scheduler.startAndWait(new Thread(new CellInfoTask(context, resultHolder)), 3000L);
            } else {
                new Thread(new CellInfoTask(context, resultHolder)).start();
            }
        }

        // Callers never receive null. When the first task has not yet stored its result, they get
        // a new empty map.
        return cellInfo != null ? cellInfo : new ArrayMap<>(0);
    }

    /**
     * Builds the "mobileCell" text as entries separated by '|'. Each entry is "mcc,mnc,area,cell"
     * with an optional dBm value, and registered or legacy serving cells start with '+'. For
     * example, a registered LTE cell with mcc 250, mnc 1, tac 1234, ci 5678 and -95 dBm gives
     * "+250,1,1234,5678,-95".
     */
    private static class CellInfoTask implements Runnable {

        private final Context context;
        private final ResultHolder<Map<String, String>> resultHolder;

        public CellInfoTask(Context context, ResultHolder<Map<String, String>> resultHolder) {
            this.context = context;
            this.resultHolder = resultHolder;
        }

        /**
         * Any Throwable during collection leaves an empty map, and run still stores that map. As a
         * result, cellInfo is non-null after every completed run.
         */
        @Override
        public void run() {
            // The map only ever gets the keys "mobileCell" and "mobileType", and only when the
            // collected text is non-empty.
            Map<String, String> params = new ArrayMap<>();

            try {
                StringBuilder mobilePrm = new StringBuilder();
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                if (telephonyManager == null) {
                    mobilePrm.append("no_TelMgr");
                } else {
                    // True means the legacy CellLocation path must run. It is cleared as soon as
                    // getAllCellInfo returns a non-empty list, or when the legacy location turns
                    // out to be GSM or CDMA. Later, a cleared flag is what allows neighbouring
                    // cells to be read.
                    boolean calledListenS = true;

                    // android.telephony.TelephonyManager#getAllCellInfo() requires API 17
                    if (Build.VERSION.SDK_INT >= 17) {
                        List<CellInfo> cellInfoList = telephonyManager.getAllCellInfo();

                        if (cellInfoList != null) {
                            final int size = cellInfoList.size();

                            if (size > 0) {
                                // A non-empty list is enough to skip the legacy path, even if
                                // every entry is later dropped as unknown. In that case the text
                                // stays empty and no keys are added.
                                calledListenS = false;

                                for (int i = 0; i < size; ++i) {
                                    CellInfo cellInfo = cellInfoList.get(i);

                                    if (cellInfo != null) {
                                        if (cellInfo instanceof CellInfoGsm) {
                                            CellInfoGsm cellInfoGsm = (CellInfoGsm) cellInfo;
                                            CellIdentityGsm cid = cellInfoGsm.getCellIdentity();

                                            if (cid != null) {
                                                int mcc = cid.getMcc();
                                                int mnc = cid.getMnc();
                                                int lac = cid.getLac();
                                                int cellId = cid.getCid();

                                                // append only if at least one parameter has a known value
                                                if (mcc != Integer.MAX_VALUE || mnc != Integer.MAX_VALUE || lac != Integer.MAX_VALUE || cellId != Integer.MAX_VALUE) {
                                                    // Integer.MAX_VALUE is the platform's "unavailable"
                                                    // value for these identity getters. A cell is
                                                    // written unless all four identity values are
                                                    // unavailable.
                                                    appendGsmCell(mobilePrm, cellInfoGsm.isRegistered(), mcc, mnc, lac, cellId, cellInfoGsm.getCellSignalStrength());
                                                }
                                            }
                                        } else if (cellInfo instanceof CellInfoWcdma) {
                                            // On API 17, WCDMA entries are skipped, because the
                                            // WCDMA cell classes exist only from API 18.
                                            if (Build.VERSION.SDK_INT >= 18) {
                                                CellInfoWcdma cellInfoWcdma = (CellInfoWcdma) cellInfo;
                                                CellIdentityWcdma cid = cellInfoWcdma.getCellIdentity();

                                                if (cid != null) {
                                                    int mcc = cid.getMcc();
                                                    int mnc = cid.getMnc();
                                                    int lac = cid.getLac();
                                                    int cellId = cid.getCid();

                                                    if (mcc != Integer.MAX_VALUE || mnc != Integer.MAX_VALUE || lac != Integer.MAX_VALUE || cellId != Integer.MAX_VALUE) {
                                                        appendGsmCell(mobilePrm, cellInfoWcdma.isRegistered(), mcc, mnc, lac, cellId, cellInfoWcdma.getCellSignalStrength());
                                                    }
                                                }
                                            }
                                        } else if (cellInfo instanceof CellInfoLte) {
                                            CellInfoLte cellInfoLte = (CellInfoLte) cellInfo;
                                            CellIdentityLte cid = cellInfoLte.getCellIdentity();

                                            if (cid != null) {
                                                int mcc = cid.getMcc();
                                                int mnc = cid.getMnc();
                                                int tac = cid.getTac();
                                                int ci = cid.getCi();

                                                if (mcc != Integer.MAX_VALUE || mnc != Integer.MAX_VALUE || tac != Integer.MAX_VALUE || ci != Integer.MAX_VALUE) {
                                                    // LTE reuses the GSM formatter, with the tracking
                                                    // area code in the lac slot and the cell identity in
                                                    // the cid slot.
                                                    appendGsmCell(mobilePrm, cellInfoLte.isRegistered(), mcc, mnc, tac, ci, cellInfoLte.getCellSignalStrength());
                                                }
                                            }
                                        } else if (cellInfo instanceof CellInfoCdma) {
                                            CellInfoCdma cellInfoCdma = (CellInfoCdma) cellInfo;
                                            CellIdentityCdma cid = cellInfoCdma.getCellIdentity();

                                            if (cid != null) {
                                                // The CDMA mcc comes from the system property, not
                                                // from the cell. A null mcc drops the entry
                                                // entirely, and the identity values are written in
                                                // the order sid, nid, bid.
                                                String mcc = getCdmaHomeMcc();
                                                int nid = cid.getNetworkId();
                                                int sid = cid.getSystemId();
                                                int bid = cid.getBasestationId();

                                                if (mcc != null && (!"-1".equals(mcc) || nid != Integer.MAX_VALUE || sid != Integer.MAX_VALUE || bid != Integer.MAX_VALUE)) {
                                                    appendCdmaCell(mobilePrm, cellInfoCdma.isRegistered(), mcc, sid, nid, bid, cellInfoCdma.getCellSignalStrength());
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    if (calledListenS) {
                        // This path runs below API 17, or when getAllCellInfo gave null or an
                        // empty list.
                        CellLocation cellLocation = telephonyManager.getCellLocation();

                        if (cellLocation instanceof GsmCellLocation) {
                            calledListenS = false;

                            GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
                            String mcc = "-1";
                            String mnc = "-1";
                            String networkOperator = telephonyManager.getNetworkOperator();

                            if (networkOperator != null) {
                                int len = networkOperator.length();
                                if (len >= 3) {
                                    mcc = networkOperator.substring(0, 3);
                                    // The operator string is split into three digits of mcc and
                                    // the next two digits of mnc. For example, "25001" gives "250"
                                    // and "01", and "2500" gives "250" and "-1".
                                    mnc = (len >= 5) ? networkOperator.substring(3, 5) : "-1";
                                }
                            }

                            int lac = gsmCellLocation.getLac();
                            int cid = gsmCellLocation.getCid();

                            if (!"-1".equals(mcc) || !"-1".equals(mnc) || lac != Integer.MAX_VALUE || cid != Integer.MAX_VALUE) {
                                // The text is always empty at this point, because this path runs
                                // only when no cell-list entry was written. The location is
                                // therefore the first entry and needs no '|' separator.
                                appendGsmLocation(mobilePrm, mcc, mnc, lac, cid);
                            }
                        } else if (cellLocation instanceof CdmaCellLocation) {
                            calledListenS = false;

                            CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
                            String mcc = getCdmaHomeMcc();
                            int sid = cdmaCellLocation.getSystemId();
                            int nid = cdmaCellLocation.getNetworkId();
                            int bid = cdmaCellLocation.getBaseStationId();

                            if (mcc != null && (!"-1".equals(mcc) || sid != Integer.MAX_VALUE || nid != Integer.MAX_VALUE || bid != Integer.MAX_VALUE)) {
                                appendCdmaLocation(mobilePrm, mcc, sid, nid, bid);
                            }
                        } else {
                            if (cellLocation == null) {
                                // When the location type is not recognised, the class name (or
                                // "null") is written, then '_' and the network type name, for
                                // example "null_LTE". The flag stays set, so neighbours are
                                // skipped.
                                mobilePrm.append("null");
                            } else {
                                mobilePrm.append(cellLocation.getClass().getSimpleName());
                            }

                            mobilePrm.append('_').append(networkTypeName(telephonyManager.getNetworkType()));
                        }

                        // neighbouring cells are added only when the cell location was resolved
                        if (!calledListenS) {
                            List<NeighboringCellInfo> neighbours = telephonyManager.getNeighboringCellInfo();

                            if (neighbours != null) {
                                // At most the first five neighbours are examined.
                                int numNr = Math.min(neighbours.size(), 5);

                                if (numNr > 0) {
                                    String mcc = null;
                                    String mnc = null;

                                    for (int i = 0; i < numNr; ++i) {
                                        NeighboringCellInfo neighbour = neighbours.get(i);

                                        if (neighbour != null) {
                                            int networkType = neighbour.getNetworkType();

                                            // CDMA and unknown-type neighbours are skipped.
                                            if (networkType != NETWORK_TYPE_CDMA && networkType != NETWORK_TYPE_UNKNOWN) {
                                                int lac = neighbour.getLac();
                                                int cid = neighbour.getCid();

                                                // Both -1 and Integer.MAX_VALUE count as an unknown
                                                // lac or cid here.
                                                if (lac != -1 && lac != Integer.MAX_VALUE && cid != -1 && cid != Integer.MAX_VALUE) {
                                                    // The operator is read lazily, only once a neighbour
                                                    // with a usable lac and cid is found. That mcc and
                                                    // mnc are then reused for the remaining neighbours.
                                                    if (mcc == null || mnc == null) {
                                                        String networkOperator = telephonyManager.getNetworkOperator();

                                                        if (networkOperator != null && networkOperator.length() >= 4) {
                                                            mcc = networkOperator.substring(0, 3);
                                                            // Here the mnc takes every character after the first
                                                            // three. For example, "310260" gives "310" and
                                                            // "260".
                                                            mnc = networkOperator.substring(3);

                                                            if (mcc.equals("-1") && mnc.equals("-1")) {
                                                                break;
                                                            }
                                                        } else {
                                                            // If the operator is too short, the loop stops, and
                                                            // no further neighbours are added.
                                                            break;
                                                        }
                                                    }

                                                    if (mobilePrm.length() > 0) {
                                                        // Neighbour entries never start with '+', which
                                                        // tells them apart from the serving cell.
                                                        mobilePrm.append("|");
                                                    }

                                                    mobilePrm.append(mcc).append(',').append(mnc).append(',')
                                                            .append(lac).append(',').append(cid);

                                                    int rssi = neighbour.getRssi();

                                                    if (rssi != NeighboringCellInfo.UNKNOWN_RSSI) {
                                                        switch (networkType) {
                                                            // GSM signal strength as ASU value
                                                            case NETWORK_TYPE_GPRS:
                                                            case NETWORK_TYPE_EDGE:
                                                                // The ASU range is 0..31, so the output runs from
                                                                // -113 dBm (0) to -51 dBm (31). Example: 10 gives
                                                                // -93.
                                                                if (rssi >= 0 && rssi <= 31) {
                                                                    mobilePrm.append(',').append(asuToDbm(rssi));
                                                                }
                                                                break;
                                                            // UMTS and HSPA signal strength converted with rssiOffsetToDbm()
                                                            case NETWORK_TYPE_HSDPA:
                                                            case NETWORK_TYPE_HSPA:
                                                            case NETWORK_TYPE_UMTS:
                                                                // The accepted range -5..91 maps to -121..-25 dBm.
                                                                // Example: 20 gives -96.
                                                                if (rssi >= -5 && rssi <= 91) {
                                                                    mobilePrm.append(',').append(rssiOffsetToDbm(rssi));
                                                                }
                                                                break;
                                                            default:
                                                                break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                if (mobilePrm.length() > 0) {
                    params.put("mobileCell", mobilePrm.toString());
                    // mobileType reflects the current network type, which can differ from the
                    // cells listed. With no TelephonyManager, the text is "no_TelMgr" and the type
                    // is an empty string.
                    params.put("mobileType", telephonyManager == null ? "" : networkTypeName(telephonyManager.getNetworkType()));
                }
            } catch (Throwable ignored) {
                // В случае возникновения исключения возвращаем пустой набор данных
                params.clear();
            }

            // Publishes the map by replacing the previous one. getMobileCellInfo returns whichever
            // map was stored here last.
            cellInfo = params;
        }
    }

    /**
     * Holds the last dBm value from the listener. Integer.MAX_VALUE means unknown, and
     * appendSignalStrength then writes nothing.
     */
    private static int signalStrength = Integer.MAX_VALUE;
    /**
     * The listener currently registered. It is assigned inside the runnable posted to the UI
     * thread, so it is set only after startSignalListening has returned.
     */
    private static SignalListener signalListener;
    /**
     * Bumped by every start and every stop. Pending registrations and listener callbacks compare
     * their captured value against it, so stale ones do nothing.
     */
    private static int generation;

    private static class SignalListener extends PhoneStateListener {

        private final int listenerGeneration;

        public SignalListener(int listenerGeneration) {
            this.listenerGeneration = listenerGeneration;
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            // A listener from an older generation keeps receiving callbacks until it is
            // unregistered, but it cannot overwrite the value. For GSM, values of 31 and above,
            // including the usual unknown value 99, reset the value to unknown.
            if (listenerGeneration == generation && signalStrength != null) {
                // if value is in the range [0, 31) then dBm from it (asuToDbm())
                // otherwise none signal info available

                if (signalStrength.isGsm()) {
                    int strength = signalStrength.getGsmSignalStrength();
                    if (strength >= 0 && strength < 31) {
                        MobileCellInfo.signalStrength = asuToDbm(strength);
                    } else {
                        MobileCellInfo.signalStrength = Integer.MAX_VALUE;
                    }
                } else {
                    // For non-GSM signals, the lower of the CDMA and EVDO readings is kept.
                    MobileCellInfo.signalStrength = Math.min(signalStrength.getCdmaDbm(), signalStrength.getEvdoDbm());
                }
            }
        }
    }

    public static void startSignalListening(Context context) {
        // only one listener is kept at a time

        stopSignalListening(context);

        // Each start raises the generation twice: once in stopSignalListening and once here.
        // Example: from 0, stop makes it 1 and this line makes it 2. If another stop or start runs
        // before the posted runnable, the generation moves past 2, and the runnable registers
        // nothing.
        final int myGeneration = ++generation;
        Scheduler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (myGeneration == generation) {
                    try {
                        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        // If TelephonyManager is null, the exception is swallowed and no listener
                        // is registered. signalListener keeps its previous value (null after a
                        // stop).
                        telephonyManager.listen(signalListener = new SignalListener(myGeneration), PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                    } catch (Throwable ignored) {
                    }
                }
            }
        });
    }

    private static void stopSignalListening(Context context) {
        // checks guarantee that even if pending listener still exists its overlapping with the new one will not occur

        ++generation;

        // The increment just before this block already blocks the old listener's callbacks and any
        // registration still queued. The block then unregisters the listener with LISTEN_NONE. The
        // stored signal value is not reset, so the last reading survives a stop.
        if (signalListener != null) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_NONE);
                }
            } catch (Throwable ignored) {
            }

            signalListener = null;
        }
    }

    private static void appendSignalStrength(StringBuilder out) {
        // The static value is read once into a local, so the check and the append use the same
        // number even if the listener updates it in between.
        int ss = signalStrength;
        if (ss != Integer.MAX_VALUE) {
            out.append(',').append(ss);
        }
    }

    /**
     * A shared formatter for all cell-list entries. It writes '|' only between entries, a '+' for
     * registered cells, four comma-separated values, and then the dBm value from the
     * CellSignalStrength when one is given.
     */
    private static void appendCdmaCell(StringBuilder out, boolean registered, String mcc, int sid, int nid, int bid, CellSignalStrength signalStrength) {
        if (out.length() > 0) {
            out.append("|");
        }

        // '+' marks a registered cell
        if (registered) {
            out.append('+');
        }

        out.append(mcc).append(',').append(sid).append(',').append(nid).append(',').append(bid);
        appendDbm(out, signalStrength);
    }

    private static void appendGsmCell(StringBuilder out, boolean registered, int mcc, int mnc, int lac, int cid, CellSignalStrength signalStrength) {
        // The mnc and lac are passed into the sid and nid slots. The formatter only orders the
        // values and does not interpret them.
        appendCdmaCell(out, registered, String.valueOf(mcc), mnc, lac, cid, signalStrength);
    }

    private static void appendCdmaLocation(StringBuilder out, String mcc, int sid, int nid, int bid) {
        // Turns sid into text for the mnc slot, so a CDMA location is written as mcc, sid, nid,
        // bid.
        appendGsmLocation(out, mcc, String.valueOf(sid), nid, bid);
    }

    private static void appendGsmLocation(StringBuilder out, String mcc, String mnc, int lac, int cid) {
        // Legacy locations always start with '+'. Their signal value comes from the shared
        // listener value, not from the cell.
        out.append('+').append(mcc).append(',').append(mnc).append(',').append(lac).append(',').append(cid);
        appendSignalStrength(out);
    }

    /**
     * CellSignalStrength.getDbm needs API 18.
     */
    @TargetApi(18)
    private static void appendDbm(StringBuilder out, CellSignalStrength signalStrength) {
        if (signalStrength != null) {
            out.append(',').append(signalStrength.getDbm());
        }
    }

    public static String getCdmaHomeMcc() {
        // reads the CDMA home operator from the system properties via reflection

        try {
            // Returns the first three characters of the property. For example, "31000" gives
            // "310". It returns null when reflection fails or when the value is shorter than three
            // characters.
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method method = systemProperties.getMethod("get", String.class);
            String operator = (String) method.invoke(systemProperties, "ro.cdma.home.operator.numeric");

            if (operator != null) {
                int len = operator.length();
                if (len >= 3) {
                    return len == 3 ? operator : operator.substring(0, 3);
                }
            }
        } catch (Throwable ignored) {
        }

        return null;
    }

    /**
     * Returns true for Wi-Fi and false for an absent active network or any other non-mobile type.
     * For mobile, each listed subtype has a fixed answer, and unlisted subtypes give false.
     */
    public static boolean isHighSpeedConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        if (activeNetworkInfo != null) {
            int type = activeNetworkInfo.getType();

            if (type == ConnectivityManager.TYPE_MOBILE) {
                switch (activeNetworkInfo.getSubtype()) {
                    default:
                        return false;
                    case NETWORK_TYPE_UNKNOWN:
                        return false;
                    case NETWORK_TYPE_GPRS:
                        return false;
                    case NETWORK_TYPE_EDGE:
                        return false;
                    case NETWORK_TYPE_UMTS:
                        return true;
                    case NETWORK_TYPE_CDMA:
                        return false;
                    case NETWORK_TYPE_EVDO_0:
                        return true;
                    case NETWORK_TYPE_EVDO_A:
                        return true;
                    case NETWORK_TYPE_1xRTT:
                        return false;
                    case NETWORK_TYPE_HSDPA:
                        return true;
                    case NETWORK_TYPE_HSUPA:
                        return true;
                    case NETWORK_TYPE_HSPA:
                        return true;
                    case NETWORK_TYPE_IDEN:
                        return false;
                    case NETWORK_TYPE_EVDO_B:
                        return true;
                    case NETWORK_TYPE_LTE:
                        return true;
                    case NETWORK_TYPE_EHRPD:
                        return true;
                    case NETWORK_TYPE_HSPAP:
                        return true;
                }
            } else {
                return type == ConnectivityManager.TYPE_WIFI;
            }
        }

        return false;
    }

    // dBm = -113dBm + N*2dBm
    public static int asuToDbm(int asu) {
        // Example: 0 ASU gives -113 dBm and 31 gives -51 dBm.
        return -113 + 2 * asu;
    }

    // converts a UMTS neighbouring cell value to dBm
    public static int rssiOffsetToDbm(int value) {
        // Example: 20 gives -96 dBm.
        return value - 116;
    }

    /**
     * Codes not listed fall to the default and are shown as "Unknown".
     */
    private static String networkTypeName(int networkType) {
        switch (networkType) {
            default:
                return "Unknown";
            case NETWORK_TYPE_UNKNOWN:
                return "Unknown";
            case NETWORK_TYPE_GPRS:
                return "GPRS";
            case NETWORK_TYPE_EDGE:
                return "EDGE";
            case NETWORK_TYPE_UMTS:
                return "UMTS";
            case NETWORK_TYPE_CDMA:
                return "CDMA";
            case NETWORK_TYPE_EVDO_0:
                return "EVDO-0";
            case NETWORK_TYPE_EVDO_A:
                return "EVDO-A";
            case NETWORK_TYPE_1xRTT:
                return "1xRTT";
            case NETWORK_TYPE_HSDPA:
                return "HSDPA";
            case NETWORK_TYPE_HSUPA:
                return "HSUPA";
            case NETWORK_TYPE_HSPA:
                return "HSPA";
            case NETWORK_TYPE_IDEN:
                return "iDen";
            case NETWORK_TYPE_EVDO_B:
                return "EVDO-B";
            case NETWORK_TYPE_LTE:
                return "LTE";
            case NETWORK_TYPE_EHRPD:
                return "eHRPD";
            case NETWORK_TYPE_HSPAP:
                return "HSPA+";
        }
    }
}
