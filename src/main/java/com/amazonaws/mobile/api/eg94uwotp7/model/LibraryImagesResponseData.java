package com.amazonaws.mobile.api.eg94uwotp7.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Container class for response data.
 */
public class LibraryImagesResponseData {

    /**
     * Null when the JSON has no images key. An empty array gives an empty list instead.
     */
    @SerializedName("images")
    private List<Emb3DImage> images = null;

    /**
     * Null whenever the response omits next_key.
     */
    @SerializedName("next_key")
    private String nextKey = null;

    /**
     * Get Images list
     * @return Images list
     **/
    public List<Emb3DImage> getImages() {
        // Hands back the same list instance that was stored, not a copy.
        return images;
    }

    /**
     * Set Images list
     * @param images Images list
     **/
    public void setImages(List<Emb3DImage> images) {
        this.images = images;
    }

    /**
     * Get Next images key
     * @return Next images key
     **/
    public String getNextKey() {
        return nextKey;
    }

    /**
     * Set Next images key
     * @param nextKey Next images key
     **/
    public void setNextKey(String nextKey) {
        this.nextKey = nextKey;
    }
}
