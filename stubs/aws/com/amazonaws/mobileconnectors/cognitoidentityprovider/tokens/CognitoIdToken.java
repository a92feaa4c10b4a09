// Stand-in for the AWS SDK (which can't run here): the id token of a user pool session, a
// JWT-shaped string.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens;

import java.util.Date;

public class CognitoIdToken extends CognitoUserToken {

    public CognitoIdToken(String jwtToken) {
        super(jwtToken);
    }

    public String getJWTToken() {
        return getToken();
    }

    public Date getExpiration() {
        return expiration(getToken());
    }
}
