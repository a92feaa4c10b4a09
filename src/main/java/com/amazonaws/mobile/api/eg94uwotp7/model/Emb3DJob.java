/*
 * Maps one job record: group_id, job_id and job_status strings plus nested job_input and
 * job_output objects. Gson builds the nested objects from their own classes, and since both of
 * those declare no fields, any keys inside job_input or job_output are dropped on reading, and an
 * instance of either writes out as an empty object.
 */
package com.amazonaws.mobile.api.eg94uwotp7.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class Emb3DJob {
    @SerializedName("group_id")
    private String groupId = null;
    @SerializedName("job_id")
    private String jobId = null;
    @SerializedName("job_input")
    private Emb3DJobJobInput jobInput = null;
    @SerializedName("job_output")
    private Emb3DJobJobOutput jobOutput = null;
    /**
     * Status stays a free-form string; no set of allowed values is checked here.
     */
    @SerializedName("job_status")
    private String jobStatus = null;

        public String getGroupId() {
            return groupId;
        }
        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }
        public String getJobId() {
            return jobId;
        }
        public void setJobId(String jobId) {
            this.jobId = jobId;
        }
        public Emb3DJobJobInput getJobInput() {
            return jobInput;
        }
        public void setJobInput(Emb3DJobJobInput jobInput) {
            this.jobInput = jobInput;
        }
        public Emb3DJobJobOutput getJobOutput() {
            return jobOutput;
        }
        public void setJobOutput(Emb3DJobJobOutput jobOutput) {
            this.jobOutput = jobOutput;
        }
        public String getJobStatus() {
            return jobStatus;
        }
        public void setJobStatus(String jobStatus) {
            this.jobStatus = jobStatus;
        }
}
