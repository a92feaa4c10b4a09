// Stand-in for the AWS SDK (which can't run here): a token of a user pool session.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Date;

public class CognitoUserToken {

    private final String token;

    public CognitoUserToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    /**
     * The "exp" claim (seconds) of a JWT-shaped token's payload; null when it has none.
     */
    static Date expiration(String jwt) {
        try {
            String payload = jwt.split("\\.")[1];
            JSONObject claims = new JSONObject(new String(
                Base64.decode(payload, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING),
                StandardCharsets.UTF_8));
            return claims.has("exp") ? new Date(claims.getLong("exp") * 1000L) : null;
        } catch (JSONException | RuntimeException e) {
            return null;
        }
    }
}
