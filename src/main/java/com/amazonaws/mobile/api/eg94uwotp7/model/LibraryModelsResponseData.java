package com.amazonaws.mobile.api.eg94uwotp7.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Container class for response data.
 */
public class LibraryModelsResponseData {

    /**
     * Null when the JSON has no models key. An empty array gives an empty list instead.
     */
    @SerializedName("models")
    private List<Emb3DModel> models = null;

    /**
     * Null whenever the response omits next_key.
     */
    @SerializedName("next_key")
    private String nextKey = null;

    /**
     * Get Models list
     * @return Models list
     **/
    public List<Emb3DModel> getModels() {
        // Returns the stored list itself, so changes made by the caller alter this object.
        return models;
    }

    /**
     * Set Models list
     * @param models Models list
     **/
    public void setModels(List<Emb3DModel> models) {
        this.models = models;
    }

    /**
     * Get Next models key
     * @return Next models key
     **/
    public String getNextKey() {
        return nextKey;
    }

    /**
     * Set Next models key
     * @param nextKey Next models key
     **/
    public void setNextKey(String nextKey) {
        this.nextKey = nextKey;
    }
}
