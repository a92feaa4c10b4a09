/*
 * Carries a JSON body of input_id, samples and mode; Gson maps each private field to the key in
 * its @SerializedName annotation, not to the Java name.
 */
package com.amazonaws.mobile.api.eg94uwotp7.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class ComputeAmbientOcclusionRequest {
    @SerializedName("input_id")
    private String inputId = null;
    /**
     * Boxed Integer, so an absent samples key leaves null instead of 0.
     */
    @SerializedName("samples")
    private Integer samples = null;
    @SerializedName("mode")
    private String mode = null;

        public String getInputId() {
            return inputId;
        }
        public void setInputId(String inputId) {
            this.inputId = inputId;
        }
        public Integer getSamples() {
            return samples;
        }
        public void setSamples(Integer samples) {
            this.samples = samples;
        }
        public String getMode() {
            return mode;
        }
        public void setMode(String mode) {
            this.mode = mode;
        }
}
