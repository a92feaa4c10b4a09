package com.amazonaws.mobile.api.eg94uwotp7.model;

import com.google.gson.annotations.SerializedName;

/**
 * Container class for request data.
 */
public class LibraryCollectionsCreateRequest {

    /**
     * Sent as the JSON key collection_name. Renaming the Java field leaves the wire name alone;
     * editing this string changes it.
     */
    @SerializedName("collection_name")
    private String collectionName = null;

    /**
     * Get Collection name.
     * @return Collection name
     **/
    public String getCollectionName() {
        return collectionName;
    }

    /**
     * Set Collection name.
     * @param collectionName Collection name
     **/
    public void setCollectionName(String collectionName) {
        this.collectionName = collectionName;
    }
}
