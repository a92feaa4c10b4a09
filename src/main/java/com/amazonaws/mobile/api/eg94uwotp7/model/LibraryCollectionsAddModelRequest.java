/*
 * Carries collection_id, model_id and model_user_id strings in one JSON body, each bound by its
 * @SerializedName key.
 */
package com.amazonaws.mobile.api.eg94uwotp7.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class LibraryCollectionsAddModelRequest {
    @SerializedName("collection_id")
    private String collectionId = null;
    @SerializedName("model_id")
    private String modelId = null;
    /**
     * Separate from model_id; nothing here requires any of the three ids to be set, so an unset
     * one stays null and, under Gson defaults, is left out of the JSON.
     */
    @SerializedName("model_user_id")
    private String modelUserId = null;

        public String getCollectionId() {
            return collectionId;
        }
        public void setCollectionId(String collectionId) {
            this.collectionId = collectionId;
        }
        public String getModelId() {
            return modelId;
        }
        public void setModelId(String modelId) {
            this.modelId = modelId;
        }
        public String getModelUserId() {
            return modelUserId;
        }
        public void setModelUserId(String modelUserId) {
            this.modelUserId = modelUserId;
        }
}
