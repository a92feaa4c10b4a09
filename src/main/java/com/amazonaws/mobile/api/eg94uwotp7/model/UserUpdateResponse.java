package com.amazonaws.mobile.api.eg94uwotp7.model;

import com.google.gson.annotations.SerializedName;

/**
 * Container class for response data.
 */
public class UserUpdateResponse {

    /**
     * The reply's payload sits under the data key. Null when the reply has no data key.
     */
    @SerializedName("data")
    private Emb3DUser data = null;

    /**
     * Get Response data
     * @return Response data
     **/
    public Emb3DUser getData() {
        return data;
    }

    /**
     * Set Response data
     * @param data Response data
     **/
    public void setData(Emb3DUser data) {
        this.data = data;
    }
}
