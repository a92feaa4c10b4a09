package com.amazonaws.mobile.api.eg94uwotp7.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Container class for request data.
 */
public class LibraryModelsRequest {

    /**
     * Each item names one model by model_id and user_id.
     */
    @SerializedName("models")
    private List<LibraryModelsRequestModelsItem> models = null;

    /**
     * Integer, not int, so an unset limit is left out rather than sent as 0.
     */
    @SerializedName("limit")
    private Integer limit = null;

    /**
     * The next_key of the previous page. Null asks for the first page.
     */
    @SerializedName("start_key")
    private String startKey = null;

    /**
     * Get Requested models
     * @return Requested models
     **/
    public List<LibraryModelsRequestModelsItem> getModels() {
        return models;
    }

    /**
     * Set Requested models
     * @param models Requested models
     **/
    public void setModels(List<LibraryModelsRequestModelsItem> models) {
        this.models = models;
    }

    /**
     * Get Maximum number of models
     * @return Maximum number of models
     **/
    public Integer getLimit() {
        return limit;
    }

    /**
     * Set Maximum number of models
     * @param limit Maximum number of models
     **/
    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    /**
     * Get Start key
     * @return Start key
     **/
    public String getStartKey() {
        return startKey;
    }

    /**
     * Set Start key
     * @param startKey Start key
     **/
    public void setStartKey(String startKey) {
        this.startKey = startKey;
    }
}
