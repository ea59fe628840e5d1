package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the app's REST API server (not to be had): an HTTP server on 127.0.0.1 that keeps users, tokens
 * and each user's data in memory. Promotion codes and purchase registrations are refused (licence and billing
 * checks); only a PurchaseVerifier set by a test can make a purchase count.
 */
public class ApiServer {
    /** Campaign key -> the cocktail keys that a referral code of this campaign unlocks. */
    public static final Map<String, List<String>> CAMPAIGNS = Collections.singletonMap("collection_summer",
            Arrays.asList("cocktail_mojito", "cocktail_french_75", "cocktail_ginger_cooler"));
    public static final int PROMOTION_ATTEMPTS = 5;
    public static final long LOCK_MILLIS = 24 * 60 * 60 * 1000L;

    /** Checks a store subscription; the default refuses every one. */
    public interface PurchaseVerifier {
        boolean verify(String subscriptionId, String subscriptionToken);
    }

    private static class User {
        final String id = UUID.randomUUID().toString();
        String email;
        boolean subscriptionValid;
        String favourites, myBar;   // null until the app first stores them
        JsonArray notes, cocktails;
        final Set<String> unlocked = new LinkedHashSet<>();
        final Set<String> campaigns = new HashSet<>();
        final Map<String, String> inviteCodes = new HashMap<>();
        int attemptsLeft = PROMOTION_ATTEMPTS;
        long lockedUntil;
    }

    private static class Refusal extends RuntimeException {
        final int status;
        final JsonObject body = new JsonObject();

        Refusal(int status, String error, String message) {
            super(message);
            this.status = status;
            body.addProperty("message", message);
            body.addProperty("error", error);
        }
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> accessTokens = new HashMap<>();
    private final Map<String, Long> accessExpiries = new HashMap<>();
    private final Map<String, User> refreshTokens = new HashMap<>();
    private final Map<String, String> loginCodes = new HashMap<>();
    private final Map<String, String> outbox = new HashMap<>();
    private final Map<String, User> inviteOwners = new HashMap<>();
    private final Map<String, String> inviteCampaigns = new HashMap<>();
    private long accessTokenLifetimeMillis;
    private PurchaseVerifier purchaseVerifier = (subscriptionId, subscriptionToken) -> false;
    private HttpServer server;
    private String baseUrl;

    public ApiServer() {
        this(60 * 60 * 1000L);
    }

    public ApiServer(long accessTokenLifetimeMillis) {
        this.accessTokenLifetimeMillis = accessTokenLifetimeMillis;
    }

    /** Applies to access tokens issued from now on; 0 makes them expire at once. */
    public synchronized void setAccessTokenLifetime(long millis) {
        accessTokenLifetimeMillis = millis;
    }

    public synchronized void setPurchaseVerifier(PurchaseVerifier verifier) {
        purchaseVerifier = verifier;
    }

    /** Starts on a free port of 127.0.0.1 and returns the base URL, e.g. "http://127.0.0.1:PORT/". */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    /** The last login code "e-mailed" to this address, or null. */
    public synchronized String lastCodeSentTo(String email) {
        return outbox.get(email.trim().toLowerCase());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonElement answer;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            answer = answer(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath().substring(1),
                    query(exchange.getRequestURI().getRawQuery()), body.isEmpty() ? null : new JsonParser().parse(body));
        } catch (Refusal refusal) {
            status = refusal.status;
            answer = refusal.body;
        } catch (RuntimeException e) {
            // a body or query the routes cannot read
            status = 400;
            answer = new Refusal(400, "bad_request", "Malformed request: " + e).body;
        }
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement answer(String route, Map<String, String> query, JsonElement body) {
        switch (route) {
            case "GET auth/createuser": {
                User user = new User();
                users.put(user.id, user);
                return tokens(user, true);
            }
            case "GET auth/token": {
                // not 401: the app's interceptor answers a 401 with this very refresh
                User user = refreshTokens.get(query.get("refreshToken"));
                if (user == null) throw new Refusal(403, "invalid_refresh_token", "Unknown refresh token");
                return tokens(user, false);
            }
            case "GET auth/request": {
                String email = email(query);
                // in the form the app sends: its six code boxes joined as XXX-XXX (LoginCodeTextWatcher)
                String code = String.format("%03d-%03d", random.nextInt(1000), random.nextInt(1000));
                loginCodes.put(email, code);
                outbox.put(email, code);
                System.out.println("Login code for " + email + ": " + code);
                JsonObject answer = new JsonObject();
                answer.addProperty("success", true);
                return answer;
            }
            case "GET auth/signin": {
                String email = email(query);
                String code = query.get("tempSecret");
                if (code == null || !code.equals(loginCodes.get(email))) {
                    throw new Refusal(403, "invalid_code", "Wrong or used login code");
                }
                loginCodes.remove(email);
                User user = null;
                for (User each : users.values()) {
                    if (email.equals(each.email)) user = each;
                }
                if (user == null) {
                    // the first sign-in keeps the caller's anonymous user and its data
                    user = accessTokens.get(query.get("token"));
                    if (user == null || user.email != null) {
                        user = new User();
                        users.put(user.id, user);
                    }
                    user.email = email;
                }
                JsonObject answer = tokens(user, true);
                answer.addProperty("email", email);
                return answer;
            }
        }
        User user = authenticate(query.get("token"));
        switch (route) {
            case "GET user/details": {
                JsonObject answer = new JsonObject();
                answer.add("cocktailKeysUnlocked", gson.toJsonTree(user.unlocked));
                return answer;
            }
            case "PUT user/favourites":
                user.favourites = keys(body, "cocktailKeys");
                // each PUT falls through to its GET and answers what is now stored
            case "GET user/favourites":
                return keysObject("cocktailKeys", stored(user.favourites, "favourites"));
            case "PUT user/mybar":
                user.myBar = keys(body, "ingredientKeys");
            case "GET user/mybar":
                return keysObject("ingredientKeys", stored(user.myBar, "bar ingredients"));
            case "PUT user/notes":
                user.notes = array(body);
            case "GET user/notes":
                return stored(user.notes, "notes");
            case "PUT user/cocktails":
                user.cocktails = array(body);
            case "GET user/cocktails":
                return stored(user.cocktails, "own cocktails");
            case "POST user/invite": {
                String campaignKey = query.get("campaignKey");
                if (!CAMPAIGNS.containsKey(campaignKey)) throw new Refusal(404, "unknown_campaign", "No such campaign: " + campaignKey);
                String code = user.inviteCodes.get(campaignKey);
                if (code == null) {
                    code = inviteCode();
                    user.inviteCodes.put(campaignKey, code);
                    inviteOwners.put(code, user);
                    inviteCampaigns.put(code, campaignKey);
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("code", code);
                answer.addProperty("campaignKey", campaignKey);
                answer.add("cocktailKeysToUnlock", gson.toJsonTree(CAMPAIGNS.get(campaignKey)));
                return answer;
            }
            case "PUT user/promotioncode":
                return redeem(user, query.get("code"));
            case "GET purchases/register": {
                if (!purchaseVerifier.verify(query.get("subscriptionId"), query.get("subscriptionToken"))) {
                    throw new Refusal(403, "purchase_not_verified", "The purchase could not be verified");
                }
                user.subscriptionValid = true;
                return tokens(user, false);
            }
        }
        throw new Refusal(404, "not_found", "No such endpoint: " + route);
    }

    /** Only a referral code of another user is accepted; every other code counts down the user's attempts. */
    private JsonElement redeem(User user, String code) {
        long now = System.currentTimeMillis();
        if (user.lockedUntil > now) throw refusal(403, "locked", "Too many wrong codes", user);
        if (user.lockedUntil != 0) {
            user.lockedUntil = 0;
            user.attemptsLeft = PROMOTION_ATTEMPTS;
        }
        User owner = inviteOwners.get(code);
        String campaignKey = inviteCampaigns.get(code);
        if (owner != null && owner != user && user.campaigns.add(campaignKey)) {
            user.unlocked.addAll(CAMPAIGNS.get(campaignKey));
            JsonObject answer = tokens(user, false);
            answer.addProperty("premiumGranted", false);
            answer.addProperty("campaignGranted", true);
            answer.addProperty("campaignKey", campaignKey);
            return answer;
        }
        user.attemptsLeft--;
        if (user.attemptsLeft == 0) user.lockedUntil = now + LOCK_MILLIS;
        throw refusal(400, "invalid_code", "This code is not valid", user);
    }

    private Refusal refusal(int status, String error, String message, User user) {
        Refusal refusal = new Refusal(status, error, message);
        refusal.body.addProperty("remainingAttempts", user.attemptsLeft);
        if (user.lockedUntil != 0) refusal.body.addProperty("lockDate", Instant.ofEpochMilli(user.lockedUntil).toString());
        return refusal;
    }

    private User authenticate(String token) {
        User user = accessTokens.get(token);
        if (user == null) throw new Refusal(401, "invalid_token", "Unknown access token");
        if (accessExpiries.get(token) <= System.currentTimeMillis()) throw new Refusal(401, "token_expired", "The access token has expired");
        return user;
    }

    /** {auth, accessToken} and, for a new session, refreshToken; the claims show the user as it stands now. */
    private JsonObject tokens(User user, boolean withRefreshToken) {
        long now = System.currentTimeMillis();
        JsonObject claims = new JsonObject();
        claims.addProperty("userId", user.id);
        claims.addProperty("premiumGranted", false);
        claims.addProperty("subscriptionValid", user.subscriptionValid);
        claims.addProperty("iat", now / 1000);
        claims.addProperty("exp", (now + accessTokenLifetimeMillis) / 1000);
        claims.addProperty("jti", UUID.randomUUID().toString());
        String accessToken = jwt(claims);
        accessTokens.put(accessToken, user);
        accessExpiries.put(accessToken, now + accessTokenLifetimeMillis);
        JsonObject answer = new JsonObject();
        answer.addProperty("auth", true);
        answer.addProperty("accessToken", accessToken);
        if (withRefreshToken) {
            JsonObject refreshClaims = new JsonObject();
            refreshClaims.addProperty("userId", user.id);
            refreshClaims.addProperty("jti", UUID.randomUUID().toString());
            String refreshToken = jwt(refreshClaims);
            refreshTokens.put(refreshToken, user);
            answer.addProperty("refreshToken", refreshToken);
        }
        return answer;
    }

    // unsigned: alg "none" and an empty signature part
    private String jwt(JsonObject claims) {
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        return encoder.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + encoder.encodeToString(gson.toJson(claims).getBytes(StandardCharsets.UTF_8)) + ".";
    }

    private String inviteCode() {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder code = new StringBuilder();
        while (code.length() < 8 || inviteOwners.containsKey(code.toString())) {
            if (code.length() == 8) code.setLength(0);
            code.append(letters.charAt(random.nextInt(letters.length())));
        }
        return code.toString();
    }

    private static String email(Map<String, String> query) {
        String email = query.get("email");
        if (email == null || email.trim().isEmpty()) throw new Refusal(400, "invalid_email", "An e-mail address is needed");
        return email.trim().toLowerCase();
    }

    private static <T> T stored(T value, String what) {
        if (value == null) throw new Refusal(404, "not_found", "No " + what + " stored for this user");
        return value;
    }

    private static String keys(JsonElement body, String field) {
        if (body == null || !body.isJsonObject()) throw new Refusal(400, "bad_request", "Expected {" + field + "}");
        JsonElement keys = body.getAsJsonObject().get(field);
        return keys == null || keys.isJsonNull() ? "" : keys.getAsString();
    }

    private static JsonObject keysObject(String field, String keys) {
        JsonObject answer = new JsonObject();
        answer.addProperty(field, keys);
        return answer;
    }

    private static JsonArray array(JsonElement body) {
        if (body == null || !body.isJsonArray()) throw new Refusal(400, "bad_request", "Expected a JSON array");
        return body.getAsJsonArray();
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }
}
