/*
 * HTTP client for the server's JSON API, shared as one instance that holds the application
 * context. Each public method only builds a path relative to the server address, an optional JSON
 * body and the expected reply type, then hands them to request. request returns a LiveData at once
 * and runs execute on a cached thread pool. execute adds the stored API key and token as headers,
 * sends the request, and turns the status, the reply text or a failure into one ApiResponse. IO
 * and JSON errors become status 500 with the no-connection message.
 */
package ir.elnonor.pishkhan.Networking;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ir.elnonor.pishkhan.Components.KioskDeserializer;
import ir.elnonor.pishkhan.Networking.Responses.ApiKeyResponse;
import ir.elnonor.pishkhan.Networking.Responses.CategoriesResponse;
import ir.elnonor.pishkhan.Networking.Responses.IssuesResponse;
import ir.elnonor.pishkhan.Networking.Responses.KioskResponse;
import ir.elnonor.pishkhan.Networking.Responses.LinkResponse;
import ir.elnonor.pishkhan.Networking.Responses.LoginResponse;
import ir.elnonor.pishkhan.Networking.Responses.PurchaseResponse;
import ir.elnonor.pishkhan.Networking.Responses.SourceResponse;
import ir.elnonor.pishkhan.Networking.Responses.SourcesResponse;
import ir.elnonor.pishkhan.Networking.Responses.TransactionResponse;
import ir.elnonor.pishkhan.Networking.Responses.VersionInfoResponse;
import ir.elnonor.pishkhan.R;
import ir.elnonor.pishkhan.model.KCollection;
import ir.elnonor.pishkhan.model.Profile;

/**
 * Talks to the server. Every call runs on a background thread and delivers exactly one
 * {@link ApiResponse} to the returned {@link LiveData}.
 */
public class ServiceHelper {
    /**
     * The default preference that holds the server's base address; the string resource
     * server_address gives it when unset.
     */
    public static final String SERVER_ADDRESS = "SERVER_ADDRESS";

    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still make a
     * single instance; context arguments passed on later calls are ignored.
     */
    private static ServiceHelper instance;

    private final Context mContext;
    /**
     * Shared by all parsing here and exposed through getConverter, so other code reads KCollection
     * the same way.
     */
    private final Gson mConverter = new GsonBuilder().registerTypeAdapter(KCollection.class, new KioskDeserializer()).create();
    /**
     * A cached pool starts threads as needed and reuses idle ones, so slow requests do not hold
     * each other up.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    private ServiceHelper(Context context) {
        // Only the application context is kept, since this singleton outlives any activity that
        // first asks for it.
        mContext = context.getApplicationContext();
    }

    public static synchronized ServiceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ServiceHelper(context);
        }
        return instance;
    }

    public Gson getConverter() {
        return mConverter;
    }

    /**
     * @return the server's base address: the SERVER_ADDRESS setting, or the string server_address
     */
    public String getServerAddress() {
        // Read on each request, so a changed setting takes effect on the next call. Paths are
        // appended with no separator: a base ending in "/" plus "user" makes ".../user".
        return PreferenceManager.getDefaultSharedPreferences(mContext)
                .getString(SERVER_ADDRESS, mContext.getString(R.string.server_address));
    }

    /**
     * The passed context supplies the display metrics. This request is the only one that execute
     * sends without X-Api-Key.
     */
    public LiveData<ApiResponse<ApiKeyResponse>> getApiKey(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        JsonObject device = new JsonObject();
        device.addProperty("platform_type", "android");
        device.addProperty("platform_version", Build.VERSION.RELEASE);
        device.addProperty("manufacturer", Build.MANUFACTURER);
        device.addProperty("model", Build.MODEL);
        device.addProperty("locale", Locale.getDefault().toString());
        // Width and height in pixels, for example "1080x1920".
        device.addProperty("screen_size", metrics.widthPixels + "x" + metrics.heightPixels);
        device.addProperty("app_version", "3.1.0");
        return request("POST", "device", device, ApiKeyResponse.class, null);
    }

    public LiveData<ApiResponse<LoginResponse>> getUserData() {
        return request("GET", "user", null, LoginResponse.class, null);
    }

    public LiveData<ApiResponse<IssuesResponse>> getPishkhan(String date) {
        // A null date leaves out the query string, so the path is just "pishkhan".
        return request("GET", "pishkhan" + query("date", date), null, IssuesResponse.class, null);
    }

    public LiveData<ApiResponse<VersionInfoResponse>> getVersionInfo() {
        return request("GET", "version", null, VersionInfoResponse.class, null);
    }

    public LiveData<ApiResponse<CategoriesResponse>> getCategories() {
        return request("GET", "categories", null, CategoriesResponse.class, null);
    }

    public LiveData<ApiResponse<KioskResponse>> getKiosk(String category) {
        // The category is encoded as one path segment, so characters such as "/" inside it cannot
        // add segments.
        return request("GET", "kiosk/" + encode(category), null, KioskResponse.class, null);
    }

    public LiveData<ApiResponse<SourcesResponse>> getSources(String query) {
        return request("GET", "sources" + query("q", query), null, SourcesResponse.class, null);
    }

    public LiveData<ApiResponse<TransactionResponse>> getTransactionHistory() {
        return request("GET", "transactions", null, TransactionResponse.class, null);
    }

    public LiveData<ApiResponse<IssuesResponse>> getLibrary() {
        return request("GET", "library", null, IssuesResponse.class, null);
    }

    public LiveData<ApiResponse<IssuesResponse>> getCollection(String id) {
        return request("GET", "collections/" + encode(id), null, IssuesResponse.class, null);
    }

    public LiveData<ApiResponse<SourceResponse>> getSource(long sourceId) {
        return request("GET", "sources/" + sourceId, null, SourceResponse.class, null);
    }

    public LiveData<ApiResponse<IssuesResponse>> getArchive(int sourceId, String startDate, String endDate) {
        String path = "sources/" + sourceId + "/issues" + query("from", startDate);
        // "to" joins with "&" when "from" is present and with "?" otherwise. Source 5 with both
        // dates gives "sources/5/issues?from=A&to=B"; with only an end date it gives
        // "sources/5/issues?to=B".
        if (endDate != null) {
            path += (path.contains("?") ? "&" : "?") + "to=" + encode(endDate);
        }
        return request("GET", path, null, IssuesResponse.class, null);
    }

    public LiveData<ApiResponse<Void>> addToFavorites(int sourceId) {
        // Void.class tells execute not to parse any reply; callers only look at the status and the
        // error message.
        return request("POST", "favorites/" + sourceId, null, Void.class, null);
    }

    public LiveData<ApiResponse<Void>> removeFromFavorites(int sourceId) {
        return request("DELETE", "favorites/" + sourceId, null, Void.class, null);
    }

    public LiveData<ApiResponse<Void>> changeUserPassword(String email, String newPassword, String confirmPassword, String oldPassword) {
        JsonObject body = new JsonObject();
        body.addProperty("email", email);
        body.addProperty("password", newPassword);
        body.addProperty("confirm_password", confirmPassword);
        body.addProperty("old_password", oldPassword);
        return request("POST", "password", body, Void.class, null);
    }

    public LiveData<ApiResponse<Void>> createUser(String email, String password, String confirmPassword) {
        JsonObject body = new JsonObject();
        body.addProperty("email", email);
        body.addProperty("password", password);
        body.addProperty("confirm_password", confirmPassword);
        return request("POST", "users", body, Void.class, null);
    }

    /**
     * @param credentials Base64 of "email:password", sent as HTTP Basic authorization
     */
    public LiveData<ApiResponse<LoginResponse>> login(String credentials) {
        // The credentials travel in the Authorization header; this POST has no body.
        return request("POST", "login", null, LoginResponse.class, "Basic " + credentials);
    }

    public LiveData<ApiResponse<LinkResponse>> recoverPassword(String email) {
        return request("POST", "password/recover", emailBody(email), LinkResponse.class, null);
    }

    public LiveData<ApiResponse<LinkResponse>> getActivationLink(String email) {
        return request("POST", "activation", emailBody(email), LinkResponse.class, null);
    }

    public LiveData<ApiResponse<LinkResponse>> getAuthenticationLink() {
        return request("GET", "auth-link", null, LinkResponse.class, null);
    }

    public LiveData<ApiResponse<Void>> logout() {
        return request("POST", "logout", null, Void.class, null);
    }

    /**
     * Asks for a time-limited link to an issue's PDF; the issue must be free or owned.
     */
    public LiveData<ApiResponse<LinkResponse>> getDownloadLink(int issueId) {
        return request("POST", "issues/" + issueId + "/link", null, LinkResponse.class, null);
    }

    public LiveData<ApiResponse<PurchaseResponse>> purchaseIssue(int issueId) {
        return request("POST", "issues/" + issueId + "/purchase", null, PurchaseResponse.class, null);
    }

    private JsonObject emailBody(String email) {
        JsonObject body = new JsonObject();
        body.addProperty("email", email);
        return body;
    }

    /**
     * Builds a single-parameter query; null gives "" so the parameter is simply left out.
     */
    private static String query(String name, String value) {
        return value == null ? "" : "?" + name + "=" + encode(value);
    }

    /**
     * Every Java platform supports UTF-8, so the checked exception is only rethrown unchecked
     * rather than declared.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private <T> LiveData<ApiResponse<T>> request(final String method, final String path, final JsonObject body,
                                                 final Type type, final String authorization) {
        // The LiveData is returned before the request runs. postValue hands the result to the main
        // thread, and an observer added afterwards still receives it because LiveData keeps its
        // latest value.
        final MutableLiveData<ApiResponse<T>> result = new MutableLiveData<>();
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                result.postValue(ServiceHelper.this.<T>execute(method, path, body, type, authorization));
            }
        });
        return result;
    }

    /**
     * Runs on an executor thread. Network and JSON failures end in the catch below rather than
     * escaping.
     */
    private <T> ApiResponse<T> execute(String method, String path, JsonObject body, Type type, String authorization) {
        ApiResponse<T> response = new ApiResponse<>();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(getServerAddress() + path).openConnection();
            connection.setRequestMethod(method);
            // Timeouts are 15 s to connect and 30 s to read. When one expires it raises an
            // IOException, which gives a 500 response.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Accept", "application/json");
            String apiKey = Profile.getApiKey(mContext);
            // The "device" request is how the key is obtained, so it goes without one; an empty
            // stored key is also left out.
            if (!path.equals("device") && !TextUtils.isEmpty(apiKey)) {
                connection.setRequestProperty("X-Api-Key", apiKey);
            }
            String token = Profile.getToken(mContext);
            // A stored login token is sent with every request, login included.
            if (!TextUtils.isEmpty(token)) {
                connection.setRequestProperty("X-Token", token);
            }
            if (authorization != null) {
                connection.setRequestProperty("Authorization", authorization);
            }
            if (body != null) {
                // setDoOutput must come before getOutputStream, and the body must be fully written
                // before getResponseCode reads the reply.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.toString().getBytes("UTF-8"));
                out.close();
            }
            response.statusCode = connection.getResponseCode();
            // For statuses outside 200-299 getInputStream throws, so the error stream is read
            // instead. That stream may be null, which read turns into "".
            String text = read(response.isSuccessful() ? connection.getInputStream() : connection.getErrorStream());
            connection.disconnect();
            // Failures get a message from the reply. Successes are parsed unless the type is Void
            // or the text is empty; for example, a 204 with no body leaves body null.
            if (!response.isSuccessful()) {
                response.errorMessage = errorMessage(text);
            } else if (type != Void.class && !text.isEmpty()) {
                response.body = mConverter.fromJson(text, type);
            }
        } catch (IOException | JsonParseException e) {
            // Both kinds of failure map to 500 with the no-connection message, which isSuccessful
            // reports as a failure.
            response.statusCode = 500;
            response.body = null;
            response.errorMessage = mContext.getString(R.string.noInternetConnection);
        }
        return response;
    }

    /**
     * Example: {"message":"Wrong password"} gives "Wrong password". An empty reply, a missing or
     * null field, or a message that is not a plain value falls back to app_serverError.
     */
    private String errorMessage(String text) {
        try {
            JsonObject reply = mConverter.fromJson(text, JsonObject.class);
            if (reply != null && reply.has("message") && !reply.get("message").isJsonNull()) {
                return reply.get("message").getAsString();
            }
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException e) {
            // not a JSON reply: fall through to the general message
        }
        return mContext.getString(R.string.app_serverError);
    }

    /**
     * Collects the whole stream and decodes it as UTF-8; a null stream, as getErrorStream can
     * give, yields "".
     */
    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
