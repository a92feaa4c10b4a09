package com.amazonaws.mobile.api.eg94uwotp7.model;

import com.google.gson.annotations.SerializedName;

/**
 * Container class for request data.
 */

public class LibraryCollectionsRemoveModelRequest {

    /**
     * The JSON keys come from these annotation strings, not from the Java field names, so only a
     * change to a string changes the payload.
     */
    @SerializedName("collection_id")
    private String collectionId = null;

    /**
     * Null until set. No setter here checks for null or empty values.
     */
    @SerializedName("model_id")
    private String modelId = null;

    /**
     * Kept apart from model_id. Both are plain strings that are set independently.
     */
    @SerializedName("model_user_id")
    private String modelUserId = null;

    /**
     * Get Collection ID
     * @return Collection ID
     **/
    public String getCollectionId() {
        return collectionId;
    }

    /**
     * Set Collection ID
     * @param collectionId Collection ID
     **/
    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    /**
     * Get Model ID
     * @return Model ID
     **/
    public String getModelId() {
        return modelId;
    }

    /**
     * Set Model ID
     * @param modelId Model ID
     **/
    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    /**
     * Get Model User ID
     * @return Model User ID
     **/
    public String getModelUserId() {
        return modelUserId;
    }

    /**
     * Set Model User ID
     * @param modelUserId Model User ID
     **/
    public void setModelUserId(String modelUserId) {
        this.modelUserId = modelUserId;
    }
}
