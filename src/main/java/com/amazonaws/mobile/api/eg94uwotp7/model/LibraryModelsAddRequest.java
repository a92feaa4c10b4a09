package com.amazonaws.mobile.api.eg94uwotp7.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

/**
 * Container class for request data.
 */
public class LibraryModelsAddRequest {

    /**
     * Each JSON key is the annotation string, so the field names can change without touching the
     * payload.
     */
    @SerializedName("model_name")
    private String modelName = null;

    @SerializedName("model_ext")
    private String modelExt = null;

    /**
     * BigDecimal keeps the JSON number exact. A value such as 12345678901234567890 keeps every
     * digit, where a double would round it.
     */
    @SerializedName("model_size")
    private BigDecimal modelSize = null;

    /**
     * A boxed Boolean. Null means the flag was never set, which is different from false.
     */
    @SerializedName("model_private")
    private Boolean modelPrivate = null;

    /**
     * Null until setModelUploadId is called. Nothing here checks its format.
     */
    @SerializedName("model_upload_id")
    private String modelUploadId = null;

    /**
     * Get Model name
     * @return Model name
     **/
    public String getModelName() {
        return modelName;
    }

    /**
     * Set Model name
     * @param modelName Model name
     **/
    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    /**
     * Get Model extension
     * @return Model extension
     **/
    public String getModelExt() {
        return modelExt;
    }

    /**
     * Set Model extension
     * @param modelExt Model extension
     **/
    public void setModelExt(String modelExt) {
        this.modelExt = modelExt;
    }

    /**
     * Get Model size
     * @return Model size
     **/
    public BigDecimal getModelSize() {
        return modelSize;
    }

    /**
     * Set Model size
     * @param modelSize Model size
     **/
    public void setModelSize(BigDecimal modelSize) {
        this.modelSize = modelSize;
    }

    /**
     * Get flag for private model or not.
     * @return flag for private model or not.
     **/
    public Boolean getModelPrivate() {
        return modelPrivate;
    }

    /**
     * Flag for private model or not.
     * @param modelPrivate flag for private model or not.
     **/
    public void setModelPrivate(Boolean modelPrivate) {
        this.modelPrivate = modelPrivate;
    }

    /**
     * Get Model Upload id
     * @return Model Upload id
     **/
    public String getModelUploadId() {
        return modelUploadId;
    }

    /**
     * Set Model Upload id
     * @param modelUploadId Model Upload id
     **/
    public void setModelUploadId(String modelUploadId) {
        this.modelUploadId = modelUploadId;
    }
}
