/*
 * Maps one album record between JSON and Java: string ids and name, two Date timestamps and a list
 * of Emb3DAlbumAlbumImagesItem entries. Gson reads and writes the private fields directly through
 * their @SerializedName keys, so the accessors serve only Java callers. Every field starts null,
 * and a key missing from the JSON leaves its field null.
 */
package com.amazonaws.mobile.api.eg94uwotp7.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

@SuppressWarnings("unused")
public class Emb3DAlbum {
    @SerializedName("user_id")
    private String userId = null;
    @SerializedName("album_id")
    private String albumId = null;
    @SerializedName("album_name")
    private String albumName = null;
    /**
     * How album_created_on and album_modified_on text becomes a Date is set by the Gson instance's
     * date handling, not by this class.
     */
    @SerializedName("album_created_on")
    private Date albumCreatedOn = null;
    @SerializedName("album_modified_on")
    private Date albumModifiedOn = null;
    @SerializedName("album_images")
    private List<Emb3DAlbumAlbumImagesItem> albumImages = null;

        public String getUserId() {
            return userId;
        }
        public void setUserId(String userId) {
            this.userId = userId;
        }
        public String getAlbumId() {
            return albumId;
        }
        public void setAlbumId(String albumId) {
            this.albumId = albumId;
        }
        public String getAlbumName() {
            return albumName;
        }
        public void setAlbumName(String albumName) {
            this.albumName = albumName;
        }
        public Date getAlbumCreatedOn() {
            return albumCreatedOn;
        }
        public void setAlbumCreatedOn(Date albumCreatedOn) {
            this.albumCreatedOn = albumCreatedOn;
        }
        public Date getAlbumModifiedOn() {
            return albumModifiedOn;
        }
        public void setAlbumModifiedOn(Date albumModifiedOn) {
            this.albumModifiedOn = albumModifiedOn;
        }
        /**
         * Returns the stored list itself, so changes made by the caller show up in this album.
         */
        public List<Emb3DAlbumAlbumImagesItem> getAlbumImages() {
            return albumImages;
        }
        public void setAlbumImages(List<Emb3DAlbumAlbumImagesItem> albumImages) {
            this.albumImages = albumImages;
        }
}
