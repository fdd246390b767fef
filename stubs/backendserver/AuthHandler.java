/*
 * Stand-in backend, accounts: JWT token get/refresh, register, load/update/delete the user,
 * generic login and password reset. Users come from data/users.json plus those registered;
 * tokens are issued here and checked on every user call (Authorization: JWT <token>); a Google or
 * Facebook access token (Authorization: Google|Facebook access_token=<token>) is checked with the
 * sign-in stand-in (signin.SocialSignIn).
 */
package backendserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

import backendserver.BackendServer.Request;
import backendserver.BackendServer.Response;

public final class AuthHandler implements BackendServer.Handler {

    static final long TOKEN_MINUTES = 60;
    static final long REFRESH_MINUTES = 7 * 24 * 60;

    private static AuthHandler shared;

    /** By lower-case email. */
    public final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    /** token -> [email, expiry, refresh expiry] */
    private final Map<String, Object[]> tokens = new ConcurrentHashMap<>();
    public final List<String> passwordResets = new CopyOnWriteArrayList<>();

    public AuthHandler() {
        for (JsonElement e : BackendServer.dataJson("users.json").getAsJsonArray()) {
            JsonObject user = e.getAsJsonObject();
            users.put(user.get("email").getAsString().toLowerCase(), user);
        }
        if (shared == null) {
            shared = this;
        }
    }

    static synchronized AuthHandler shared() {
        return shared != null ? shared : new AuthHandler();
    }

    /** The handler that holds the accounts (for tests: e.g. to end all sessions). */
    public static AuthHandler accounts() {
        return shared();
    }

    /** Makes every issued token expire, as after an hour without refresh. */
    public void expireTokens() {
        for (Object[] t : tokens.values()) {
            t[1] = LocalDateTime.now().minusMinutes(1);
        }
    }

    @Override
    public Response handle(Request r) {
        switch (r.method + " " + r.path) {
            case "POST /api/v1/jwt/get_token/":
                return getToken(r);
            case "POST /api/v1/jwt/refresh_token/":
                return refreshToken(r);
            case "POST /api/v2/user/register":
                return register(r);
            case "GET /api/v2/user":
                return withUser(r, user -> Response.ok(publicUser(user)));
            case "PUT /api/v1/user/generic_login":
                return withUser(r, user -> genericLogin(user, r.param("domain")));
            case "PUT /api/v2/user/update":
                return withUser(r, user -> update(user, r.json().getAsJsonObject()));
            case "POST /api/v1/user/reset_password":
                return resetPassword(r);
            case "DELETE /api/v1/user":
                return withUser(r, this::delete);
            default:
                return null;
        }
    }

    private Response getToken(Request r) {
        JsonObject body = r.json().getAsJsonObject();
        String name = body.has("username") ? body.get("username").getAsString() : body.get("email").getAsString();
        JsonObject user = find(name);
        if (user == null || !user.has("password") || !user.get("password").getAsString().equals(body.get("password").getAsString())) {
            return Response.error(400, "error_code", "invalid_credentials");
        }
        if (!user.get("verified").getAsBoolean()) {
            return Response.error(403, "detail", "not_verified");
        }
        return Response.ok(issue(user.get("email").getAsString()));
    }

    private Response refreshToken(Request r) {
        String old = r.json().getAsJsonObject().get("token").getAsString();
        // a refresh issues a new token; the old one stays valid until it expires, as a signed JWT does
        Object[] t = tokens.get(old);
        if (t == null || ((LocalDateTime) t[2]).isBefore(LocalDateTime.now())) {
            return Response.error(400, "error_code", "invalid_token");
        }
        return Response.ok(issue((String) t[0]));
    }

    private JsonObject issue(String email) {
        String token = UUID.randomUUID().toString().replace("-", "");
        LocalDateTime now = LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS);
        tokens.put(token, new Object[] { email.toLowerCase(), now.plusMinutes(TOKEN_MINUTES), now.plusMinutes(REFRESH_MINUTES) });
        JsonObject result = new JsonObject();
        result.addProperty("token", token);
        // local time without offset, the first pattern the app's auth service reads
        result.addProperty("token_timeout", now.plusMinutes(TOKEN_MINUTES).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME));
        result.addProperty("token_refresh_timeout", now.plusMinutes(REFRESH_MINUTES).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME));
        return result;
    }

    private Response register(Request r) {
        JsonObject body = r.json().getAsJsonObject();
        for (String field : new String[] { "username", "email", "password" }) {
            if (!body.has(field) || body.get(field).isJsonNull() || body.get(field).getAsString().isEmpty()) {
                JsonObject error = new JsonObject();
                error.addProperty(field, "required");
                return Response.json(400, error);
            }
        }
        String email = body.get("email").getAsString().toLowerCase();
        if (users.containsKey(email) || find(body.get("username").getAsString()) != null) {
            return Response.error(400, "error_code", "user_exists");
        }
        JsonObject user = body.deepCopy();
        user.addProperty("id", users.size() + 1);
        user.addProperty("verified", false);
        user.add("generic_logins", new JsonArray());
        users.put(email, user);
        return Response.empty(201);
    }

    private JsonObject socialUser(String email) {
        JsonObject user = new JsonObject();
        user.addProperty("id", users.size() + 1);
        user.addProperty("username", email);
        user.addProperty("email", email);
        user.add("generic_logins", new JsonArray());
        return user;
    }

    private Response genericLogin(JsonObject user, String domain) {
        if (domain == null || domain.isEmpty()) {
            return Response.error(400, "detail", "domain missing");
        }
        // issues the domain's login once, with its own user name and password
        JsonArray logins = user.getAsJsonArray("generic_logins");
        for (JsonElement login : logins) {
            if (domain.equals(login.getAsJsonObject().get("domain").getAsString())) {
                return Response.ok(publicUser(user));
            }
        }
        JsonObject login = new JsonObject();
        login.addProperty("domain", domain);
        login.addProperty("username", UUID.randomUUID().toString());
        login.addProperty("password", UUID.randomUUID().toString().replace("-", ""));
        logins.add(login);
        return Response.ok(publicUser(user));
    }

    private Response update(JsonObject user, JsonObject changes) {
        for (Map.Entry<String, JsonElement> e : changes.entrySet()) {
            if (e.getKey().equals("email") && !e.getValue().getAsString().equalsIgnoreCase(user.get("email").getAsString())) {
                return Response.error(400, "error_code", "email_change_not_allowed");
            }
            if (!e.getValue().isJsonNull()) {
                user.add(e.getKey(), e.getValue());
            }
        }
        return Response.empty(200);
    }

    private Response resetPassword(Request r) {
        String email = r.json().getAsJsonObject().get("email").getAsString();
        if (!users.containsKey(email.toLowerCase())) {
            return Response.error(400, "error_code", "unknown_email");
        }
        passwordResets.add(email.toLowerCase());
        return Response.empty(200);
    }

    private Response delete(JsonObject user) {
        String email = user.get("email").getAsString().toLowerCase();
        users.remove(email);
        tokens.values().removeIf(t -> t[0].equals(email));
        return Response.empty(204);
    }

    private interface UserAction {
        Response run(JsonObject user);
    }

    /** 401 without a valid, unexpired token. */
    private Response withUser(Request r, UserAction action) {
        String auth = r.header("Authorization");
        if (auth != null && auth.matches("(Google|Facebook) access_token=.*")) {
            // asks the provider whose token it is; a first sign-in makes the account
            String email = signin.SocialSignIn.accountOf(auth.substring(0, auth.indexOf(' ')), auth.substring(auth.indexOf('=') + 1));
            return email == null ? Response.error(401, "detail", "Invalid access token.") : action.run(users.computeIfAbsent(email, this::socialUser));
        }
        if (auth == null || !auth.startsWith("JWT ")) {
            return Response.error(401, "detail", "Authentication credentials were not provided.");
        }
        Object[] t = tokens.get(auth.substring(4));
        if (t == null || ((LocalDateTime) t[1]).isBefore(LocalDateTime.now())) {
            return Response.error(401, "detail", "Signature has expired.");
        }
        JsonObject user = users.get((String) t[0]);
        return user == null ? Response.error(401, "detail", "User not found.") : action.run(user);
    }

    /** The signed-in user of a request, or null without a valid, unexpired token. */
    JsonObject userOf(Request r) {
        JsonObject[] found = new JsonObject[1];
        withUser(r, user -> {
            found[0] = user;
            return null;
        });
        return found[0];
    }

    private JsonObject find(String nameOrEmail) {
        JsonObject user = users.get(nameOrEmail.toLowerCase());
        if (user != null) {
            return user;
        }
        for (JsonObject u : users.values()) {
            if (u.get("username").getAsString().equalsIgnoreCase(nameOrEmail)) {
                return u;
            }
        }
        return null;
    }

    private static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        copy.remove("verified");
        return copy;
    }
}
