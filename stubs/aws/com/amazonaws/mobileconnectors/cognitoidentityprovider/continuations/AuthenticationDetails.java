// Stand-in for the AWS SDK (which can't run here): the username and password to sign in with.
// The validation data is for pool triggers, which this pool has none of.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

import java.util.Map;

public class AuthenticationDetails {

    private final String userId;

    private final String password;

    public AuthenticationDetails(String userId, String password,
                                 Map<String, String> validationData) {
        this.userId = userId;
        this.password = password;
    }

    public String getUserId() {
        return userId;
    }

    public String getPassword() {
        return password;
    }
}
