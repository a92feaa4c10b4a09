package com.amazonaws.mobile.api.eg94uwotp7.model;

import com.google.gson.annotations.SerializedName;

/**
 * Container class for request data.
 */
public class LibraryStoriesRemoveSceneRequest {

    /**
     * The JSON keys are taken from these annotation strings, so renaming a field does not change
     * the payload.
     */
    @SerializedName("story_id")
    private String storyId = null;

    /**
     * Null until set. No setter here rejects null or empty IDs.
     */
    @SerializedName("scene_id")
    private String sceneId = null;

    /**
     * Set independently of scene_id, so nothing here ties the two together.
     */
    @SerializedName("scene_user_id")
    private String sceneUserId = null;

    /**
     * Get Story ID
     * @return Story ID
     **/
    public String getStoryId() {
        return storyId;
    }

    /**
     * Set Story ID
     * @param storyId Story ID
     **/
    public void setStoryId(String storyId) {
        this.storyId = storyId;
    }

    /**
     * Get Scene ID
     * @return Scene ID
     **/
    public String getSceneId() {
        return sceneId;
    }

    /**
     * Set Scene ID
     * @param sceneId Scene ID
     **/
    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    /**
     * Get Scene User ID
     * @return Scene User ID
     **/
    public String getSceneUserId() {
        return sceneUserId;
    }

    /**
     * Set Scene User ID
     * @param sceneUserId Scene User ID
     **/
    public void setSceneUserId(String sceneUserId) {
        this.sceneUserId = sceneUserId;
    }
}
