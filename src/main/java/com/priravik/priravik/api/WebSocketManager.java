/*
 * Keeps one OkHttp WebSocket to the server and dispatches each incoming JSON SocketMessage by
 * type. It acknowledges messages that carry an id, saves order status lists through
 * TripsInteractor, deletes cached trips, posts sticky EventBus events for browser and service
 * dialogs, and passes SIP data to the VoIP controller. On open it asks for every order status;
 * when a status list holds visible orders, location updates start and each fix is sent back over
 * the socket. The connection flag is mirrored into apiConfig. After a failure it reconnects,
 * allowing at most three attempts in a row without an open unless force is set, and disconnect
 * resets that count.
 */
package com.priravik.priravik.api;

import android.Manifest.permission;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.cache.util.OrderListUtils;
import com.priravik.priravik.domain.interactor.ApiConfig;
import com.priravik.priravik.domain.interactor.TripsInteractor;
import com.priravik.priravik.domain.interactor.TripsInteractorImpl;
import com.priravik.priravik.domain.ride.Order;
import com.priravik.priravik.events.OpenBrowserEvent;
import com.priravik.priravik.events.ServiceDialogEvent;
import com.priravik.priravik.feature.voip.VoipCallController;
import com.priravik.priravik.model.ConfigResponse;
import com.priravik.priravik.model.KeyValue;
import com.priravik.priravik.model.PromoBanner;
import com.priravik.priravik.domain.ride.PayDialog;
import com.priravik.priravik.model.ServerCredentials;
import com.priravik.priravik.model.SipData;
import com.priravik.priravik.model.SocketMessage;
import com.priravik.priravik.util.AppState;

import org.greenrobot.eventbus.EventBus;

import ru.priravik.tools.AppLogger;
import ru.priravik.tools.Scheduler;
import ru.priravik.tools.location.LocationObserver;
import ru.priravik.tools.location.LocationTracker;
import ru.priravik.tools.location.status.LocationError;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

@SuppressWarnings("WeakerAccess")
public class WebSocketManager {
    /**
     * These four fields and voipManager are filled by the inject call in the constructor and are
     * null before it runs.
     */
    protected EventBus eventBus;
    protected TripsInteractor tripsInteractor;
    protected ApiConfig apiConfig;
    protected OkHttpClient httpClient;

    VoipCallController voipManager;

    /**
     * Counts attempts since the last open or disconnect; connect refuses once this exceeds 2,
     * unless forced.
     */
    private int reconnectAttempts = 0;
    /**
     * The current socket, or null when there is none; it is volatile because OkHttp's listener
     * thread reads and clears it. Any non-null value, even a socket still opening, blocks new
     * connect calls.
     */
    private volatile WebSocket webSocket;
    private Context context;
    /**
     * Phone sent on the last request that was built; onFailure reuses it when reconnecting.
     */
    private String lastPhone;

    /**
     * Set by onOpen and cleared by disconnect and onFailure; disconnect does nothing while it is
     * false.
     */
    @SuppressWarnings("SpellCheckingInspection")
    private boolean connected;

    public WebSocketManager(Context context) {
        PriravikApplication.getAppComponent().inject(this);
        this.context = context;
    }

    public void connect(ServerCredentials credentials, String phone, boolean force) {
        AppLogger.debug((Object) null, "createConnection");

        // make attempts no more 3 times
        if (webSocket != null || (reconnectAttempts > 2 && !force)) return;

        ConfigResponse conf = AppState.getCurrentConfig();

        final ServerCredentials creds;
        // Explicit credentials win; otherwise socketToolkit from the current config is used. With
        // neither, or an empty server, nothing happens and no attempt is counted.
        if (credentials == null) {
            if (conf != null && conf.socketToolkit != null) {
                creds = conf.socketToolkit;
            } else {
                creds = null;
            }
        } else {
            creds = credentials;
        }

        if (creds != null && !TextUtils.isEmpty(creds.server)) {
            AppLogger.debug((Object) null, "start websocket connection");
            // The token and phone go in as headers, and lastPhone is recorded in the same step.
            Request request = new Request.Builder()
                .url(creds.server)
                .addHeader("CS-Token", creds.token)
                .addHeader("CS-Phone", lastPhone = phone)
                .build();

            // newWebSocket returns at once and connects in the background, reporting through
            // onOpen or onFailure. The attempt is counted before its outcome is known.
            webSocket = httpClient.newWebSocket(request, new SocketListener());
            reconnectAttempts++;
        }
    }

    public boolean isConnected() {
        return connected;
    }


    /**
     * Acts only on an open socket. Close code 1000 is the WebSocket normal-closure code, and
     * resetting the counter lets a later non-forced connect run again.
     */
    public void disconnect() {
        if (isConnected() && webSocket != null) {
            AppLogger.info((Object) null, "ws closeWebSocketConnection()");
            stopLocationUpdates();
            webSocket.close(1000, "disconnect");
            webSocket = null;
            connected = false;
            apiConfig.setSocketConnected(false);
            reconnectAttempts = 0;
        }
    }

    private void startLocationUpdates() {
        // Without coarse location permission no observer is added, so no locations are sent.
        PackageManager pm = context.getPackageManager();
        if (pm.checkPermission(permission.ACCESS_COARSE_LOCATION, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            // Called on OkHttp's thread, which has no Looper; the location sources need the main one.
            Scheduler.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LocationTracker.getInstance(context).addObserver(locationListener);
                }
            });
        }
    }

    private void stopLocationUpdates() {
        // Called from disconnect and onFailure so location fixes stop once the socket is gone.
        LocationTracker.getInstance(context).removeObserver(locationListener);
    }

    //websocket callback when get new location from GPS
    private LocationObserver locationListener = new LocationObserver() {

        @Override
        public void onLocation(Location location) {
            // The fix is stored app-wide before sending, so it is kept even when no socket exists
            // to send it.
            PriravikApplication.setLastLocation(location);
            sendLocation(location);
        }

        @Override
        public void onError(LocationError error) {

        }
    };

    //send last priravik location
    private void sendLocation(Location loc) {
        if (loc == null) return;

        SocketMessage location = SocketMessage.Companion.fromLocation(loc);

        if (sendRaw(new Gson().toJson(location))) {
            AppLogger.debug((Object) null, "ws send location -> " + location.getData());
        }
    }

    //send websocket message
    private void sendReply(SocketMessage message) {
        // Only messages with a non-empty id get an acknowledgement, built by createReply.
        if (!TextUtils.isEmpty(message.getId())) {
            SocketMessage reply = message.createReply();

            if (sendRaw(new Gson().toJson(reply))) {
                AppLogger.debug((Object) null, "ws send reply -> " + reply.getId());
            }
        }
    }

    /**
     * Returns true when a socket existed and send threw nothing; the boolean returned by send
     * itself is not consulted.
     */
    private boolean sendRaw(String msg) {
        if (this.webSocket != null) {
            try {
                webSocket.send(msg);
                return true;

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }

    //request the status of all orders
    private void sendStatusRequest() {
        // Sent straight through webSocket.send from onOpen, not through sendRaw.
        SocketMessage getStatus = SocketMessage.Companion.createStatusRequest();

        if (webSocket != null) {
            AppLogger.debug((Object) null, "ws getStatus");
            webSocket.send(new Gson().toJson(getStatus));
        }
    }


    /**
     * OkHttp calls these methods on its own thread, not the main one.
     */
    private class SocketListener extends WebSocketListener {

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            super.onOpen(webSocket, response);
            AppLogger.debug((Object) null, "ws is open");
            // Resetting the counter here gives a later failure three fresh reconnect attempts.
            connected = true;
            apiConfig.setSocketConnected(true);
            reconnectAttempts = 0;
            sendStatusRequest();
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            super.onMessage(webSocket, text);
            AppLogger.debug((Object) null, "ws received message: " + text);

            // Text that parse cannot turn into a message returns null and is ignored.
            SocketMessage message = SocketMessage.Companion.parse(text);
            if (message != null) {
                // The reply goes out before the message is handled, so even a shutdown is
                // acknowledged before disconnect closes the socket.
                sendReply(message);

                if ("shutdown".equals(message.getType())) {
                    AppLogger.debug((Object) null, "ws onMessage() shutdown");
                    disconnect();
                }

                if ("status_all".equals(message.getType())) {
                    AppLogger.debug((Object) null, "ws onMessage() status_all");
                    handleStatusList(message, true);
                }

                if ("status".equals(message.getType())) {
                    if ("set".equals(message.getAction())) {
                        AppLogger.debug((Object) null, "ws onMessage() status");
                        handleStatusList(message, false);
                    }

                    if ("delete_one".equals(message.getAction())) {
                        AppLogger.debug((Object) null, "ws onMessage() delete");
                        // The order id arrives as the key of a KeyValue and must parse as a long;
                        // otherwise nothing is deleted.
                        KeyValue id = message.parseData(KeyValue.class);
                        if (id != null && !TextUtils.isEmpty(id.key)) {
                            try {
                                long orderId = Long.parseLong(id.key);
                                TripsInteractorImpl.deleteCachedTrip(tripsInteractor, orderId);
                            } catch (NumberFormatException ignored) {
                            }
                        }
                    }
                }

                if ("browser".equals(message.getType())) {
                    PromoBanner banner = message.parseData(PromoBanner.class);

                    if (banner != null) {
                        AppLogger.debug((Object) null, "wa onMessage() open browser = " + banner.getUrl());
                        // postSticky keeps the last event so subscribers that register later still
                        // receive it.
                        eventBus.postSticky(new OpenBrowserEvent(banner, "browser", "websocket"));
                    }
                }


                if ("service_dialog".equals(message.getType())) {
                    PayDialog data = message.parseData(PayDialog.class);

                    if (data != null) {
                        AppLogger.debug((Object) null, "wa onMessage() show services dialog");
                        eventBus.postSticky(new ServiceDialogEvent(data, "service_dialog", "websocket"));
                    }
                }

                if ("sip".equals(message.getType())) {
                    handleSipMessage(message);
                }
            }
        }

        private void handleStatusList(SocketMessage message, boolean clear) {
            // status_all passes clear=true, so saveTrips gets false; a single status with action
            // set passes clear=false, so saveTrips gets true.
            List<Order> orders = message.parseData(new TypeToken<List<Order>>() {});

            // Location updates start only when copyVisible leaves at least one order.
            if (!OrderListUtils.copyVisible(orders).isEmpty()) {
                startLocationUpdates();
            }

            if (orders != null) {
                tripsInteractor.saveTrips(orders, !clear);
            }
        }

        private void handleSipMessage(SocketMessage message) {
            // remove clears the SIP data, set applies it when it parses, and any other action is
            // ignored.
            if ("remove".equals(message.getAction())) {
                AppLogger.debug((Object) null, "ws onMessage() sip data REMOVE");
                voipManager.removeSipData();
            } else if ("set".equals(message.getAction())) {
                AppLogger.debug((Object) null, "ws onMessage() sip data SET");
                SipData data = message.parseData(SipData.class);

                if (data != null) {
                    voipManager.setSipData(data.getLogin(), data.getPassword(), data.getServer(), data.getPort());
                }
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            super.onMessage(webSocket, bytes);
            AppLogger.debug((Object) null, "ws received data: " + bytes);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            super.onClosing(webSocket, code, reason);
            AppLogger.debug((Object) null, "ws closing reason =" + reason);
            // Callbacks from a socket that has already been replaced or cleared are ignored, so
            // they cannot tear down the current one.
            if (webSocket != WebSocketManager.this.webSocket) return;
            disconnect();
        }

        @Override
        public void onFailure(WebSocket webSocket, final Throwable t, Response response) {
            super.onFailure(webSocket, t, response);
            AppLogger.debug((Object) null, "ws failure. Exception message: " + t.getMessage());
            // Stale sockets are ignored as in onClosing. The current one is dropped without
            // calling close, and the reconnect passes null credentials, so the config's
            // socketToolkit is used even if the first connect got explicit ones.
            if (webSocket != WebSocketManager.this.webSocket) return;
            WebSocketManager.this.webSocket = null;
            connected = false;
            apiConfig.setSocketConnected(false);
            stopLocationUpdates();
            connect(null, lastPhone, false);
        }
    }
}
