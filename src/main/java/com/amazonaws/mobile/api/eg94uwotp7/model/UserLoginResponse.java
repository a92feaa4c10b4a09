package com.amazonaws.mobile.api.eg94uwotp7.model;

import com.google.gson.annotations.SerializedName;

/**
 * Container class for response data.
 */
public class UserLoginResponse {

    /**
     * The reply's payload sits under the data key. Null when the reply has no data key.
     */
    @SerializedName("data")
    private UserLoginResponseData data = null;

    /**
     * Get Response data
     * @return Response data
     **/
    public UserLoginResponseData getData() {
        return data;
    }

    /**
     * Set Response data
     * @param data Response data
     **/
    public void setData(UserLoginResponseData data) {
        this.data = data;
    }
}
