package com.amazonaws.mobile.api.eg94uwotp7.model;

import com.google.gson.annotations.SerializedName;

/**
 * Container class for request data.
 */
public class UserLoginRequest {

    @SerializedName("auth_provider")
    private String authProvider = null;

    @SerializedName("email")
    private String email = null;

    /**
     * The sign-in provider's token, sent as it is.
     */
    @SerializedName("access_token")
    private String accessToken = null;

    /**
     * Get Auth provider
     * @return Auth provider
     **/
    public String getAuthProvider() {
        return authProvider;
    }

    /**
     * Set Auth provider
     * @param authProvider Auth provider
     **/
    public void setAuthProvider(String authProvider) {
        this.authProvider = authProvider;
    }

    /**
     * Get Email
     * @return Email
     **/
    public String getEmail() {
        return email;
    }

    /**
     * Set Email
     * @param email Email
     **/
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Get Access token
     * @return Access token
     **/
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Set Access token
     * @param accessToken Access token
     **/
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
