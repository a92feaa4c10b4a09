// Stand-in for the AWS SDK (which can't run here): the opaque token that renews a user pool
// session's id and access tokens.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens;

public class CognitoRefreshToken extends CognitoUserToken {

    public CognitoRefreshToken(String refreshToken) {
        super(refreshToken);
    }
}
