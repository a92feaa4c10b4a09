package com.amazonaws.mobile.api.eg94uwotp7.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Container class for request data.
 */
public class LibraryScenesRequest {

    /**
     * Each item names one scene by scene_id and user_id.
     */
    @SerializedName("scenes")
    private List<LibraryScenesRequestScenesItem> scenes = null;

    /**
     * Get Requested scenes
     * @return Requested scenes
     **/
    public List<LibraryScenesRequestScenesItem> getScenes() {
        return scenes;
    }

    /**
     * Set Requested scenes
     * @param scenes Requested scenes
     **/
    public void setScenes(List<LibraryScenesRequestScenesItem> scenes) {
        this.scenes = scenes;
    }
}
