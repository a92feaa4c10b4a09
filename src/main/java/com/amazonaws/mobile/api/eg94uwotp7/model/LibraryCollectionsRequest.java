package com.amazonaws.mobile.api.eg94uwotp7.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Container class for request data.
 */
public class LibraryCollectionsRequest {

    /**
     * An empty list is sent as [], a null one is left out.
     */
    @SerializedName("collection_ids")
    private List<String> collectionIds = null;

    /**
     * Get Collection IDs
     * @return Collection IDs
     **/
    public List<String> getCollectionIds() {
        return collectionIds;
    }

    /**
     * Set Collection IDs
     * @param collectionIds Collection IDs
     **/
    public void setCollectionIds(List<String> collectionIds) {
        this.collectionIds = collectionIds;
    }
}
