package com.amazonaws.mobile.api.eg94uwotp7.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Container class for response data.
 */
public class LibraryStoriesResponseData {

    /**
     * Null, not an empty list, when the JSON has no stories key.
     */
    @SerializedName("stories")
    private List<Emb3DStory> stories = null;

    /**
     * Null whenever the response omits next_key.
     */
    @SerializedName("next_key")
    private String nextKey = null;

    /**
     * Get Stories list
     * @return Stories list
     **/
    public List<Emb3DStory> getStories() {
        // Returns the stored list itself, not a copy, so changes made by the caller show up in
        // this object.
        return stories;
    }

    /**
     * Set Stories list
     * @param stories Stories list
     **/
    public void setStories(List<Emb3DStory> stories) {
        this.stories = stories;
    }

    /**
     * Get Next stories key
     * @return Next stories key
     **/
    public String getNextKey() {
        return nextKey;
    }

    /**
     * Set Next stories key
     * @param nextKey Next stories key
     **/
    public void setNextKey(String nextKey) {
        this.nextKey = nextKey;
    }
}
