// Stand-in for the AWS SDK's Cognito user pool (the SDK can't run here): a user pool kept on this
// device. Its users (e-mail, password, attributes, confirmed) and the signed-in user's session are
// kept in the app's SharedPreferences, so both survive a restart of the app as on a device. The id
// and access tokens are unsigned JWT-shaped strings (base64url JSON header.payload); a
// forgotten-password code reaches the user through the log (tag "CognitoUserPool").
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoAccessToken;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoIdToken;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoRefreshToken;
import com.amazonaws.services.cognitoidentityprovider.model.CodeMismatchException;
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotConfirmedException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException;
import com.amazonaws.services.cognitoidentityprovider.model.UsernameExistsException;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class CognitoUserPool {

    private static final String LOG_TAG = "CognitoUserPool";

    private static final long TOKEN_LIFETIME_SECONDS = 3600;

    private static final String KEY_CURRENT_USER = "currentUser";

    private static final String KEY_USER = "user.";

    private static final String KEY_SESSION = "session.";

    private final String userPoolId;

    private final String clientId;

    private final String region;

    private final SharedPreferences preferences;

    private final SecureRandom random = new SecureRandom();

    public CognitoUserPool(Context context, AWSConfiguration awsConfiguration) {
        JSONObject pool = awsConfiguration.optJsonObject("CognitoUserPool");
        userPoolId = pool.optString("PoolId");
        clientId = pool.optString("AppClientId");
        region = pool.optString("Region");
        preferences = context.getSharedPreferences("CognitoUserPool." + userPoolId,
            Context.MODE_PRIVATE);
    }

    /**
     * The user last signed in on this device and not signed out since; a user with no id when
     * there is none.
     */
    public CognitoUser getCurrentUser() {
        return new CognitoUser(this, preferences.getString(KEY_CURRENT_USER, null));
    }

    public CognitoUser getUser(String userId) {
        return new CognitoUser(this, userId);
    }

    /**
     * Registers the user with its password and attributes. The pool confirms new users at once
     * (the app has no confirmation step), so the handler gets a confirmed state and no code
     * delivery. The validation data is for pool triggers, which this pool has none of. Reports on
     * the main thread.
     */
    public void signUpInBackground(final String userId, final String password,
                                   final CognitoUserAttributes userAttributes,
                                   final Map<String, String> validationData,
                                   final SignUpHandler callback) {

        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                signUp(userId, password, userAttributes);
            } catch (AmazonServiceException e) {
                callback.onFailure(e);
                return;
            }
            callback.onSuccess(getUser(userId), true, null);
        });
    }

    //=========================================================================
    // The pool's work, for CognitoUser
    //=========================================================================

    synchronized CognitoUserSession signIn(String userId, String password) {
        JSONObject user = readUser(userId);
        if (user == null) {
            throw new UserNotFoundException("User does not exist.");
        }
        if (password == null || !password.equals(user.optString("password"))) {
            throw new NotAuthorizedException("Incorrect username or password.");
        }
        if (!user.optBoolean("confirmed")) {
            throw new UserNotConfirmedException("User is not confirmed.");
        }

        CognitoUserSession session = newSession(userId, user, UUID.randomUUID().toString());
        preferences.edit().putString(KEY_CURRENT_USER, userId).apply();
        return session;
    }

    /**
     * The user's stored session, with new id and access tokens when they have expired; null when
     * the user has no session (never signed in, or signed out) or no longer exists.
     */
    synchronized CognitoUserSession getSession(String userId) {
        String stored = userId != null ? preferences.getString(KEY_SESSION + userId, null) : null;
        JSONObject user = readUser(userId);
        if (stored == null || user == null) {
            return null;
        }

        try {
            JSONObject tokens = new JSONObject(stored);
            CognitoUserSession session = new CognitoUserSession(
                new CognitoIdToken(tokens.getString("idToken")),
                new CognitoAccessToken(tokens.getString("accessToken")),
                new CognitoRefreshToken(tokens.getString("refreshToken")));
            if (session.isValid()) {
                return session;
            }
            return newSession(userId, user, session.getRefreshToken().getToken());
        } catch (JSONException e) {
            return null;
        }
    }

    synchronized void signOut(String userId) {
        if (userId == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit().remove(KEY_SESSION + userId);
        if (userId.equals(preferences.getString(KEY_CURRENT_USER, null))) {
            editor.remove(KEY_CURRENT_USER);
        }
        editor.apply();
    }

    /**
     * Issues a new reset code for the user and delivers it through the log.
     */
    synchronized void sendResetCode(String userId) {
        JSONObject user = readUser(userId);
        if (user == null) {
            throw new UserNotFoundException("Username/client id combination not found.");
        }

        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        put(user, "resetCode", code);
        writeUser(userId, user);

        Log.i(LOG_TAG, "Verification code for " + email(userId, user) + ": " + code);
    }

    synchronized void resetPassword(String userId, String code, String newPassword) {
        JSONObject user = readUser(userId);
        if (user == null) {
            throw new UserNotFoundException("Username/client id combination not found.");
        }
        if (code == null || !user.has("resetCode") || !code.equals(user.optString("resetCode"))) {
            throw new CodeMismatchException(
                "Invalid verification code provided, please try again.");
        }

        user.remove("resetCode");
        put(user, "password", newPassword);
        writeUser(userId, user);
    }

    //=========================================================================
    // Private methods
    //=========================================================================

    private synchronized void signUp(String userId, String password,
                                     CognitoUserAttributes userAttributes) {
        if (readUser(userId) != null) {
            throw new UsernameExistsException("An account with the given email already exists.");
        }

        JSONObject user = new JSONObject();
        put(user, "password", password);
        put(user, "sub", UUID.randomUUID().toString());
        put(user, "confirmed", true);
        put(user, "attributes", new JSONObject(userAttributes != null
            ? userAttributes.getAttributes() : Collections.emptyMap()));
        writeUser(userId, user);
    }

    /**
     * Mints new id and access tokens for the user and stores them with the refresh token.
     */
    private CognitoUserSession newSession(String userId, JSONObject user, String refreshToken) {
        String idToken = token("id", userId, user);
        String accessToken = token("access", userId, user);

        JSONObject tokens = new JSONObject();
        put(tokens, "idToken", idToken);
        put(tokens, "accessToken", accessToken);
        put(tokens, "refreshToken", refreshToken);
        preferences.edit().putString(KEY_SESSION + userId, tokens.toString()).apply();

        return new CognitoUserSession(new CognitoIdToken(idToken),
            new CognitoAccessToken(accessToken), new CognitoRefreshToken(refreshToken));
    }

    /**
     * An unsigned JWT-shaped token: base64url JSON header "." base64url JSON payload. The random
     * jti makes every token differ.
     */
    private String token(String tokenUse, String userId, JSONObject user) {
        long now = System.currentTimeMillis() / 1000L;

        JSONObject header = new JSONObject();
        put(header, "alg", "none");
        put(header, "typ", "JWT");

        JSONObject claims = new JSONObject();
        put(claims, "sub", user.optString("sub"));
        put(claims, "email", email(userId, user));
        put(claims, "cognito:username", userId);
        put(claims, "token_use", tokenUse);
        put(claims, "iss", "https://cognito-idp." + region + ".amazonaws.com/" + userPoolId);
        put(claims, "id".equals(tokenUse) ? "aud" : "client_id", clientId);
        put(claims, "iat", now);
        put(claims, "exp", now + TOKEN_LIFETIME_SECONDS);
        put(claims, "jti", UUID.randomUUID().toString());

        return base64Url(header) + "." + base64Url(claims);
    }

    private static String base64Url(JSONObject json) {
        return Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8),
            Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    /**
     * The user's e-mail attribute, else its username.
     */
    private static String email(String userId, JSONObject user) {
        JSONObject attributes = user.optJSONObject("attributes");
        String email = attributes != null ? attributes.optString("email", null) : null;
        return email != null ? email : userId;
    }

    private JSONObject readUser(String userId) {
        String stored = userId != null ? preferences.getString(KEY_USER + userId, null) : null;
        if (stored == null) {
            return null;
        }
        try {
            return new JSONObject(stored);
        } catch (JSONException e) {
            return null;
        }
    }

    private void writeUser(String userId, JSONObject user) {
        preferences.edit().putString(KEY_USER + userId, user.toString()).apply();
    }

    private static void put(JSONObject json, String name, Object value) {
        try {
            json.put(name, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
