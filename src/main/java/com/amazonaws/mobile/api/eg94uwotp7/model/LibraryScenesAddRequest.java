package com.amazonaws.mobile.api.eg94uwotp7.model;

import com.google.gson.annotations.SerializedName;

/**
 * Container class for request data.
 */
public class LibraryScenesAddRequest {

    /**
     * Sent as scene_name. Only a change to this string changes the JSON key.
     */
    @SerializedName("scene_name")
    private String sceneName = null;

    /**
     * Get Scene name
     * @return Scene name
     **/
    public String getSceneName() {
        return sceneName;
    }

    /**
     * Set Scene name
     * @param sceneName Scene name
     **/
    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }
}
