package com.amazonaws.mobile.api.eg94uwotp7.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Container class for response data.
 */
public class LibraryScenesResponseData {

    /**
     * Null when the JSON has no scenes key, so check before iterating.
     */
    @SerializedName("scenes")
    private List<Emb3DScene> scenes = null;

    /**
     * Null whenever the response omits next_key.
     */
    @SerializedName("next_key")
    private String nextKey = null;

    /**
     * Get Scenes list
     * @return Scenes list
     **/
    public List<Emb3DScene> getScenes() {
        // Returns the stored list itself, not a copy, so changes made by the caller alter this
        // object.
        return scenes;
    }

    /**
     * Set Scenes list
     * @param scenes Scenes list
     **/
    public void setScenes(List<Emb3DScene> scenes) {
        this.scenes = scenes;
    }

    /**
     * Get Next scenes key
     * @return Next scenes key
     **/
    public String getNextKey() {
        return nextKey;
    }

    /**
     * Set Next scenes key
     * @param nextKey Next scenes key
     **/
    public void setNextKey(String nextKey) {
        this.nextKey = nextKey;
    }
}
