// Stand-in for the Facebook SDK's Graph requests (Facebook can't be reached here): answers a GET
// of "/me" for the access token of a device Facebook account (sign-in's "fb:" + account name +
// ":" + random) with the requested fields among email, name, first_name and last_name, taken from
// the account's AccountManager user data (e-mail and name default to the account name). Any other
// request, or a token of no device account, fails (no JSON object).
package com.facebook;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class GraphRequest {

    /**
     * Called with the answer, on the main thread.
     */
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private static final String TOKEN_PREFIX = "fb:";

    private final AccessToken accessToken;

    private final String graphPath;

    private final Bundle parameters;

    private final HttpMethod httpMethod;

    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
                        HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters != null ? parameters : new Bundle();
        this.httpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
        this.callback = callback;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            GraphResponse response = new GraphResponse(answer());
            if (callback != null) {
                callback.onCompleted(response);
            }
        });
    }

    private JSONObject answer() {
        String path = graphPath != null && graphPath.startsWith("/")
            ? graphPath.substring(1) : graphPath;
        if (!"me".equals(path) || httpMethod != HttpMethod.GET) {
            return null;
        }

        String token = accessToken != null ? accessToken.getToken()
            : parameters.getString("access_token");
        Account account = account(token);
        if (account == null) {
            return null;
        }

        AccountManager accountManager = AccountManager.get(FacebookSdk.getApplicationContext());
        String firstName = accountManager.getUserData(account, "first_name");
        String lastName = accountManager.getUserData(account, "last_name");
        String name = accountManager.getUserData(account, "name");
        if (name == null) {
            String fullName = ((firstName != null ? firstName : "") + " "
                + (lastName != null ? lastName : "")).trim();
            name = fullName.isEmpty() ? account.name : fullName;
        }
        String email = accountManager.getUserData(account, "email");

        Map<String, String> profile = new HashMap<>();
        profile.put("email", email != null ? email : account.name);
        profile.put("name", name);
        profile.put("first_name", firstName);
        profile.put("last_name", lastName);

        // Without "fields" Graph answers with the name.
        String fields = parameters.getString("fields", "name");
        JSONObject object = new JSONObject();
        try {
            for (String field : fields.split(",")) {
                String value = profile.get(field.trim());
                if (value != null) {
                    object.put(field.trim(), value);
                }
            }
        } catch (JSONException e) {
            return null;
        }
        return object;
    }

    /**
     * The device Facebook account the token was issued for; null when there is none.
     */
    private static Account account(String token) {
        if (token == null || !token.startsWith(TOKEN_PREFIX)
            || token.lastIndexOf(':') < TOKEN_PREFIX.length()) {
            return null;
        }
        String accountName = token.substring(TOKEN_PREFIX.length(), token.lastIndexOf(':'));

        AccountManager accountManager = AccountManager.get(FacebookSdk.getApplicationContext());
        for (Account account : accountManager.getAccountsByType(FacebookSdk.ACCOUNT_TYPE)) {
            if (account.name.equals(accountName)) {
                return account;
            }
        }
        return null;
    }
}
