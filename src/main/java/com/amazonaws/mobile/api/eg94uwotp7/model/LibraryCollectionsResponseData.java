package com.amazonaws.mobile.api.eg94uwotp7.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Container class for response data.
 */
public class LibraryCollectionsResponseData {

    /**
     * Null, not an empty list, when the JSON has no collections key, so check before iterating.
     */
    @SerializedName("collections")
    private List<Emb3DCollection> collections = null;

    /**
     * Also null when the response has no next_key.
     */
    @SerializedName("next_key")
    private String nextKey = null;

    /**
     * Get Collections list
     * @return Collections list
     **/
    public List<Emb3DCollection> getCollections() {
        // Returns the stored list itself, not a copy, so changes made by the caller show up in
        // this object.
        return collections;
    }

    /**
     * Set Collections list
     * @param collections Collections list
     **/
    public void setCollections(List<Emb3DCollection> collections) {
        this.collections = collections;
    }

    /**
     * Get Next collections key
     * @return Next collections key
     **/
    public String getNextKey() {
        return nextKey;
    }

    /**
     * Set Next collections key
     * @param nextKey Next collections key
     **/
    public void setNextKey(String nextKey) {
        this.nextKey = nextKey;
    }
}
