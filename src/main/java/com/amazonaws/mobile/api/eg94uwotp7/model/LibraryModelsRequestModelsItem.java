package com.amazonaws.mobile.api.eg94uwotp7.model;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of a models request: a model named by its id and its owner's user_id.
 */
@SuppressWarnings("unused")
public class LibraryModelsRequestModelsItem {
    @SerializedName("user_id")
    private String userId = null;
    @SerializedName("model_id")
    private String modelId = null;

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
}
