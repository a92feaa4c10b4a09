/*
 * Describes one model entry within scene data: user and model ids, a download URL, an instance_id
 * and a transformation string. Gson binds each private field to its @SerializedName key, and any
 * key absent from the JSON leaves its field null.
 */
package com.amazonaws.mobile.api.eg94uwotp7.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class Emb3DSceneDataSceneModelsItem {
    @SerializedName("user_id")
    private String userId = null;
    @SerializedName("model_id")
    private String modelId = null;
    @SerializedName("model_download_url")
    private String modelDownloadUrl = null;
    /**
     * Kept apart from model_id; this class does not check that either is unique within a list.
     */
    @SerializedName("instance_id")
    private String instanceId = null;
    /**
     * The transformation is an opaque string; no parsing or validation happens here.
     */
    @SerializedName("transformation")
    private String transformation = null;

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
        public String getModelDownloadUrl() {
            return modelDownloadUrl;
        }
        public void setModelDownloadUrl(String modelDownloadUrl) {
            this.modelDownloadUrl = modelDownloadUrl;
        }
        public String getInstanceId() {
            return instanceId;
        }
        public void setInstanceId(String instanceId) {
            this.instanceId = instanceId;
        }
        public String getTransformation() {
            return transformation;
        }
        public void setTransformation(String transformation) {
            this.transformation = transformation;
        }
}
