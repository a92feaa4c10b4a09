// Stand-in for the AWS SDK (which can't run here): a signed-in user's tokens.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoAccessToken;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoIdToken;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoRefreshToken;

import java.util.Date;

public class CognitoUserSession {

    private final CognitoIdToken idToken;

    private final CognitoAccessToken accessToken;

    private final CognitoRefreshToken refreshToken;

    public CognitoUserSession(CognitoIdToken idToken, CognitoAccessToken accessToken,
                              CognitoRefreshToken refreshToken) {
        this.idToken = idToken;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
    }

    public CognitoIdToken getIdToken() {
        return idToken;
    }

    public CognitoAccessToken getAccessToken() {
        return accessToken;
    }

    public CognitoRefreshToken getRefreshToken() {
        return refreshToken;
    }

    /**
     * True while neither the id token nor the access token has expired.
     */
    public boolean isValid() {
        Date now = new Date();
        Date idExpiration = idToken.getExpiration();
        Date accessExpiration = accessToken.getExpiration();
        return idExpiration != null && accessExpiration != null
            && now.before(idExpiration) && now.before(accessExpiration);
    }
}
