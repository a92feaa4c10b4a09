/*
 * Holds one image record that Gson maps to and from JSON, each field tied to its snake_case key by
 * @SerializedName. The accessors only read and write the fields, with no checks or conversion, so
 * any value, null included, passes through unchanged.
 */
package com.amazonaws.mobile.api.eg94uwotp7.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Image record with the layout of Emb3DModel under image_ keys, minus the flags, the upload
 * URL and the thumbnail fields.
 */
@SuppressWarnings("unused")
public class Emb3DImage {
    /**
     * The user and image ids are kept as plain strings, and nothing here checks that either is
     * present, non-empty or consistent with the other.
     */
    @SerializedName("user_id")
    private String userId = null;
    @SerializedName("image_id")
    private String imageId = null;
    @SerializedName("image_name")
    private String imageName = null;
    /**
     * Stored exactly as given or parsed; no format such as a leading dot is enforced.
     */
    @SerializedName("image_ext")
    private String imageExt = null;
    /**
     * BigDecimal keeps the size exact however large it is. Null when the key is missing.
     */
    @SerializedName("image_size")
    private BigDecimal imageSize = null;
    /**
     * A free string rather than an enum, so any status the JSON carries is kept without failing
     * the parse.
     */
    @SerializedName("image_status")
    private String imageStatus = null;
    /**
     * Both dates use the Gson instance's date format and stay null when absent.
     */
    @SerializedName("image_created_on")
    private Date imageCreatedOn = null;
    @SerializedName("image_modified_on")
    private Date imageModifiedOn = null;
    /**
     * Held as a String, not a URL, so a malformed value still parses without error.
     */
    @SerializedName("image_download_url")
    private String imageDownloadUrl = null;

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
        public String getImageName() {
            return imageName;
        }
        public void setImageName(String imageName) {
            this.imageName = imageName;
        }
        public String getImageExt() {
            return imageExt;
        }
        public void setImageExt(String imageExt) {
            this.imageExt = imageExt;
        }
        public BigDecimal getImageSize() {
            return imageSize;
        }
        public void setImageSize(BigDecimal imageSize) {
            this.imageSize = imageSize;
        }
        public String getImageStatus() {
            return imageStatus;
        }
        public void setImageStatus(String imageStatus) {
            this.imageStatus = imageStatus;
        }
        public Date getImageCreatedOn() {
            return imageCreatedOn;
        }
        /**
         * Stores the given Date object itself, not a copy, so later changes to that object show in
         * this record; the modified-on setter below does the same.
         */
        public void setImageCreatedOn(Date imageCreatedOn) {
            this.imageCreatedOn = imageCreatedOn;
        }
        public Date getImageModifiedOn() {
            return imageModifiedOn;
        }
        public void setImageModifiedOn(Date imageModifiedOn) {
            this.imageModifiedOn = imageModifiedOn;
        }
        public String getImageDownloadUrl() {
            return imageDownloadUrl;
        }
        public void setImageDownloadUrl(String imageDownloadUrl) {
            this.imageDownloadUrl = imageDownloadUrl;
        }
}
