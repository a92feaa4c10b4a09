/*
 * Maps one collection record between JSON and Java: user, id and name strings, created and
 * modified Date values, and a list of Emb3DCollectionCollectionModelsItem entries. Gson reads and
 * writes the private fields directly by their @SerializedName keys, so the getters and setters
 * serve only Java callers. Every field starts null, and a JSON key that is absent leaves its field
 * null.
 */
package com.amazonaws.mobile.api.eg94uwotp7.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

@SuppressWarnings("unused")
public class Emb3DCollection {
    @SerializedName("user_id")
    private String userId = null;
    @SerializedName("collection_id")
    private String collectionId = null;
    @SerializedName("collection_name")
    private String collectionName = null;
    /**
     * The text-to-Date conversion for both timestamps comes from the Gson instance in use; this
     * class sets no format.
     */
    @SerializedName("collection_created_on")
    private Date collectionCreatedOn = null;
    @SerializedName("collection_modified_on")
    private Date collectionModifiedOn = null;
    @SerializedName("collection_models")
    private List<Emb3DCollectionCollectionModelsItem> collectionModels = null;

        public String getUserId() {
            return userId;
        }
        public void setUserId(String userId) {
            this.userId = userId;
        }
        public String getCollectionId() {
            return collectionId;
        }
        public void setCollectionId(String collectionId) {
            this.collectionId = collectionId;
        }
        public String getCollectionName() {
            return collectionName;
        }
        public void setCollectionName(String collectionName) {
            this.collectionName = collectionName;
        }
        public Date getCollectionCreatedOn() {
            return collectionCreatedOn;
        }
        public void setCollectionCreatedOn(Date collectionCreatedOn) {
            this.collectionCreatedOn = collectionCreatedOn;
        }
        public Date getCollectionModifiedOn() {
            return collectionModifiedOn;
        }
        public void setCollectionModifiedOn(Date collectionModifiedOn) {
            this.collectionModifiedOn = collectionModifiedOn;
        }
        public List<Emb3DCollectionCollectionModelsItem> getCollectionModels() {
            return collectionModels;
        }
        /**
         * Stores the caller's list reference as is, so later changes to that list also change this
         * collection's models.
         */
        public void setCollectionModels(List<Emb3DCollectionCollectionModelsItem> collectionModels) {
            this.collectionModels = collectionModels;
        }
}
