// Stands in for the taxi service's server: the methods under "Services/Public.svc/" that the app calls, its web
// socket (SocketHub) and its billing service. Everything is kept in memory and computed from the requests.
package taxi.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The taxi service in one process: HTTP on 127.0.0.1:port (the app's methods under /Services/Public.svc/, the billing
 * pages under /Billing/, receipts under /Receipt/) and the web socket on port + 1. Every stepMs each open order moves
 * one status on (ENTERED, DRIVER_SET, DRIVER_WAIT, DOING, CLOSED), and the change is pushed to its owner's sockets.
 * The request signature ("sig") is not checked: the app sends it empty, as it has no signing library.
 */
public class TaxiServer {
    static final Gson GSON = new Gson();
    public static final String SERVICE = "/Services/Public.svc/";

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** What the service sells and where: tariffs with their fares, extra services, cities and their streets. */
    static class Tariff {
        final int classId;
        final String name;
        final double base, perKm;

        Tariff(int classId, String name, double base, double perKm) {
            this.classId = classId;
            this.name = name;
            this.base = base;
            this.perKm = perKm;
        }
    }

    static class City {
        final int id, countryId;
        final String name, region, phone, timeZone;
        final double lat, lon;

        City(int id, int countryId, String name, String region, double lat, double lon, String phone, String timeZone) {
            this.id = id;
            this.countryId = countryId;
            this.name = name;
            this.region = region;
            this.lat = lat;
            this.lon = lon;
            this.phone = phone;
            this.timeZone = timeZone;
        }
    }

    static class Car {
        final long id;
        final int cityId;
        final String driver, phone, model, color, plate;
        double lat, lon;
        Ride ride;

        Car(long id, int cityId, String driver, String model, String color, double lat, double lon) {
            this.id = id;
            this.cityId = cityId;
            this.driver = driver;
            this.model = model;
            this.color = color;
            this.lat = lat;
            this.lon = lon;
            this.phone = "+7900" + String.format("%07d", id);
            this.plate = "A" + id + "KX";
        }
    }

    static class Account {
        final String phone;
        final int accountId;
        String authKey, token, name, surname, patronymic, birth, email, pushToken, locale = "ru";
        int cityId = -1;
        boolean notifications = true, promoUsed;
        double balance, bonus;
        final List<JsonObject> cards = new ArrayList<>(), movements = new ArrayList<>(), favorites = new ArrayList<>(),
                history = new ArrayList<>();
        final List<Ticket> tickets = new ArrayList<>();
        final Map<String, String> messageStatus = new HashMap<>();

        Account(String phone, int accountId) {
            this.phone = phone;
            this.accountId = accountId;
        }
    }

    static class Ticket {
        JsonObject json;
        Long tripId;
        final List<JsonObject> notes = new ArrayList<>();
    }

    static class Ride {
        long id, created, deadline;
        String phone, status = "ENTERED", rem, phone2, date, review;
        int cityId;
        Integer account;
        Tariff tariff;
        List<JsonObject> route;
        JsonArray services = new JsonArray();
        double price;
        boolean closed, deleted, goingOut;
        Car car;
        final List<JsonObject> chat = new ArrayList<>();
        final List<String> notified = new ArrayList<>();
    }

    static class Bill {
        String id, kind, phone;
        double sum;
        boolean paid;
    }

    static final String[][] COUNTRIES = {{"1", "Russia", "250", "₽"}, {"2", "Kazakhstan", "401", "₸"}};
    static final String[] STREETS = {"Central", "Lenina", "Sadovaya", "Mira"};
    static final String[] DRIVERS = {"Ivan", "Oleg", "Marat", "Sergey", "Aidar", "Pavel"};
    static final String[] CARS = {"Kia Rio", "Hyundai Solaris", "Skoda Octavia", "Toyota Camry"};
    static final String[] COLORS = {"white", "black", "silver", "yellow"};
    static final String[] MARKER_COLORS = {"#F44336", "#E91E63", "#3F51B5", "#009688", "#FF9800", "#795548"};
    static final int HOUSES = 20;

    final List<Tariff> tariffs = Arrays.asList(new Tariff(1, "Economy", 99, 15), new Tariff(2, "Comfort", 149, 22),
            new Tariff(3, "Business", 299, 35));
    final JsonArray services = arr(service(1, "CHILD_SEAT", "Child seat", 50), service(2, "PET", "Pet", 40),
            service(3, "LUGGAGE", "Big luggage", 30));
    final List<City> cities = Arrays.asList(
            new City(1, 1, "Moscow", "Moscow", 55.7558, 37.6173, "+74950000001", "Europe/Moscow"),
            new City(2, 1, "Kazan", "Tatarstan", 55.7963, 49.1088, "+78430000002", "Europe/Moscow"),
            new City(3, 2, "Almaty", "Almaty", 43.2389, 76.8897, "+77270000003", "Asia/Almaty"));
    final List<Car> cars = new ArrayList<>();

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, String[]> codes = new HashMap<>();
    final Map<Long, Ride> rides = new LinkedHashMap<>();
    final Map<String, Bill> bills = new HashMap<>();
    final Map<String, String> deviceTokens = new HashMap<>(), referrers = new HashMap<>();
    final Random random = new Random();
    long nextId = 1000;

    final int port;
    final long stepMs;
    private HttpServer http;
    private ServerSocket front;
    final SocketHub hub;
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor();

    public TaxiServer(int port, long stepMs) {
        this.port = port;
        this.stepMs = stepMs;
        this.hub = new SocketHub(this, port + 1);
        for (City c : cities) {
            for (int k = 0; k < 6; k++) {
                cars.add(new Car(c.id * 100 + k, c.id, DRIVERS[k], CARS[k % CARS.length], COLORS[k % COLORS.length],
                        c.lat + (k - 3) * 0.004, c.lon + (k % 3 - 1) * 0.006));
            }
        }
    }

    public static void main(String[] args) throws Exception {
        TaxiServer server = new TaxiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8095,
                args.length > 1 ? Long.parseLong(args[1]) : 5000);
        server.start();
        System.out.println("Taxi service stand-in: http://127.0.0.1:" + server.port + SERVICE + " and " + server.wsUrl());
    }

    public void start() throws IOException, InterruptedException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
        front = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        new Thread(this::front, "front " + port).start();
        hub.startAndWait();
        clock.scheduleWithFixedDelay(this::tick, stepMs, stepMs, TimeUnit.MILLISECONDS);
    }

    public void stop() throws InterruptedException {
        clock.shutdownNow();
        try {
            front.close();
        } catch (IOException ignored) {
        }
        http.stop(0);
        hub.stop(1000);
    }

    /**
     * The app asks each host by https first. The HTTP server would wait for the end of a request line that a TLS hello
     * never sends, with its one thread, so the port's front drops a connection that opens as TLS does (a handshake
     * record, 0x16), which then fails at once, and passes every other one on to the HTTP server.
     */
    private void front() {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                new Thread(() -> pass(client)).start();
            } catch (IOException closed) {
                return;
            }
        }
    }

    private void pass(Socket client) {
        try (client; Socket inner = new Socket(InetAddress.getLoopbackAddress(), http.getAddress().getPort())) {
            int first = client.getInputStream().read();
            if (first == 0x16 || first < 0) return;
            inner.getOutputStream().write(first);
            Thread back = new Thread(() -> copy(inner, client));
            back.start();
            copy(client, inner);
            back.join();
        } catch (IOException | InterruptedException ignored) {
        }
    }

    private static void copy(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }

    public String wsUrl() {
        return "ws://127.0.0.1:" + (port + 1) + "/";
    }

    /** The code last sent to the phone, as the SMS gateway would deliver it (it is printed too). */
    public synchronized String lastCode(String phone) {
        String[] code = codes.get(phone);
        return code == null ? null : code[0];
    }

    /** The install referrer the device with this udid sent. */
    public synchronized String referrer(String udid) {
        return referrers.get(udid);
    }

    /** Whether the client acknowledged the pushed message with this id. */
    public boolean acknowledged(String messageId) {
        return hub.acknowledged.contains(messageId);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int code = 200;
        Object answer;
        try {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject body = text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            synchronized (this) {
                if (path.startsWith(SERVICE)) answer = call(path.substring(SERVICE.length()), q, body);
                else if (path.startsWith("/Billing/")) answer = billing(path.substring(9));
                else if (path.startsWith("/Receipt/")) answer = receipt(ride(null, path.substring(9)));
                else throw new Fail(404, "No page " + path);
            }
        } catch (Fail f) {
            code = f.code;
            answer = o("Success", false, "Message", f.getMessage());
        } catch (RuntimeException e) {
            code = 400;
            answer = o("Success", false, "Message", e.toString());
        }
        boolean plain = answer instanceof String;
        byte[] out = (plain ? (String) answer : GSON.toJson(answer == null ? JsonNull.INSTANCE : (JsonElement) answer))
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", (plain ? "text/plain" : "application/json") + "; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    /** The methods; those after me(q) need the phone and key of a session. */
    private Object call(String method, Map<String, String> q, JsonObject b) {
        switch (method) {
            case "Ping": return "http://127.0.0.1:" + port + "/";
            case "SendCodeTypes": return arr(o("key", "1", "value", "SMS", "IsDefault", true), o("key", "2", "value", "Call", "IsDefault", false));
            case "SendCode": return sendCode(q);
            case "Hello": return hello(q);
            case "Countries": return countries();
            case "GetCityByCoord": return cityJson(near(num(q, "latitude"), num(q, "longitude"), 60));
            case "TicketTypes": return arr(kv("1", "Driver"), kv("2", "Payment"), kv("3", "Application"));
            case "MarkerColors": return GSON.toJsonTree(MARKER_COLORS);
            case "Calculate": return calculate(b, city(q, null));
            case "CalculatePrices": return prices(b, city(q, null));
            case "AdressesEx": return addresses(q, accounts.get(q.get("phone")));
            case "NearDrivers": return nearDrivers(num(q, "latitude"), num(q, "longitude"));
            case "ValidatePoint": return new JsonPrimitive(house(q.get("street"), q.get("house")) != null);
            case "GetMeetPoints": return meetPoints(q);
            case "GetTariffDescription": return describe(tariff(q.get("classId")));
            case "SendToken": deviceTokens.put(q.get("udid"), q.get("token")); return ok("Token saved");
            case "SendInstallReferrer": referrers.put(q.get("udid"), q.get("installReferrer")); return ok("Referrer saved");
        }
        Account a = me(q);
        switch (method) {
            case "Status": return q.containsKey("id") ? arr(json(ride(a, q.get("id")))) : ordersOf(a.phone);
            case "MakeOrder": return makeOrder(a, b, city(q, a));
            case "CancelOrder": return cancel(ride(a, q.get("id")), q.get("cancelType"));
            case "CancelReasons": return cancelReasons(ride(a, q.get("orderId")));
            case "HistoryDelete": return deleteRide(ride(a, q.get("id")));
            case "AddWaitTime": return addWaitTime(ride(a, q.get("id")));
            case "CallToDriver": return callToDriver(ride(a, q.get("id")));
            case "ConfirmDriver": return confirmDriver(ride(a, q.get("id")));
            case "ClientGoOut": return goOut(ride(a, q.get("id")));
            case "Notify": ride(a, q.get("id")).notified.add(q.get("type")); return ok("Noted");
            case "OrderSet": return editRide(ride(a, str(b, "id")), b);
            case "SetServices": return editRide(ride(a, str(b, "id")), b);
            case "TrackOrder": return track(ride(a, q.get("id")));
            case "ChatMessages": return GSON.toJsonTree(ride(a, q.get("id")).chat);
            case "SendChatMessage": return chat(a, ride(a, q.get("id")), q.get("text"));
            case "SaveOrderReviewPost": return review(ride(a, str(b, "id")), b);
            case "SendReceipt": return receipt(ride(a, q.get("id")), q.get("email"));
            case "PaymentMethods": return payments(a, q.containsKey("tripId") ? ride(a, q.get("tripId")).account : null);
            case "Favorites": return favorites(a, q.get("id"));
            case "SaveFavorite": return saveFavorite(a, b, city(q, a));
            case "DeleteFavorites": return deleteFavorites(a, q.getOrDefault("ids", ""));
            case "FavoriteSetOrder": return moveFavorite(a, q.get("id"), q.get("targetId"));
            case "ClearHistoryAddresses": a.history.clear(); return ok("History cleared");
            case "Tickets": return tickets(a, q.get("tripId"));
            case "TicketMessages": return GSON.toJsonTree(ticket(a, q.get("id")).notes);
            case "SendMessage": return sendMessage(a, b);
            case "Settings": return settings(a, b.getAsJsonObject("Settings"));
            case "SaveProfile": return saveProfile(a, b);
            case "SetMessageStatus": a.messageStatus.put(q.get("id"), q.get("status")); return ok("Status saved");
            case "BankCards": return GSON.toJsonTree(account(a, q.get("accountId")).cards);
            case "SetDefaultBankCard": return setDefaultCard(account(a, q.get("accountId")), q.get("bindingId"));
            case "AlfaCreateBinding": return bill(account(a, q.get("accountId")), "binding", 0, null);
            case "AlfaDeleteBinding": return deleteCard(account(a, q.get("accountId")), q.get("bindingId"));
            case "AcquiringAddPay": return bill(a, "payment", num(q, "sum"), q.get("guid"));
            case "ReplenishmentInfo": return o("Text", "Balance: " + money(a.balance, a.cityId), "Hint", "Top up with 100 or more");
            case "AccountMovements": return GSON.toJsonTree(account(a, q.get("id")).movements);
            case "GetMyPromo": return o("Code", promo(a), "Prompt", "A friend who enters your code gets 100 bonus, and so do you",
                    "ShareText", "My taxi promo code: " + promo(a));
            case "ActivatePromo": return activatePromo(a, q.get("promo"));
        }
        throw new Fail(404, "No method " + method);
    }

    // ---- session

    private JsonObject sendCode(Map<String, String> q) {
        String phone = q.getOrDefault("phone", "");
        if (phone.replaceAll("\\D", "").length() < 10) return o("Success", false, "Message", "Wrong phone number");
        String code = String.format("%04d", random.nextInt(10000)), key = UUID.randomUUID().toString();
        codes.put(phone, new String[]{code, key});
        System.out.println("SMS to " + phone + ": " + code);
        return o("Success", true, "AuthKey", key, "Length", code.length(),
                "Message", "2".equals(q.get("type")) ? "A call will tell you the code" : "The code is sent by SMS");
    }

    /** Logs in with phone, code and codeKey (from SendCode), or goes on with phone and key; anonymous without both. */
    private JsonObject hello(Map<String, String> q) {
        String phone = q.getOrDefault("phone", ""), key = q.getOrDefault("key", ""), code = q.get("code");
        Account a = null;
        // A live session key wins over a code the app still holds from its login.
        boolean session = accounts.containsKey(phone) && key.equals(accounts.get(phone).authKey);
        if (!phone.isEmpty() && code != null && !session) {
            String[] sent = codes.get(phone);
            if (sent == null || !sent[0].equals(code) || !sent[1].equals(q.get("codeKey"))) {
                return o("Success", false, "Message", "Wrong code");
            }
            a = accounts.computeIfAbsent(phone, p -> new Account(p, 5000 + accounts.size()));
            if (a.token != null) hub.shutdown(phone);
            a.authKey = UUID.randomUUID().toString();
            a.token = UUID.randomUUID().toString();
        } else if (!phone.isEmpty() && !key.isEmpty()) {
            a = accounts.get(phone);
            if (a == null || !key.equals(a.authKey)) return o("Success", false, "Message", "The session has ended, log in again");
        }
        City c = city(q, a);
        City here = near(num(q, "latitude"), num(q, "longitude"), 60);
        if (a != null) a.cityId = c.id;
        JsonArray classes = new JsonArray();
        for (Tariff t : tariffs) {
            classes.add(o("ClassID", t.classId, "Name", t.name, "PricePrefix", "from", "Description", describe(t),
                    "IsDefault", t == tariffs.get(0) ? 1 : 0, "Taximeter", 0, "Services", services));
        }
        return o("Success", true, "AuthKey", a == null ? null : a.authKey, "PlaceId", c.id,
                "SuggestedCity", here != null && here != c ? here.id : null, "Latitude", c.lat, "Longitude", c.lon,
                "CallCenterNumber", c.phone, "CallCenterNumberText", c.phone, "TimeZoneName", c.timeZone,
                "ServerTimeStamp", System.currentTimeMillis(), "MinPreOrderTime", 30, "Order4OtherPhones", true,
                "EnablePromo", 1, "CardBindingAllowed", true,
                "TariffsEx", arr(o("Name", "Cars", "Code", "CAR", "Tariffs", classes)), "PaymentMethods", payments(a, null),
                "ReviewPositive", arr(kv("1", "Clean car"), kv("2", "Polite driver")),
                "ReviewNegative", arr(kv("3", "Late"), kv("4", "Rough driving")),
                "SocketToolkit", a == null ? null : o("Server", wsUrl(), "Token", a.token),
                "Orders", a == null ? null : ordersOf(a.phone), "Name", a == null ? null : a.name,
                "Surname", a == null ? null : a.surname, "Patronymic", a == null ? null : a.patronymic,
                "Birth", a == null ? null : a.birth, "Email", a == null ? null : a.email);
    }

    private Account me(Map<String, String> q) {
        Account a = accounts.get(q.get("phone"));
        if (a == null || a.authKey == null || !a.authKey.equals(q.get("key"))) throw new Fail(401, "Log in first");
        return a;
    }

    synchronized boolean socketAllowed(String phone, String token) {
        Account a = accounts.get(phone);
        return a != null && a.token != null && a.token.equals(token);
    }

    private City city(Map<String, String> q, Account a) {
        for (City c : cities) if (String.valueOf(c.id).equals(q.get("city"))) return c;
        for (City c : cities) if (a != null && c.id == a.cityId) return c;
        City here = near(num(q, "latitude"), num(q, "longitude"), 60);
        return here != null ? here : cities.get(0);
    }

    private City near(double lat, double lon, double withinKm) {
        City best = null;
        for (City c : cities) if (km(lat, lon, c.lat, c.lon) <= withinKm && (best == null || km(lat, lon, c.lat, c.lon) < km(lat, lon, best.lat, best.lon))) best = c;
        return best;
    }

    private JsonArray countries() {
        JsonArray out = new JsonArray();
        for (String[] country : COUNTRIES) {
            JsonArray list = new JsonArray();
            for (City c : cities) if (String.valueOf(c.countryId).equals(country[0])) list.add(cityJson(c));
            out.add(o("ID", Integer.parseInt(country[0]), "Name", country[1], "MCC", country[2], "Cities", list));
        }
        return out;
    }

    private JsonObject cityJson(City c) {
        if (c == null) return null;
        StringBuilder names = new StringBuilder();
        for (Tariff t : tariffs) names.append(names.length() > 0 ? ", " : "").append(t.name);
        return o("ID", c.id, "PlaceID", c.id, "Name", c.name, "Region", c.region, "Tariffs", names.toString(),
                "Latitude", c.lat, "Longitude", c.lon);
    }

    // ---- addresses and cars

    /** Houses 1..HOUSES of each street run from the street's start, east-west or north-south. */
    private JsonObject houseJson(City c, int s, int h) {
        double lat = c.lat + (s - 1.5) * 0.01 + (s % 2 == 0 ? h * 0.0005 : 0), lon = c.lon - (s - 1.5) * 0.01 + (s % 2 == 1 ? h * 0.0005 : 0);
        int id = c.id * 10000 + s * 100 + h;
        return o("ID", id, "AddressID", id, "Name", STREETS[s], "House", String.valueOf(h), "AddressName", STREETS[s] + ", " + h,
                "CityID", c.id, "ZoneName", c.name, "Latitude", lat, "Longitude", lon, "IsAddress", 1);
    }

    /** The house of a street id (cityId * 100 + street index) and house number, or null. */
    private JsonObject house(String street, String house) {
        try {
            int sid = Integer.parseInt(street), h = Integer.parseInt(house.trim());
            for (City c : cities) if (sid / 100 == c.id && sid % 100 < STREETS.length && h >= 1 && h <= HOUSES) return houseJson(c, sid % 100, h);
        } catch (RuntimeException ignored) {
        }
        return null;
    }

    private JsonArray addresses(Map<String, String> q, Account a) {
        City c = city(q, a);
        List<JsonObject> all = new ArrayList<>();
        if (a != null) all.addAll(a.history);
        for (int s = 0; s < STREETS.length; s++) for (int h = 1; h <= HOUSES; h++) all.add(houseJson(c, s, h));
        List<JsonObject> found = new ArrayList<>();
        if ("1".equals(q.get("ismap"))) {
            double lat = num(q, "latitude"), lon = num(q, "longitude");
            all.sort(Comparator.comparingDouble(x -> km(lat, lon, x.get("Latitude").getAsDouble(), x.get("Longitude").getAsDouble())));
            found.addAll(all.subList(0, 5));
        } else {
            String[] words = q.getOrDefault("query", "").toLowerCase(Locale.ROOT).split("[\\s,]+");
            for (JsonObject x : all) {
                String name = (str(x, "Name") + " " + str(x, "House")).toLowerCase(Locale.ROOT);
                if (Arrays.stream(words).allMatch(name::contains) && found.size() < 10) found.add(x);
            }
        }
        return GSON.toJsonTree(found).getAsJsonArray();
    }

    private JsonArray meetPoints(Map<String, String> q) {
        String id = q.containsKey("addressId") ? q.get("addressId") : q.get("streetId") + "00";
        JsonObject h = q.containsKey("addressId") ? house(String.valueOf(Integer.parseInt(id) / 100), String.valueOf(Integer.parseInt(id) % 100))
                : house(q.get("streetId"), q.get("house"));
        JsonArray out = new JsonArray();
        if (h != null) for (int e = 1; e <= 1 + Integer.parseInt(str(h, "House")) % 4; e++) out.add("Entrance " + e);
        return out;
    }

    private JsonArray nearDrivers(double lat, double lon) {
        JsonArray out = new JsonArray();
        cars.stream().filter(c -> c.ride == null && km(lat, lon, c.lat, c.lon) < 5)
                .sorted(Comparator.comparingDouble(c -> km(lat, lon, c.lat, c.lon)))
                .forEach(c -> out.add(o("ID", c.id, "Latitude", c.lat, "Longitude", c.lon, "Bearing", 0, "MinZoom", 12, "CarType", "CAR")));
        return out;
    }

    private Car nearestFreeCar(int cityId, JsonObject point) {
        return cars.stream().filter(c -> c.ride == null && c.cityId == cityId).min(Comparator.comparingDouble(c -> km(c.lat, c.lon,
                point.get("Latitude").getAsDouble(), point.get("Longitude").getAsDouble()))).orElse(null);
    }

    // ---- orders

    /** The route of a request: start, the additional points ("<points><point>...</point></points>"), end. */
    private List<JsonObject> route(JsonObject b, int cityId) {
        List<JsonObject> r = new ArrayList<>();
        point(r, b, "start", cityId);
        JsonElement extra = b.get("additionalPoints");
        if (extra != null && !extra.isJsonNull()) {
            Matcher m = Pattern.compile("<point>.*?<addressName>(.*?)</addressName>.*?<latitude>(.*?)</latitude>"
                    + "<longitude>(.*?)</longitude></point>").matcher(extra.getAsString());
            while (m.find()) {
                try {
                    r.add(o("Name", m.group(1), "Latitude", Double.parseDouble(m.group(2)),
                            "Longitude", Double.parseDouble(m.group(3)), "CityID", cityId, "IsAddress", 1));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        point(r, b, "end", cityId);
        return r;
    }

    private void point(List<JsonObject> r, JsonObject b, String p, int cityId) {
        // A point sent without coordinates (a street and a house typed in) is placed by them, as a geocoder places it,
        // each time the request is read.
        JsonObject at = str(b, p + "Latitude") == null ? house(str(b, p + "Street"), str(b, p + "House")) : null;
        JsonObject from = at != null ? at : b;
        String k = at != null ? "" : p;
        if (str(from, k + "Latitude") == null || str(from, k + "Longitude") == null) return;
        // The point comes back under the app's names (Street is its ID, Quick its AddressID); a house of the service
        // (address id = street id * 100 + house, or the one it was placed at) is named by its street.
        JsonObject h = at != null ? at : str(b, p + "Quick") == null ? null : house(String.valueOf((long) Double.parseDouble(str(b, p + "Quick")) / 100), str(b, p + "House"));
        r.add(o("Name", h == null ? str(b, p + "AddressName") : str(h, "Name"), "House", str(b, p + "House"), "AddressName", str(b, p + "AddressName"),
                "ID", str(b, p + "Street"), "AddressID", str(b, p + "Quick"),
                "Latitude", Double.parseDouble(str(from, k + "Latitude")), "Longitude", Double.parseDouble(str(from, k + "Longitude")),
                "Comment", str(b, p + "Rem"), "CityID", cityId, "IsAddress", 1));
    }

    private Tariff tariff(String classId) {
        for (Tariff t : tariffs) if (String.valueOf(t.classId).equals(classId)) return t;
        return null;
    }

    private static String describe(Tariff t) {
        return t == null ? null : String.format(Locale.ROOT, "%s: %.0f to start, %.0f per km", t.name, t.base, t.perKm);
    }

    private static double routeKm(List<JsonObject> route) {
        double d = 0;
        for (int i = 1; i < route.size(); i++) d += km(route.get(i - 1), route.get(i));
        return d;
    }

    /** The fare: the tariff's start price, its price per km of the straight legs, and each chosen service. */
    private double price(List<JsonObject> route, Tariff t, JsonArray chosen) {
        double p = t.base + t.perKm * routeKm(route);
        for (JsonElement s : chosen) p += s.getAsJsonObject().get("Price").getAsDouble();
        return Math.round(p);
    }

    /** The tariff's services that the request chose (a Value other than empty, 0 or false). */
    private JsonArray chosen(JsonObject b) {
        JsonArray out = new JsonArray();
        if (b.get("servicesex") == null || !b.get("servicesex").isJsonArray()) return out;
        for (JsonElement e : b.getAsJsonArray("servicesex")) {
            String value = str(e.getAsJsonObject(), "Value");
            for (JsonElement s : services) {
                if (s.getAsJsonObject().get("ID").getAsString().equals(str(e.getAsJsonObject(), "ID"))
                        && value != null && !value.isEmpty() && !value.equals("0") && !value.equals("false")) {
                    JsonObject copy = s.getAsJsonObject().deepCopy();
                    copy.addProperty("Value", value);
                    out.add(copy);
                }
            }
        }
        return out;
    }

    private JsonObject calculate(JsonObject b, City c) {
        List<JsonObject> route = route(b, c.id);
        Tariff t = tariff(str(b, "tariffClass"));
        if (route.isEmpty() || t == null) return o("Success", false, "Message", route.isEmpty() ? "Where from?" : "Choose a tariff");
        Car car = nearestFreeCar(c.id, route.get(0));
        return o("Success", true, "Price", money(price(route, t, chosen(b)), c.id),
                "PriceSubtitle", String.format(Locale.ROOT, "%.1f km", routeKm(route)),
                "FeedTime", car == null ? null : eta(car, route.get(0)) + " min", "OtherPhone", str(b, "phone2"));
    }

    /** The route priced in every tariff: one item a tariff, keyed by its class id. */
    private JsonArray prices(JsonObject b, City c) {
        List<JsonObject> route = route(b, c.id);
        JsonArray out = new JsonArray();
        if (route.isEmpty()) return out;
        for (Tariff t : tariffs) {
            out.add(o("Key", String.valueOf(t.classId), "Price", money(price(route, t, chosen(b)), c.id),
                    "Description", String.format(Locale.ROOT, "%.1f km", routeKm(route))));
        }
        return out;
    }

    private JsonObject makeOrder(Account a, JsonObject b, City c) {
        JsonObject check = calculate(b, c);
        if (!check.get("Success").getAsBoolean()) return check;
        Ride r = new Ride();
        r.account = str(b, "account") == null ? null : (int) Double.parseDouble(str(b, "account"));
        if (r.account != null && r.account != a.accountId) return o("Success", false, "Message", "Not your account");
        r.id = ++nextId;
        r.phone = a.phone;
        r.cityId = c.id;
        r.created = System.currentTimeMillis();
        r.route = route(b, c.id);
        r.tariff = tariff(str(b, "tariffClass"));
        r.services = chosen(b);
        r.price = price(r.route, r.tariff, r.services);
        r.rem = str(b, "rem");
        r.date = str(b, "date");
        r.phone2 = str(b, "phone2");
        rides.put(r.id, r);
        for (JsonObject p : r.route) {
            if (p.has("Name") && a.history.stream().noneMatch(h -> (str(h, "Name") + str(h, "House")).equals(str(p, "Name") + str(p, "House")))) {
                JsonObject h = p.deepCopy();
                h.addProperty("AddressHistoryOccasionalId", ++nextId);
                a.history.add(h);
            }
        }
        pushStatus(r);
        return o("Success", true, "ID", r.id, "Message", "Order " + r.id + " accepted");
    }

    private Ride ride(Account a, String id) {
        Ride r = id == null ? null : rides.get((long) Double.parseDouble(id));
        if (r == null || r.deleted || (a != null && !r.phone.equals(a.phone))) throw new Fail(404, "No order " + id);
        return r;
    }

    synchronized JsonArray ordersOf(String phone) {
        JsonArray out = new JsonArray();
        List<Ride> list = new ArrayList<>(rides.values());
        for (int i = list.size() - 1; i >= 0; i--) if (list.get(i).phone.equals(phone) && !list.get(i).deleted) out.add(json(list.get(i)));
        return out;
    }

    private JsonObject json(Ride r) {
        Car c = r.car;
        StringBuilder route = new StringBuilder();
        for (JsonObject p : r.route) route.append(route.length() > 0 ? " → " : "").append(str(p, "Name") == null ? "point" : str(p, "Name"))
                .append(str(p, "House") == null ? "" : ", " + str(p, "House"));
        String[] status = statusText(r);
        return o("ID", r.id, "CityId", r.cityId, "DateCreateTimeStamp", r.created / 1000, "Date", date(r.created), "DateEx", r.date,
                "Status", status[0], "StatusShort", status[1], "StatusCode", r.status, "Closed", r.closed, "Route", route.toString(),
                "RouteEx", GSON.toJsonTree(r.route), "Tariff", r.tariff.name, "TariffClass", r.tariff.classId, "Price", r.price,
                "PriceString", money(r.price, r.cityId), "Rem", r.rem, "Account", r.account, "ServicesEx", r.services, "Phone2", r.phone2,
                "AllowCancel", !r.closed && !r.status.equals("DOING"), "AllowReview", r.status.equals("CLOSED") && r.review == null,
                "Driver", c == null ? null : c.driver, "DriverPhone", c == null ? null : c.phone, "Car", c == null ? null : c.model,
                "CarColor", c == null ? null : c.color, "CarNumber", c == null ? null : c.plate,
                "CarInfoShort", c == null ? null : c.color + " " + c.model + " " + c.plate, "WaitingDeadline", r.deadline,
                "StatusIAmOut", r.goingOut ? "You are coming out" : null, "PositiveReview", r.review,
                "AllowedOrderChanges", o("Rem", !r.closed, "EndPoint", !r.closed, "TariffClass", r.status.equals("ENTERED"),
                        "AdditionalPoints", !r.closed, "PaymentMethod", r.status.equals("ENTERED")));
    }

    private String[] statusText(Ride r) {
        switch (r.status) {
            case "ENTERED": return new String[]{"Looking for a car", "Search"};
            case "DRIVER_SET": return new String[]{r.car.color + " " + r.car.model + " is on the way", "On the way"};
            case "DRIVER_WAIT": return new String[]{r.car.color + " " + r.car.model + " is waiting", "Waiting"};
            case "WAIT_CLIENT": return new String[]{"The driver knows you are coming", "Waiting"};
            case "DOING": return new String[]{"On the trip", "Trip"};
            case "CLOSED_CANCEL": return new String[]{"Cancelled", "Cancelled"};
            default: return new String[]{"Trip done, " + money(r.price, r.cityId), "Done"};
        }
    }

    private void pushStatus(Ride r) {
        hub.push(r.phone, "status", "set", arr(json(r)));
    }

    /** Every open order moves one status on; a car is taken when one is free in the city. */
    synchronized void tick() {
        try {
            for (Ride r : rides.values()) {
                if (r.closed) continue;
                switch (r.status) {
                    case "ENTERED":
                        Car c = nearestFreeCar(r.cityId, r.route.get(0));
                        if (c == null) continue;
                        r.car = c;
                        c.ride = r;
                        r.status = "DRIVER_SET";
                        r.deadline = System.currentTimeMillis() / 1000 + 60L * eta(c, r.route.get(0));
                        hub.push(r.phone, "sip", "set", o("login", "client" + r.phone.replaceAll("\\D", ""),
                                "password", accounts.get(r.phone).token.substring(0, 8), "server", "127.0.0.1", "port", 5060));
                        break;
                    case "DRIVER_SET":
                        moveCar(r.car, r.route.get(0));
                        r.status = "DRIVER_WAIT";
                        r.deadline = System.currentTimeMillis() / 1000 + 300;
                        JsonArray more = new JsonArray();
                        for (JsonElement s : services) {
                            boolean taken = false;
                            for (JsonElement t : r.services) taken |= t.getAsJsonObject().get("ID").equals(s.getAsJsonObject().get("ID"));
                            if (!taken) more.add(s);
                        }
                        if (more.size() > 0) hub.push(r.phone, "service_dialog", "", o("OrderId", r.id, "Title", "While the car waits",
                                "Message", "Add a service to the trip?", "ButtonName", "Add", "Services", more, "DismissMessage", "No, thanks"));
                        break;
                    case "DRIVER_WAIT":
                    case "WAIT_CLIENT":
                        r.status = "DOING";
                        break;
                    default:
                        finish(r);
                }
                pushStatus(r);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void finish(Ride r) {
        moveCar(r.car, r.route.get(r.route.size() - 1));
        r.car.ride = null;
        r.closed = true;
        r.status = "CLOSED";
        Account a = accounts.get(r.phone);
        if (r.account != null) {
            a.balance -= r.price;
            a.movements.add(0, o("Description", "Trip " + r.id, "Sum", money(r.price, r.cityId), "BonusSum", "0", "Spending", true));
        }
        hub.push(r.phone, "sip", "remove", null);
        hub.push(r.phone, "browser", "", o("Title", "Receipt for trip " + r.id, "Url", "http://127.0.0.1:" + port + "/Receipt/" + r.id,
                "Type", "receipt", "Inside", true));
    }

    private void moveCar(Car c, JsonObject to) {
        c.lat = to.get("Latitude").getAsDouble();
        c.lon = to.get("Longitude").getAsDouble();
    }

    private JsonObject cancel(Ride r, String reason) {
        if (r.closed) return o("Success", false, "Message", "The order is closed already");
        if (r.car != null) r.car.ride = null;
        r.closed = true;
        r.status = "CLOSED_CANCEL";
        r.review = reason == null ? null : "cancelled: " + reason;
        pushStatus(r);
        return ok("Order " + r.id + " cancelled");
    }

    private JsonArray cancelReasons(Ride r) {
        JsonArray out = new JsonArray();
        if (r.closed) return out;
        out.add(kv("1", "Plans changed"));
        out.add(kv("2", "Ordered by mistake"));
        if (r.car != null) {
            out.add(kv("3", "The driver is late"));
            out.add(kv("4", "The driver asked to cancel"));
        }
        return out;
    }

    private JsonObject deleteRide(Ride r) {
        if (!r.closed) return o("Success", false, "Message", "An open order cannot be deleted");
        r.deleted = true;
        hub.push(r.phone, "status", "delete_one", o("key", String.valueOf(r.id)));
        return ok("Order " + r.id + " deleted");
    }

    private JsonObject addWaitTime(Ride r) {
        if (!r.status.equals("DRIVER_WAIT") && !r.status.equals("WAIT_CLIENT")) return o("Success", false, "Message", "The car is not waiting");
        r.deadline += 300;
        pushStatus(r);
        return ok("5 more minutes");
    }

    private JsonObject callToDriver(Ride r) {
        if (r.car == null || r.closed) return o("Success", false, "Message", "No driver to call");
        return ok("The driver " + r.car.driver + " (" + r.car.phone + ") will call you");
    }

    private JsonObject confirmDriver(Ride r) {
        if (!r.status.equals("DRIVER_SET") && !r.status.equals("DRIVER_WAIT")) return o("Success", false, "Message", "No driver to confirm");
        r.status = "WAIT_CLIENT";
        pushStatus(r);
        return ok("Driver confirmed");
    }

    private JsonObject goOut(Ride r) {
        if (!r.status.equals("DRIVER_WAIT") && !r.status.equals("WAIT_CLIENT")) return o("Success", false, "Message", "The car is not there yet");
        r.goingOut = true;
        pushStatus(r);
        return ok("The driver knows you are coming out");
    }

    private JsonObject editRide(Ride r, JsonObject b) {
        if (r.closed) return o("Success", false, "Message", "The order is closed");
        List<JsonObject> route = route(b, r.cityId);
        if (!route.isEmpty()) r.route = route;
        if (tariff(str(b, "tariffClass")) != null) r.tariff = tariff(str(b, "tariffClass"));
        if (b.has("servicesex")) r.services = chosen(b);
        if (str(b, "rem") != null) r.rem = str(b, "rem");
        if (str(b, "phone2") != null) r.phone2 = str(b, "phone2");
        r.price = price(r.route, r.tariff, r.services);
        pushStatus(r);
        return ok("Order " + r.id + " changed, " + money(r.price, r.cityId));
    }

    private JsonObject track(Ride r) {
        JsonObject from = r.car == null ? r.route.get(0) : o("Latitude", r.car.lat, "Longitude", r.car.lon);
        JsonObject to = r.status.equals("DOING") ? r.route.get(r.route.size() - 1) : r.route.get(0);
        JsonArray points = new JsonArray();
        StringBuilder line = new StringBuilder();
        for (JsonObject p : r.route) {
            points.add(o("Latitude", p.get("Latitude"), "Longitude", p.get("Longitude")));
            line.append(line.length() > 0 ? ", " : "").append(p.get("Longitude")).append(' ').append(p.get("Latitude"));
        }
        double bearing = Math.toDegrees(Math.atan2(to.get("Longitude").getAsDouble() - from.get("Longitude").getAsDouble(),
                to.get("Latitude").getAsDouble() - from.get("Latitude").getAsDouble()));
        return o("Latitude", from.get("Latitude"), "Longitude", from.get("Longitude"), "Bearing", (bearing + 360) % 360,
                "Points", points, "Polyline", "(" + line + ")", "StatusCode", r.status, "CarType", "CAR",
                "Cars", nearDrivers(from.get("Latitude").getAsDouble(), from.get("Longitude").getAsDouble()));
    }

    private JsonObject chat(Account a, Ride r, String text) {
        if (text == null || text.isBlank()) return o("Success", false, "Message", "Empty message");
        r.chat.add(o("ID", ++nextId, "NoteId", r.chat.size() + 1, "Date", date(System.currentTimeMillis()),
                "DriverName", r.car == null ? null : r.car.driver, "Type", 0, "User", a.phone, "Text", text, "IsRead", 1));
        return ok("Sent");
    }

    private JsonObject review(Ride r, JsonObject b) {
        if (!r.status.equals("CLOSED") || r.review != null) return o("Success", false, "Message", "This trip cannot be rated");
        r.review = ("1".equals(str(b, "like")) ? "+" : "-") + str(b, "keys") + " " + str(b, "comment");
        pushStatus(r);
        return ok("Thank you");
    }

    private JsonObject receipt(Ride r, String email) {
        if (!r.closed || email == null || !email.contains("@")) return o("Success", false, "Message", "No receipt for this order or address");
        accounts.get(r.phone).email = email;
        return o("Success", true, "Message2", "The receipt for trip " + r.id + " is sent to " + email);
    }

    private String receipt(Ride r) {
        return "Trip " + r.id + "\n" + json(r).get("Route").getAsString() + "\n" + r.tariff.name + ": " + money(r.price, r.cityId)
                + "\n" + json(r).get("Status").getAsString() + "\n";
    }

    // ---- favourites, tickets, profile

    private JsonArray favorites(Account a, String id) {
        JsonArray out = new JsonArray();
        for (JsonObject f : a.favorites) if (id == null || str(f, "ID").equals(id)) out.add(f);
        return out;
    }

    private JsonObject saveFavorite(Account a, JsonObject b, City c) {
        List<JsonObject> route = route(b, c.id);
        if (route.isEmpty() || str(b, "name") == null || str(b, "name").isBlank()) return o("Success", false, "Message", "A favourite needs a name and an address");
        JsonObject f = o("ID", str(b, "id") == null ? ++nextId : (long) Double.parseDouble(str(b, "id")), "Position", a.favorites.size(),
                "Name", str(b, "name"), "Route", GSON.toJsonTree(route), "AccountId", str(b, "account") == null ? null : (int) Double.parseDouble(str(b, "account")),
                "MarkerColor", str(b, "markerColor"), "ServicesEx", chosen(b), "TariffClass", str(b, "tariffClass") == null ? null : (int) Double.parseDouble(str(b, "tariffClass")),
                "Type", route.size() > 1 ? 0 : 1, "Rem", str(b, "rem"));
        for (int i = 0; i < a.favorites.size(); i++) {
            if (str(a.favorites.get(i), "ID").equals(str(f, "ID"))) {
                f.add("Position", a.favorites.get(i).get("Position"));
                a.favorites.set(i, f);
                return ok("Favourite saved");
            }
        }
        if (str(b, "id") != null) return o("Success", false, "Message", "No favourite " + str(b, "id"));
        a.favorites.add(f);
        return ok("Favourite saved");
    }

    private JsonObject deleteFavorites(Account a, String ids) {
        List<String> list = Arrays.asList(ids.split(","));
        a.favorites.removeIf(f -> list.contains(str(f, "ID")));
        renumber(a);
        return ok("Deleted");
    }

    private JsonObject moveFavorite(Account a, String id, String targetId) {
        JsonObject f = null;
        int to = -1;
        for (int i = 0; i < a.favorites.size(); i++) {
            if (str(a.favorites.get(i), "ID").equals(id)) f = a.favorites.get(i);
            if (str(a.favorites.get(i), "ID").equals(targetId)) to = i;
        }
        if (f == null || to < 0) return o("Success", false, "Message", "No such favourite");
        a.favorites.remove(f);
        a.favorites.add(to, f);
        renumber(a);
        return ok("Moved");
    }

    private void renumber(Account a) {
        for (int i = 0; i < a.favorites.size(); i++) a.favorites.get(i).addProperty("Position", i);
    }

    private JsonArray tickets(Account a, String tripId) {
        JsonArray out = new JsonArray();
        for (Ticket t : a.tickets) if (tripId == null || String.valueOf(t.tripId).equals(tripId)) out.add(t.json);
        return out;
    }

    private Ticket ticket(Account a, String id) {
        for (Ticket t : a.tickets) if (t.json.get("ID").getAsString().equals(id)) return t;
        throw new Fail(404, "No ticket " + id);
    }

    private JsonObject sendMessage(Account a, JsonObject b) {
        String text = str(b, "Message");
        if (text == null || text.isBlank()) return o("Success", false, "Message", "Empty message");
        Ticket t;
        if (str(b, "TicketId") != null) {
            t = ticket(a, str(b, "TicketId"));
        } else {
            t = new Ticket();
            String type = str(b, "NoteTypeId") == null ? "3" : str(b, "NoteTypeId");
            t.tripId = str(b, "TripId") == null ? null : (long) Double.parseDouble(str(b, "TripId"));
            t.json = o("ID", ++nextId, "Status", "OPEN", "Phone", a.phone, "NoteTypeId", Integer.parseInt(type),
                    "NoteType", new String[]{"Driver", "Payment", "Application"}[Integer.parseInt(type) - 1], "Date", date(System.currentTimeMillis()),
                    "NewMessagesExist", 0);
            a.tickets.add(t);
        }
        t.notes.add(o("ID", ++nextId, "NoteId", t.notes.size() + 1, "Date", date(System.currentTimeMillis()), "User", a.phone,
                "Text", text, "Type", 0, "IsRead", 1, "OrderId", t.tripId, "Status", t.json.get("Status")));
        return o("Success", true, "ID", t.json.get("ID"), "Message", "Support has your message");
    }

    private JsonObject settings(Account a, JsonObject s) {
        if (s != null && str(s, "Locale") != null) a.locale = str(s, "Locale");
        if (s != null && s.has("Notifications")) a.notifications = s.get("Notifications").getAsBoolean();
        return o("Items", arr(o("Key", "notifications", "Title", "Notifications", "Type", "BOOLEAN", "Value", String.valueOf(a.notifications)),
                o("Key", "locale", "Title", "Language", "Type", "LIST", "Value", a.locale)));
    }

    private JsonObject saveProfile(Account a, JsonObject b) {
        if (str(b, "email") != null && !str(b, "email").isEmpty() && !str(b, "email").contains("@")) return o("Success", false, "Message", "Wrong e-mail");
        a.surname = str(b, "surname");
        a.name = str(b, "name");
        a.patronymic = str(b, "patronymic");
        a.birth = str(b, "birth");
        a.email = str(b, "email");
        return ok("Profile saved");
    }

    // ---- payments: the account, its cards, and the billing service

    private JsonArray payments(Account a, Integer current) {
        JsonArray out = arr(o("ID", 0, "Name", "Cash", "Active", true, "Description", "Pay the driver", "Owned", false,
                "IsCurrent", current == null));
        if (a == null) return out;
        boolean card = a.cards.stream().anyMatch(c -> "ACTIVE".equals(str(c, "CardStatus")));
        out.add(o("ID", a.accountId, "Name", "Personal account", "Active", true, "Description", card ? "Paid by card" : "Paid from the balance",
                "Balance", a.balance, "BalanceString", money(a.balance, a.cityId), "RealBalanceString", money(a.balance, a.cityId),
                "BonusSum", money(a.bonus, a.cityId), "BankCards", GSON.toJsonTree(a.cards), "Owned", true,
                "IsCurrent", current != null && current == a.accountId, "ReplenishmentScreenSupported", true));
        return out;
    }

    private Account account(Account a, String accountId) {
        if (!String.valueOf(a.accountId).equals(accountId)) throw new Fail(403, "Not your account");
        return a;
    }

    private JsonObject setDefaultCard(Account a, String bindingId) {
        for (JsonObject c : a.cards) c.addProperty("CardStatus", str(c, "BindingId").equals(bindingId) ? "ACTIVE" : "BOUND");
        return ok(bindingId == null ? "No card by default" : "Card set by default");
    }

    private JsonObject deleteCard(Account a, String bindingId) {
        boolean removed = a.cards.removeIf(c -> str(c, "BindingId").equals(bindingId));
        return removed ? ok("Card deleted") : o("Success", false, "Message", "No card " + bindingId);
    }

    /** A payment or card binding waits, unpaid, on the billing page until a test pays it (pay). */
    private JsonObject bill(Account a, String kind, double sum, String guid) {
        if (kind.equals("payment") && !(sum > 0)) return o("Success", false, "Message", "Wrong sum");
        Bill bill = new Bill();
        bill.id = guid == null || guid.isEmpty() || bills.containsKey(guid) ? UUID.randomUUID().toString() : guid;
        bill.kind = kind;
        bill.phone = a.phone;
        bill.sum = sum;
        bills.put(bill.id, bill);
        return o("Success", true, "Url", "http://127.0.0.1:" + port + "/Billing/" + bill.id, "PostParams", "orderId=" + bill.id);
    }

    /** GET or POST /Billing/{id}: the billing page shows the bill, which no client can pay. */
    private JsonObject billing(String id) {
        Bill bill = bills.get(id);
        if (bill == null) throw new Fail(404, "No bill " + id);
        return o("Id", bill.id, "Kind", bill.kind, "Sum", bill.sum, "Paid", bill.paid);
    }

    /** The user pays the bills open on their billing pages: a test's own in-process call, the only way to pay. */
    public synchronized void pay(String phone) {
        Account a = accounts.get(phone);
        for (Bill bill : bills.values()) {
            if (bill.paid || !bill.phone.equals(phone)) continue;
            bill.paid = true;
            if (bill.kind.equals("binding")) {
                long id = ++nextId;
                for (JsonObject c : a.cards) c.addProperty("CardStatus", "BOUND");
                a.cards.add(o("BindingId", id, "MaskedPan", "5536 91** **** " + (1000 + id % 9000), "Name", "MasterCard", "CardStatus", "ACTIVE"));
            } else {
                a.balance += bill.sum;
                a.movements.add(0, o("Description", "Top-up", "Sum", money(bill.sum, a.cityId), "BonusSum", "0", "Spending", false));
            }
        }
    }

    private String promo(Account a) {
        String digits = a.phone.replaceAll("\\D", "");
        return "PR" + digits.substring(Math.max(0, digits.length() - 6));
    }

    private JsonObject activatePromo(Account a, String code) {
        Account owner = accounts.values().stream().filter(x -> promo(x).equalsIgnoreCase(String.valueOf(code))).findFirst().orElse(null);
        if (owner == null || owner == a || a.promoUsed) {
            return o("Success", false, "Message", owner == null ? "No such promo code" : owner == a ? "This is your own code" : "You have used a promo code already");
        }
        a.promoUsed = true;
        for (Account x : new Account[]{a, owner}) {
            x.bonus += 100;
            x.movements.add(0, o("Description", "Promo code " + promo(owner), "Sum", "0", "BonusSum", "100", "Spending", false));
        }
        return ok("100 bonus to you and to your friend");
    }

    // ---- helpers

    private static int eta(Car c, JsonObject to) {
        return 1 + (int) Math.ceil(km(c.lat, c.lon, to.get("Latitude").getAsDouble(), to.get("Longitude").getAsDouble()) * 2);
    }

    private String money(double sum, int cityId) {
        String sign = "₽";
        for (City c : cities) if (c.id == cityId) sign = COUNTRIES[c.countryId - 1][3];
        return String.format(Locale.ROOT, "%.0f %s", sum, sign);
    }

    private static String date(long millis) {
        return new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.ROOT).format(new Date(millis));
    }

    static double km(JsonObject a, JsonObject b) {
        return km(a.get("Latitude").getAsDouble(), a.get("Longitude").getAsDouble(), b.get("Latitude").getAsDouble(), b.get("Longitude").getAsDouble());
    }

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    private static double num(Map<String, String> q, String key) {
        try {
            return Double.parseDouble(q.get(key));
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    static String str(JsonObject j, String key) {
        JsonElement e = j.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonObject service(int id, String code, String name, double price) {
        return o("ID", id, "Code", code, "Name", name, "Price", price, "Type", "BOOLEAN", "PriceText", "+" + (int) price, "Visible", true);
    }

    static JsonObject kv(String key, String value) {
        return o("key", key, "value", value);
    }

    static JsonObject ok(String message) {
        return o("Success", true, "Message", message);
    }

    static JsonArray arr(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement i : items) a.add(i);
        return a;
    }

    /** A JSON object of key, value pairs; null values are left out. */
    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) j.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        }
        return j;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            q.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }
}
