package com.amazonaws.mobile.api.eg94uwotp7.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Container class for request data.
 */
public class LibraryImagesRequest {

    /**
     * Each item names one image by image_id and user_id.
     */
    @SerializedName("images")
    private List<LibraryImagesRequestImagesItem> images = null;

    /**
     * Get Requested images
     * @return Requested images
     **/
    public List<LibraryImagesRequestImagesItem> getImages() {
        return images;
    }

    /**
     * Set Requested images
     * @param images Requested images
     **/
    public void setImages(List<LibraryImagesRequestImagesItem> images) {
        this.images = images;
    }
}
