/*
 * Maps one upload record: user, id, name, extension and status strings, an Integer size, created
 * and modified Date values, and two URL strings. Gson binds each private field to its
 * @SerializedName key and leaves a field null when its key is absent; the getters and setters copy
 * values with no checks.
 */
package com.amazonaws.mobile.api.eg94uwotp7.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

@SuppressWarnings("unused")
public class Emb3DUpload {
    @SerializedName("user_id")
    private String userId = null;
    @SerializedName("upload_id")
    private String uploadId = null;
    @SerializedName("upload_name")
    private String uploadName = null;
    @SerializedName("upload_ext")
    private String uploadExt = null;
    /**
     * A missing key stays null, distinct from 0, and a JSON number beyond the int range makes Gson
     * throw JsonSyntaxException instead of storing a wrapped value.
     */
    @SerializedName("upload_size")
    private Integer uploadSize = null;
    /**
     * Status is a free-form string; no allowed values are enforced here.
     */
    @SerializedName("upload_status")
    private String uploadStatus = null;
    /**
     * Conversion of both timestamps to Date depends on the Gson instance's date settings.
     */
    @SerializedName("upload_created_on")
    private Date uploadCreatedOn = null;
    @SerializedName("upload_modified_on")
    private Date uploadModifiedOn = null;
    /**
     * upload_download_url and upload_url are separate keys held as unparsed strings, so a
     * malformed URL passes through unchanged.
     */
    @SerializedName("upload_download_url")
    private String uploadDownloadUrl = null;
    @SerializedName("upload_url")
    private String uploadUrl = null;

        public String getUserId() {
            return userId;
        }
        public void setUserId(String userId) {
            this.userId = userId;
        }
        public String getUploadId() {
            return uploadId;
        }
        public void setUploadId(String uploadId) {
            this.uploadId = uploadId;
        }
        public String getUploadName() {
            return uploadName;
        }
        public void setUploadName(String uploadName) {
            this.uploadName = uploadName;
        }
        public String getUploadExt() {
            return uploadExt;
        }
        public void setUploadExt(String uploadExt) {
            this.uploadExt = uploadExt;
        }
        /**
         * Returns the boxed value; unboxing it to int throws NullPointerException when the size
         * was absent.
         */
        public Integer getUploadSize() {
            return uploadSize;
        }
        public void setUploadSize(Integer uploadSize) {
            this.uploadSize = uploadSize;
        }
        public String getUploadStatus() {
            return uploadStatus;
        }
        public void setUploadStatus(String uploadStatus) {
            this.uploadStatus = uploadStatus;
        }
        public Date getUploadCreatedOn() {
            return uploadCreatedOn;
        }
        public void setUploadCreatedOn(Date uploadCreatedOn) {
            this.uploadCreatedOn = uploadCreatedOn;
        }
        public Date getUploadModifiedOn() {
            return uploadModifiedOn;
        }
        public void setUploadModifiedOn(Date uploadModifiedOn) {
            this.uploadModifiedOn = uploadModifiedOn;
        }
        public String getUploadDownloadUrl() {
            return uploadDownloadUrl;
        }
        public void setUploadDownloadUrl(String uploadDownloadUrl) {
            this.uploadDownloadUrl = uploadDownloadUrl;
        }
        public String getUploadUrl() {
            return uploadUrl;
        }
        public void setUploadUrl(String uploadUrl) {
            this.uploadUrl = uploadUrl;
        }
}
