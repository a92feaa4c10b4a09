/*
 * Maps one model record between JSON and Java: string ids, name, extension and status, an Integer
 * size, two Date timestamps, download and upload URLs, three Boolean flags and a thumbnail upload
 * URL. Gson reads and writes the private fields directly by their @SerializedName keys, while the
 * getters and setters copy values in and out without checks. Every field starts null, so a key
 * missing from the JSON leaves its field null.
 */
package com.amazonaws.mobile.api.eg94uwotp7.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

@SuppressWarnings("unused")
public class Emb3DModel {
    @SerializedName("user_id")
    private String userId = null;
    @SerializedName("model_id")
    private String modelId = null;
    @SerializedName("model_name")
    private String modelName = null;
    @SerializedName("model_ext")
    private String modelExt = null;
    /**
     * A missing size stays null, distinct from 0; a JSON number beyond the int range makes Gson
     * throw JsonSyntaxException rather than store a wrapped value.
     */
    @SerializedName("model_size")
    private Integer modelSize = null;
    /**
     * Status is kept as a free-form string; no allowed values are enforced here.
     */
    @SerializedName("model_status")
    private String modelStatus = null;
    /**
     * How both timestamps turn into Date objects is decided by the Gson instance's date settings,
     * not by this class.
     */
    @SerializedName("model_created_on")
    private Date modelCreatedOn = null;
    @SerializedName("model_modified_on")
    private Date modelModifiedOn = null;
    /**
     * Both URLs are plain strings, never parsed here, so a malformed value passes through
     * unchanged.
     */
    @SerializedName("model_download_url")
    private String modelDownloadUrl = null;
    @SerializedName("model_upload_url")
    private String modelUploadUrl = null;
    /**
     * The three flags are Boolean, so each may be true, false or null; unboxing one in a condition
     * throws NullPointerException when its key was absent.
     */
    @SerializedName("model_protected")
    private Boolean modelProtected = null;
    @SerializedName("model_private")
    private Boolean modelPrivate = null;
    @SerializedName("model_thumbnail")
    private Boolean modelThumbnail = null;
    /**
     * Nothing here links this URL to model_thumbnail, so either may be set while the other is
     * null.
     */
    @SerializedName("thumbnail_upload_url")
    private String thumbnailUploadUrl = null;

        public String getUserId() {
            return userId;
        }
        public void setUserId(String userId) {
            this.userId = userId;
        }
        public String getModelId() {
            return modelId;
        }
        public void setModelId(String modelId) {
            this.modelId = modelId;
        }
        public String getModelName() {
            return modelName;
        }
        public void setModelName(String modelName) {
            this.modelName = modelName;
        }
        public String getModelExt() {
            return modelExt;
        }
        public void setModelExt(String modelExt) {
            this.modelExt = modelExt;
        }
        public Integer getModelSize() {
            return modelSize;
        }
        public void setModelSize(Integer modelSize) {
            this.modelSize = modelSize;
        }
        public String getModelStatus() {
            return modelStatus;
        }
        public void setModelStatus(String modelStatus) {
            this.modelStatus = modelStatus;
        }
        public Date getModelCreatedOn() {
            return modelCreatedOn;
        }
        public void setModelCreatedOn(Date modelCreatedOn) {
            this.modelCreatedOn = modelCreatedOn;
        }
        public Date getModelModifiedOn() {
            return modelModifiedOn;
        }
        public void setModelModifiedOn(Date modelModifiedOn) {
            this.modelModifiedOn = modelModifiedOn;
        }
        public String getModelDownloadUrl() {
            return modelDownloadUrl;
        }
        public void setModelDownloadUrl(String modelDownloadUrl) {
            this.modelDownloadUrl = modelDownloadUrl;
        }
        public String getModelUploadUrl() {
            return modelUploadUrl;
        }
        public void setModelUploadUrl(String modelUploadUrl) {
            this.modelUploadUrl = modelUploadUrl;
        }
        public Boolean getModelProtected() {
            return modelProtected;
        }
        public void setModelProtected(Boolean modelProtected) {
            this.modelProtected = modelProtected;
        }
        public Boolean getModelPrivate() {
            return modelPrivate;
        }
        public void setModelPrivate(Boolean modelPrivate) {
            this.modelPrivate = modelPrivate;
        }
        public Boolean getModelThumbnail() {
            return modelThumbnail;
        }
        public void setModelThumbnail(Boolean modelThumbnail) {
            this.modelThumbnail = modelThumbnail;
        }
        public String getThumbnailUploadUrl() {
            return thumbnailUploadUrl;
        }
        public void setThumbnailUploadUrl(String thumbnailUploadUrl) {
            this.thumbnailUploadUrl = thumbnailUploadUrl;
        }
}
