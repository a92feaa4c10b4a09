package com.amazonaws.mobile.api.eg94uwotp7.model;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of a scenes request: a scene named by its id and its owner's user_id.
 */
@SuppressWarnings("unused")
public class LibraryScenesRequestScenesItem {
    @SerializedName("user_id")
    private String userId = null;
    @SerializedName("scene_id")
    private String sceneId = null;

        public String getUserId() {
            return userId;
        }
        public void setUserId(String userId) {
            this.userId = userId;
        }
        public String getSceneId() {
            return sceneId;
        }
        public void setSceneId(String sceneId) {
            this.sceneId = sceneId;
        }
}
