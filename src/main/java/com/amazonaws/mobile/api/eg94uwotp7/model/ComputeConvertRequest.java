/*
 * Carries a JSON body of input_id and target_format; the annotation strings, not the field names,
 * fix the keys, so editing them changes what is sent or read.
 */
package com.amazonaws.mobile.api.eg94uwotp7.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class ComputeConvertRequest {
    @SerializedName("input_id")
    private String inputId = null;
    @SerializedName("target_format")
    private String targetFormat = null;

        public String getInputId() {
            return inputId;
        }
        public void setInputId(String inputId) {
            this.inputId = inputId;
        }
        public String getTargetFormat() {
            return targetFormat;
        }
        public void setTargetFormat(String targetFormat) {
            this.targetFormat = targetFormat;
        }
}
