// Stands in for the taxi service's server: its web socket, the address that Hello gives as SocketToolkit.Server.
package taxi.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * A client connects with the headers CS-Token and CS-Phone of a live session (else it is closed with 1008).
 * Every message is a JSON object {"id", "type", "action", "data"}. The client may send
 * {"type": "status", "action": "get"} (answered by status_all), an acknowledgement carrying the id of a message it
 * got, and anything else (a location, say), which is ignored. The server pushes status_all, status (set, delete_one),
 * browser, service_dialog, sip (set, remove) and shutdown.
 */
class SocketHub extends WebSocketServer {
    private final TaxiServer server;
    private final CountDownLatch started = new CountDownLatch(1);
    /** Ids of pushed messages that the client acknowledged. */
    final Set<String> acknowledged = ConcurrentHashMap.newKeySet();
    private volatile Exception failure;

    SocketHub(TaxiServer server, int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        this.server = server;
        setReuseAddr(true);
    }

    void startAndWait() throws InterruptedException {
        start();
        started.await();
        if (failure != null) throw new IllegalStateException("web socket not started", failure);
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String phone = handshake.getFieldValue("CS-Phone");
        if (!server.socketAllowed(phone, handshake.getFieldValue("CS-Token"))) {
            conn.close(1008, "unauthorized");
            return;
        }
        conn.setAttachment(phone);
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        String phone = conn.getAttachment();
        if (phone == null) return;
        JsonObject m = JsonParser.parseString(text).getAsJsonObject();
        String type = m.has("type") ? m.get("type").getAsString() : "";
        String action = m.has("action") ? m.get("action").getAsString() : "";
        if (m.has("id") && !m.get("id").isJsonNull()) acknowledged.add(m.get("id").getAsString());
        if (type.startsWith("status") && "get".equals(action)) {
            send(conn, "status_all", "set", server.ordersOf(phone));
        }
    }

    /** Sends a message to every open socket of the phone. */
    void push(String phone, String type, String action, JsonElement data) {
        for (WebSocket conn : getConnections()) {
            if (phone.equals(conn.getAttachment())) send(conn, type, action, data);
        }
    }

    /** Ends the phone's sockets: a shutdown message, then the close. */
    void shutdown(String phone) {
        for (WebSocket conn : getConnections()) {
            if (phone.equals(conn.getAttachment())) {
                send(conn, "shutdown", "", null);
                conn.close(1000, "shutdown");
            }
        }
    }

    private void send(WebSocket conn, String type, String action, JsonElement data) {
        JsonObject m = TaxiServer.o("id", UUID.randomUUID().toString(), "type", type, "action", action, "data", data);
        conn.send(m.toString());
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            failure = ex;
            started.countDown();
        }
    }
}
