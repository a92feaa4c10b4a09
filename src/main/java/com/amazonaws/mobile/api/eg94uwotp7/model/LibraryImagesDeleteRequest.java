package com.amazonaws.mobile.api.eg94uwotp7.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Container class for request data.
 */
public class LibraryImagesDeleteRequest {

    /**
     * IDs of the images to delete.
     */
    @SerializedName("image_ids")
    private List<String> imageIds = null;

    /**
     * Get Image IDs
     * @return Image IDs
     **/
    public List<String> getImageIds() {
        return imageIds;
    }

    /**
     * Set Image IDs
     * @param imageIds Image IDs
     **/
    public void setImageIds(List<String> imageIds) {
        this.imageIds = imageIds;
    }
}
