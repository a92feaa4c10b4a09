/*
 * Maps one story record between JSON and Java: user, id and name strings, created and modified
 * Date values, and a list of Emb3DStoryStoryScenesItem entries. Gson reads and writes the private
 * fields directly through their @SerializedName keys, so the accessors serve only Java callers.
 * Each field starts null and stays null when its key is missing.
 */
package com.amazonaws.mobile.api.eg94uwotp7.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

@SuppressWarnings("unused")
public class Emb3DStory {
    @SerializedName("user_id")
    private String userId = null;
    @SerializedName("story_id")
    private String storyId = null;
    @SerializedName("story_name")
    private String storyName = null;
    /**
     * Both timestamps are converted by whatever date handling the Gson instance has; none is set
     * here.
     */
    @SerializedName("story_created_on")
    private Date storyCreatedOn = null;
    @SerializedName("story_modified_on")
    private Date storyModifiedOn = null;
    @SerializedName("story_scenes")
    private List<Emb3DStoryStoryScenesItem> storyScenes = null;

        public String getUserId() {
            return userId;
        }
        public void setUserId(String userId) {
            this.userId = userId;
        }
        public String getStoryId() {
            return storyId;
        }
        public void setStoryId(String storyId) {
            this.storyId = storyId;
        }
        public String getStoryName() {
            return storyName;
        }
        public void setStoryName(String storyName) {
            this.storyName = storyName;
        }
        public Date getStoryCreatedOn() {
            return storyCreatedOn;
        }
        public void setStoryCreatedOn(Date storyCreatedOn) {
            this.storyCreatedOn = storyCreatedOn;
        }
        public Date getStoryModifiedOn() {
            return storyModifiedOn;
        }
        public void setStoryModifiedOn(Date storyModifiedOn) {
            this.storyModifiedOn = storyModifiedOn;
        }
        /**
         * Gives back the stored list itself, so caller edits change this story.
         */
        public List<Emb3DStoryStoryScenesItem> getStoryScenes() {
            return storyScenes;
        }
        public void setStoryScenes(List<Emb3DStoryStoryScenesItem> storyScenes) {
            this.storyScenes = storyScenes;
        }
}
