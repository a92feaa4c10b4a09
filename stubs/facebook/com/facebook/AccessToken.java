// Stand-in for the Facebook SDK (which can't run here): a user's access token for Graph requests.
package com.facebook;

public class AccessToken {

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
