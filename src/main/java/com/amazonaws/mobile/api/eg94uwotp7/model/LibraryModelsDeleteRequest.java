package com.amazonaws.mobile.api.eg94uwotp7.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Container class for request data.
 */
public class LibraryModelsDeleteRequest {

    /**
     * IDs of the models to delete.
     */
    @SerializedName("model_ids")
    private List<String> modelIds = null;

    /**
     * Get Model IDs
     * @return Model IDs
     **/
    public List<String> getModelIds() {
        return modelIds;
    }

    /**
     * Set Model IDs
     * @param modelIds Model IDs
     **/
    public void setModelIds(List<String> modelIds) {
        this.modelIds = modelIds;
    }
}
