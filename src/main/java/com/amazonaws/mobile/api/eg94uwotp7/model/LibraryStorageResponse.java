package com.amazonaws.mobile.api.eg94uwotp7.model;

import com.google.gson.annotations.SerializedName;

/**
 * Container class for response data.
 */
public class LibraryStorageResponse {

    /**
     * The reply's payload sits under the data key. Null when the reply has no data key.
     */
    @SerializedName("data")
    private LibraryStorageResponseData data = null;

    /**
     * Get Response data
     * @return Response data
     **/
    public LibraryStorageResponseData getData() {
        return data;
    }

    /**
     * Set Response data
     * @param data Response data
     **/
    public void setData(LibraryStorageResponseData data) {
        this.data = data;
    }
}
