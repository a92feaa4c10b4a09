package com.amazonaws.mobile.api.eg94uwotp7.model;

import com.google.gson.annotations.SerializedName;

/**
 * The scene's marker: the image it is drawn from and how it is placed.
 */
@SuppressWarnings("unused")
public class Emb3DSceneDataSceneMarker {
    @SerializedName("image_id")
    private String imageId = null;
    /**
     * Boolean, not boolean, so a missing flag stays null, and unboxing that throws.
     */
    @SerializedName("is_vertical")
    private Boolean isVertical = null;

        public String getImageId() {
            return imageId;
        }
        public void setImageId(String imageId) {
            this.imageId = imageId;
        }
        public Boolean getIsVertical() {
            return isVertical;
        }
        public void setIsVertical(Boolean isVertical) {
            this.isVertical = isVertical;
        }
}
