package com.amazonaws.mobile.api.eg94uwotp7.model;

import com.google.gson.annotations.SerializedName;

/**
 * Container class for request data.
 */
public class LibraryImagesAddRequest {

    @SerializedName("image_name")
    private String imageName = null;

    @SerializedName("image_ext")
    private String imageExt = null;

    /**
     * Get Image name
     * @return Image name
     **/
    public String getImageName() {
        return imageName;
    }

    /**
     * Set Image name
     * @param imageName Image name
     **/
    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    /**
     * Get Image extension
     * @return Image extension
     **/
    public String getImageExt() {
        return imageExt;
    }

    /**
     * Set Image extension
     * @param imageExt Image extension
     **/
    public void setImageExt(String imageExt) {
        this.imageExt = imageExt;
    }
}
