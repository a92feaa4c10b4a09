/*
 * Maps one scene record: user, id and name strings, created and modified Date values, and a nested
 * scene_data object read into Emb3DSceneData. Gson fills the private fields directly by their
 * @SerializedName keys, and scene_data is decoded recursively through that class's own
 * annotations. Fields start null, so an absent key, scene_data included, leaves null.
 */
package com.amazonaws.mobile.api.eg94uwotp7.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

@SuppressWarnings("unused")
public class Emb3DScene {
    @SerializedName("user_id")
    private String userId = null;
    @SerializedName("scene_id")
    private String sceneId = null;
    @SerializedName("scene_name")
    private String sceneName = null;
    /**
     * Timestamp parsing follows the Gson instance's date settings; this class defines none.
     */
    @SerializedName("scene_created_on")
    private Date sceneCreatedOn = null;
    @SerializedName("scene_modified_on")
    private Date sceneModifiedOn = null;
    @SerializedName("scene_data")
    private Emb3DSceneData sceneData = null;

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
        public String getSceneName() {
            return sceneName;
        }
        public void setSceneName(String sceneName) {
            this.sceneName = sceneName;
        }
        public Date getSceneCreatedOn() {
            return sceneCreatedOn;
        }
        public void setSceneCreatedOn(Date sceneCreatedOn) {
            this.sceneCreatedOn = sceneCreatedOn;
        }
        public Date getSceneModifiedOn() {
            return sceneModifiedOn;
        }
        public void setSceneModifiedOn(Date sceneModifiedOn) {
            this.sceneModifiedOn = sceneModifiedOn;
        }
        /**
         * Returns the nested object itself, so edits made through it change this scene.
         */
        public Emb3DSceneData getSceneData() {
            return sceneData;
        }
        public void setSceneData(Emb3DSceneData sceneData) {
            this.sceneData = sceneData;
        }
}
