package com.amazonaws.mobile.api.eg94uwotp7.model;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of an images request: an image named by its id and its owner's user_id.
 */
@SuppressWarnings("unused")
public class LibraryImagesRequestImagesItem {
    @SerializedName("user_id")
    private String userId = null;
    @SerializedName("image_id")
    private String imageId = null;

        public String getUserId() {
            return userId;
        }
        public void setUserId(String userId) {
            this.userId = userId;
        }
        public String getImageId() {
            return imageId;
        }
        public void setImageId(String imageId) {
            this.imageId = imageId;
        }
}
