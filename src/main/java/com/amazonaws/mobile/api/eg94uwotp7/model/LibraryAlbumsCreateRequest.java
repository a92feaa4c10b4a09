/*
 * Carries a single album_name key; with the name left null, Gson's default settings omit the key
 * from the written JSON.
 */
package com.amazonaws.mobile.api.eg94uwotp7.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class LibraryAlbumsCreateRequest {
    @SerializedName("album_name")
    private String albumName = null;

        public String getAlbumName() {
            return albumName;
        }
        public void setAlbumName(String albumName) {
            this.albumName = albumName;
        }
}
