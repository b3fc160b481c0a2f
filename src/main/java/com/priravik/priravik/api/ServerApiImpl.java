/*
 * Client for the app's HTTP backend, where each public method gathers query parameters, usually
 * mixing call-specific values with a caller-supplied common map, and hands them to the private
 * helpers. Those helpers build a URL under baseUrl with the action as one path segment, append a
 * "sig" parameter computed by the native getSignature over the query, run the call synchronously
 * through the injected OkHttpClient wrapped for Firebase Performance, and decode the body with
 * Gson. Requests carrying a JSON body become POSTs and the rest GETs. setBaseUrl must be called
 * before any request, because every build parses baseUrl afresh. Calls block the calling thread
 * and throw IOException on network failure.
 */
package com.priravik.priravik.api;

import android.content.Context;

import androidx.collection.ArrayMap;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.domain.ride.Order;
import com.priravik.priravik.model.Address;
import com.priravik.priravik.model.BankCard;
import com.priravik.priravik.model.CalculateResponse;
import com.priravik.priravik.model.CarInfo;
import com.priravik.priravik.model.DriverNote;
import com.priravik.priravik.model.FeedbackRequest;
import com.priravik.priravik.model.KeyValue;
import com.priravik.priravik.model.Labeled;
import com.priravik.priravik.model.MapJsonRequest;
import com.priravik.priravik.model.MessageResponse;
import com.priravik.priravik.model.OrderItem;
import com.priravik.priravik.model.PaymentResult;
import com.priravik.priravik.model.PromoCode;
import com.priravik.priravik.model.RouteInfo;
import com.priravik.priravik.model.ServiceOption;
import com.priravik.priravik.model.SuccessMessageResponse;
import com.priravik.priravik.model.Tooltip;
import com.priravik.priravik.model.Transaction;
import com.priravik.priravik.util.LanguageHandler;

import org.osmdroid.api.IGeoPoint;

import ru.priravik.tools.AppLogger;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ServerApiImpl {

    static {
        // Loads the native library behind getSignature. A load failure is only printed, so the
        // class still loads; the error then shows up when computeSignature catches it and returns
        // null.
        try {
            System.loadLibrary("priravik");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Root address under which every request is built; it stays null until setBaseUrl runs.
     */
    private String baseUrl;
    private OkHttpClient httpClient;
    private Gson gson;

    public ServerApiImpl(OkHttpClient httpClient, Gson gson) {
        this.httpClient = httpClient;
        this.gson = gson;
    }

    /**
     * The argument must be non-null, because equals is called on it; a value equal to the current
     * one leaves the field unchanged.
     */
    public void setBaseUrl(String baseUrl) {
        if (!baseUrl.equals(this.baseUrl)) {
            this.baseUrl = baseUrl;
        }
    }


    /**
     * Only the body is read, so any HTTP status is decoded the same way. ResponseBody.string()
     * reads the whole body and closes it, which releases the response.
     */
    private <T> T parseResponse(Response response, Class<T> returnType) throws IOException {
        return gson.fromJson(response.body().string(), returnType);
    }

    /**
     * Same as parseResponse, but takes a TypeToken so generic results such as List<Address> keep
     * their element type through Gson.
     */
    private <T> T parseResponseType(Response response, TypeToken<T> type) throws IOException {
        return gson.fromJson(response.body().string(), type.getType());
    }


    /**
     * Wraps the native call so that any Throwable, including a library that failed to load, is
     * printed and turns into a null signature instead of breaking the request build.
     */
    private String computeSignature(final Context appContext, final String query) {
        try {
            return getSignature(appContext, query);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }


    /**
     * Implemented in the priravik native library; it takes the application context and the query
     * text and returns the value sent as sig.
     */
    private native String getSignature(Context appContent, String query);


    /**
     * With no JSON body, buildSignedRequest leaves the request as a GET.
     */
    private Request buildRequest(final Map<String, String> params, final String action) {
        return buildSignedRequest(params, (String) null, action);
    }

    /**
     * The POST body is the string jsonParams.getLabel() returns, sent as JSON, while params still
     * form the signed query.
     */
    private Request buildRequestFrom(final Map<String, String> params, final Labeled jsonParams, final String action) {
        return buildSignedRequest(params, jsonParams.getLabel(), action);
    }

    private Request buildSignedRequest(
        final Map<String, String> params,
        final String requestBody,
        final String action
    ) {
        // The action becomes one path segment after baseUrl, and each map entry a query parameter
        // in the map's iteration order; that order fixes the exact query text that gets signed.
        HttpUrl.Builder builder = HttpUrl.parse(baseUrl).newBuilder();
        builder.addPathSegment(action);

        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }

        // the signature covers the query built so far
        HttpUrl url = builder.build();
        // query() returns the decoded form, for example sum=100&guid=ab, so the signature is
        // computed over decoded text and sig itself is not part of it.
        String query = url.query();

        String signature = computeSignature(PriravikApplication.getAppContext(), query);
        // Added as an already-encoded parameter, so the signature text goes into the URL without
        // further escaping; a null signature is added as a bare name with no value.
        builder.addEncodedQueryParameter("sig", signature);
        // Rebuilding from the same builder keeps every earlier parameter, with sig as the last
        // one.
        HttpUrl signedURL = builder.build();

        final Request.Builder request = new Request.Builder();
        request.url(signedURL);

        // Only a non-null body switches the method to POST with a UTF-8 JSON content type;
        // otherwise Request.Builder keeps its default GET.
        if (requestBody != null) {
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestBody);
            request.post(body);
        }

        return request.build();
    }

    /**
     * Shared GET path for results with a plain class type: build and sign, execute synchronously
     * on the caller's thread, then decode the body.
     */
    private <T> T executeRequest(
            final Map<String, String> params,
            final String action,
            final Class<T> returnType
    ) throws IOException {
        Request request = buildRequest(params, action);
        Response response = FirebasePerfOkHttpClient.execute(this.httpClient.newCall(request));
        return parseResponse(response, returnType);
    }


    /**
     * Same as executeRequest, but decodes through a TypeToken so generic list results keep their
     * element type.
     */
    private <T> T executeRequestType(
        final Map<String, String> params,
        final String action,
        final TypeToken<T> type
    ) throws IOException {
        Request request = buildRequest(params, action);
        Response response = FirebasePerfOkHttpClient.execute(httpClient.newCall(request));
        return parseResponseType(response, type);
    }

    /**
     * common is added last, so any key it shares with sum or guid replaces the value set here.
     */
    public PaymentResult addAcquiringPayment(String sum, String guid, Map<String, String> common) throws IOException {
        Map<String, String> params = new ArrayMap<>();
        params.put("sum", sum);
        params.put("guid", guid);
        params.putAll(common);

        return executeRequest(params, Action.ACQUIRING_ADD_PAY.getPath(), PaymentResult.class);
    }

    /**
     * commonParams are added last and win over promo on a clashing key.
     */
    public SuccessMessageResponse activatePromo(String promo, Map<String, String> commonParams) throws IOException {
        Map<String, String> params = new ArrayMap<>();
        params.put("promo", promo);
        params.putAll(commonParams);

        return executeRequest(params, Action.ACTIVATE_PROMO.getPath(), SuccessMessageResponse.class);
    }

    /**
     * Here commonParams go in first, so point, ismap and the coordinates override them. pointId
     * must be non-null. Coordinates use Locale.ENGLISH with ten decimals, so 55.75 becomes
     * "55.7500000000" with a dot whatever the device locale.
     */
    public List<Address> getAddressesByPoint(IGeoPoint geoPoint, Integer pointId, Map<String, String> commonParams) throws IOException {
        Map<String, String> params = new ArrayMap<>();
        params.putAll(commonParams);
        params.put("point", pointId.toString());
        params.put("ismap", Integer.toString(1));
        params.put("latitude", String.format(Locale.ENGLISH, "%.10f", geoPoint.getLatitude()));
        params.put("longitude", String.format(Locale.ENGLISH, "%.10f", geoPoint.getLongitude()));

        // Same action as searchAddresses; this call is told apart by ismap and the coordinates.
        return executeRequestType(params, Action.ADRESSES_EX.getPath(), new TypeToken<List<Address>>() {});
    }

    /**
     * Coordinates are formatted as in getAddressesByPoint and override same-named common keys,
     * since they are put after them.
     */
    public List<CarInfo> getNearDrivers(IGeoPoint geoPoint, Map<String, String> commonParams) throws IOException {
        Map<String, String> params = new ArrayMap<>();
        params.putAll(commonParams);
        params.put("latitude", String.format(Locale.ENGLISH, "%.10f", geoPoint.getLatitude()));
        params.put("longitude", String.format(Locale.ENGLISH, "%.10f", geoPoint.getLongitude()));

        return executeRequestType(params, Action.NEAR_DRIVERS.getPath(), new TypeToken<List<CarInfo>>() {});
    }

    /**
     * query and placeId are sent only when non-null, and voiceSearch only when isVoice is true;
     * commonParams come last and can override any of them.
     */
    public List<Address> searchAddresses(Integer point, String query, Integer placeId, boolean isVoice, Map<String, String> commonParams) throws IOException {
        Map<String, String> params = new ArrayMap<>();
        params.put("point", point.toString());
        if (query != null) {
            params.put("query", query);
        }
        if (placeId != null) {
            params.put("placeId", placeId.toString());
        }
        if (isVoice) {
            params.put("voiceSearch", "1");
        }
        params.putAll(commonParams);

        return executeRequestType(params, Action.ADRESSES_EX.getPath(), new TypeToken<List<Address>>() {});
    }

    /**
     * POST whose JSON body comes from params.getLabel(), while commonParams alone make up the
     * signed query.
     */
    public CalculateResponse calculateOrder(MapJsonRequest params, Map<String, String> commonParams) throws IOException {
        Request request = buildRequestFrom(commonParams, params, Action.CALCULATE.getPath());
        Response response = FirebasePerfOkHttpClient.execute(this.httpClient.newCall(request));
        return parseResponse(response, CalculateResponse.class);

    }

    /**
     * orderId must be non-null, because toString is called on it.
     */
    public List<KeyValue> getCancelReasons(Long orderId, Map<String, String> commonParams) throws IOException {
        Map<String, String> params = new ArrayMap<>();
        params.put("orderId", orderId.toString());
        params.putAll(commonParams);

        return executeRequestType(params, Action.CANCEL_REASONS.getPath(), new TypeToken<List<KeyValue>>() {});
    }

    public List<Transaction> getAccountMovements(int accountId, Map<String, String> commonParams) throws IOException {
        Map<String, String> params = new ArrayMap<>();
        params.put("id", String.valueOf(accountId));
        params.putAll(commonParams);

        return executeRequestType(params, Action.ACCOUNT_MOVEMENTS.getPath(), new TypeToken<List<Transaction>>() {});
    }

    public List<BankCard> getBankCards(int accountId, Map<String, String> commonParams) throws IOException {
        Map<String, String> params = new ArrayMap<>();
        params.put("accountId", String.valueOf(accountId));
        params.putAll(commonParams);

        return executeRequestType(params, Action.BANK_CARDS.getPath(), new TypeToken<List<BankCard>>() {});
    }

    /**
     * A TypeToken of a plain class decodes the same way executeRequest would.
     */
    public PaymentResult deleteAlfaBinding(int accountId, long bindingId, Map<String, String> commonParams) throws IOException {
        Map<String, String> params = new ArrayMap<>();
        params.put("accountId", String.valueOf(accountId));
        params.put("bindingId", String.valueOf(bindingId));
        params.putAll(commonParams);

        return executeRequestType(params, Action.ALFA_DELETE_BINDING.getPath(), new TypeToken<PaymentResult>() {});
    }

    /**
     * A null cancelType leaves cancelType out, and only its key is sent, not its value.
     */
    public SuccessMessageResponse cancelOrder(Long id, KeyValue cancelType, Map<String, String> commonParams) throws IOException {
        Map<String, String> params = new ArrayMap<>();
        params.put("id", id.toString());
        if (cancelType != null) {
            params.put("cancelType", cancelType.key);
        }
        params.putAll(commonParams);

        return executeRequest(params, Action.CANCEL_ORDER.getPath(), SuccessMessageResponse.class);
    }

    public List<DriverNote> getChatMessages(Long id, Map<String, String> commonParams) throws IOException {
        Map<String, String> params = new ArrayMap<>();
        params.put("id", id.toString());
        params.putAll(commonParams);

        return executeRequestType(params, Action.CHAT_MESSAGES.getPath(), new TypeToken<List<DriverNote>>() {});
    }

    public SuccessMessageResponse clientGoOut(Long id, Map<String, String> commonParams) throws IOException {
        Map<String, String> params = new ArrayMap<>();
        params.put("id", id.toString());
        params.putAll(commonParams);

        return executeRequest(params, Action.CLIENT_GO_OUT.getPath(), SuccessMessageResponse.class);
    }

    /**
     * commonParams go first; addressId and streetId are left out when null, while house is put in
     * every case.
     */
    public List<String> getMeetPoints(Integer addressId, Integer streetId, String house, Map<String, String> commonParams) throws IOException {
        Map<String, String> params = new ArrayMap<>();
        params.putAll(commonParams);
        if (addressId != null) params.put("addressId", addressId.toString());
        if (streetId != null) params.put("streetId", streetId.toString());

        params.put("house", house);

        return executeRequestType(params, Action.GET_MEET_POINTS.getPath(), new TypeToken<List<String>>() {});
    }

    public PaymentResult createAlfaBinding(int accountId, Map<String, String> commonParams) throws IOException {
        Map<String, String> params = new ArrayMap<>();
        params.put("accountId", String.valueOf(accountId));
        params.putAll(commonParams);

        return executeRequestType(params, Action.ALFA_CREATE_BINDING.getPath(), new TypeToken<PaymentResult>() {});
    }

    /**
     * A null bindingId leaves the parameter out of the query.
     */
    public SuccessMessageResponse setDefaultBankCard(int accountId, Long bindingId, Map<String, String> commonParams) throws IOException {
        Map<String, String> params = new ArrayMap<>();
        params.put("accountId", String.valueOf(accountId));
        if (bindingId != null) params.put("bindingId", String.valueOf(bindingId));

        params.putAll(commonParams);

        return executeRequest(params, Action.SET_DEFAULT_BANK_CARD.getPath(), SuccessMessageResponse.class);
    }

    public SuccessMessageResponse addWaitTime(long id, Map<String, String> commonParams) throws IOException {
        Map<String, String> params = new ArrayMap<>();
        params.put("id", String.valueOf(id));
        params.putAll(commonParams);

        return executeRequest(params, Action.ADD_WAIT_TIME.getPath(), SuccessMessageResponse.class);
    }

    /**
     * Returns the raw response body without passing it through Gson, so the caller gets the server
     * text as is.
     */
    public String getTariffDescription(Integer classId, Map<String, String> commonParams) throws IOException {
        Map<String, String> params = new ArrayMap<>();
        params.putAll(commonParams);
        params.put("classId", classId.toString());
        Request request = buildRequest(params, Action.GET_TARIFF_DESCRIPTION.getPath());
        Response response = FirebasePerfOkHttpClient.execute(this.httpClient.newCall(request));
        return response.body().string();
    }

    /**
     * Only the order's orderId is taken from order, and it overrides any id in commonParams.
     */
    public SuccessMessageResponse deleteHistoryItem(Order order, Map<String, String> commonParams) throws IOException {
        Map<String, String> params = new ArrayMap<>();
        params.putAll(commonParams);
        params.put("id", String.valueOf(order.orderId));

        return executeRequest(params, Action.HISTORY_DELETE.getPath(), SuccessMessageResponse.class);
    }

    /**
     * The caller's map is the whole query, signed as given.
     */
    public PromoCode getMyPromo(Map<String, String> params) throws IOException {
        return executeRequest(params, Action.GET_MY_PROMO.getPath(), PromoCode.class);
    }


    public SuccessMessageResponse setOrder(MapJsonRequest params, Map<String, String> commonParams) throws IOException {
        Request request = buildRequestFrom(commonParams, params, Action.ORDER_SET.getPath());
        Response response = FirebasePerfOkHttpClient.execute(this.httpClient.newCall(request));
        return parseResponse(response, SuccessMessageResponse.class);
    }

    // statuses for all orders
    public List<Order> getStatuses(Map<String, String> params) throws IOException {
        return executeRequestType(params, Action.STATUS.getPath(), new TypeToken<List<Order>>() {});
    }

    // status for one order
    public Order getOrderStatus(Long orderId, Map<String, String> commonParams) throws IOException {
        Map<String, String> params = new ArrayMap<>();
        params.put("id", orderId.toString());
        params.putAll(commonParams);

        // Same action as getStatuses, narrowed by id; the first list entry is returned, and a null
        // or empty list gives null.
        List<Order> orders = executeRequestType(params, Action.STATUS.getPath(), new TypeToken<List<Order>>() {});

        if (orders != null && !orders.isEmpty()) {
            return orders.get(0);
        } else {
            return null;
        }
    }


    public Tooltip getReplenishmentInfo(Map<String, String> params) throws IOException {
        return executeRequest(params, Action.REPLENISHMENT_INFO.getPath(), Tooltip.class);
    }


    /**
     * Logs the full signed URL, sig included, before the call is executed.
     */
    public SuccessMessageResponse saveOrderReview(FeedbackRequest params, Map<String, String> commonParams) throws IOException {
        Request request = buildRequestFrom(commonParams, params, Action.SAVE_ORDER_REVIEW_POST.getPath());
        AppLogger.info("com.priravik.priravik.network", request.url().toString());
        Response response = FirebasePerfOkHttpClient.execute(this.httpClient.newCall(request));
        return parseResponse(response, SuccessMessageResponse.class);
    }

    /**
     * action is a raw path segment supplied by the caller; the body goes through Gson as a String,
     * unlike getTariffDescription, which returns the body as is.
     */
    public String getText(String action, Map<String, String> params) throws IOException {
        return executeRequest(params, action, String.class);
    }


    public MessageResponse sendReceipt(Long orderId, String email, Map<String, String> commonParams) throws IOException {
        Map<String, String> params = new ArrayMap<>();
        params.putAll(commonParams);
        params.put("id", orderId.toString());
        params.put("email", email);

        return executeRequest(params, Action.SEND_RECEIPT.getPath(), MessageResponse.class);
    }

    /**
     * text is left out when null; commonParams are added first, so id and text override them.
     */
    public SuccessMessageResponse sendChatMessage(Long orderId, String text, Map<String, String> commonParams) throws IOException {
        Map<String, String> params = new ArrayMap<>();
        params.putAll(commonParams);
        params.put("id", orderId.toString());

        if (text != null) {
            params.put("text", text);
        }

        return executeRequest(params, Action.SEND_CHAT_MESSAGE.getPath(), SuccessMessageResponse.class);
    }


    /**
     * The caller picks the action; the body comes from params.getLabel() and the reply is decoded
     * as a list.
     */
    public List<OrderItem> getOrderItems(Action action, MapJsonRequest params, Map<String, String> commonParams) throws IOException {
        Request request = buildRequestFrom(commonParams, params, action.getPath());
        Response response = FirebasePerfOkHttpClient.execute(httpClient.newCall(request));
        return parseResponseType(response, new TypeToken<List<OrderItem>>() {});
    }

    public RouteInfo trackOrder(Long orderId, Map<String, String> commonParams) throws IOException {
        Map<String, String> params = new ArrayMap<>();
        params.putAll(commonParams);
        params.put("id", orderId.toString());

        return executeRequest(params, Action.TRACK_ORDER.getPath(), RouteInfo.class);

    }

    /**
     * street must be non-null; street and house override same-named common keys.
     */
    public Boolean validatePoint(Integer street, String house, Map<String, String> commonParams) throws IOException {
        Map<String, String> params = new ArrayMap<>();
        params.putAll(commonParams);
        params.put("street", street.toString());
        params.put("house", house);

        return executeRequest(params, Action.VALIDATE_POINT.getPath(), Boolean.class);
    }


    public SuccessMessageResponse setMessageStatus(
        String id,
        String status,
        String data,
        String messageType,
        String orderId,
        String btnType,
        Map<String, String> commonParams)
        throws IOException {
        // Each optional argument is left out when null; messageType is sent under the lowercase
        // key messagetype.
        Map<String, String> params = new ArrayMap<>();
        params.putAll(commonParams);
        if (id != null) {
            params.put("id", id);
        }
        if (status != null) {
            params.put("status", status);
        }
        if (data != null) {
            params.put("data", data);
        }
        if (messageType != null) {
            params.put("messagetype", messageType);
        }
        if (orderId != null) {
            params.put("orderId", orderId);
        }
        if (btnType != null) {
            params.put("btnType", btnType);
        }

        // The locale override applies only when a current language is set; otherwise any locale
        // from commonParams stays.
        LanguageHandler languageHandler = LanguageHandler.Companion.getInstance();
        if (languageHandler.getCurrentLanguage() != null) {
            String message = languageHandler.getCurrentLanguage().getServerCode();
            // locale is taken from the current app language, when one is chosen, and overrides any
            // locale in commonParams.
            params.put("locale", message);
        }

        return executeRequest(params, Action.SET_MESSAGE_STATUS.getPath(), SuccessMessageResponse.class);
    }

    // the order id and services are sent as a JSON body
    public SuccessMessageResponse setServices(Long orderId, List<ServiceOption> servicesEx, Map<String, String> commonParams) throws IOException {
        // An Object-valued map lets the service list serialize as a JSON array next to the id
        // string; serialization uses a default Gson instance rather than the injected gson.
        Map<String, Object> map = new ArrayMap<>();
        map.put("id", orderId.toString());
        map.put("servicesex", servicesEx);

        // Calls buildSignedRequest directly with the JSON text, so the request is a POST whose
        // signed query comes only from commonParams.
        Request request = buildSignedRequest(commonParams, new Gson().toJson(map), Action.SET_SERVICES.getPath());
        Response response = FirebasePerfOkHttpClient.execute(httpClient.newCall(request));
        return parseResponse(response, SuccessMessageResponse.class);
    }
}
