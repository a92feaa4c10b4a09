/*
 * Holds a list of Emb3DAlbum records under albums and a next_key string, both bound by
 * @SerializedName.
 */
package com.amazonaws.mobile.api.eg94uwotp7.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("unused")
public class LibraryAlbumsResponseData {
    @SerializedName("albums")
    private List<Emb3DAlbum> albums = null;
    /**
     * Null when next_key is absent from the JSON; no other meaning is assigned here.
     */
    @SerializedName("next_key")
    private String nextKey = null;

        public List<Emb3DAlbum> getAlbums() {
            return albums;
        }
        public void setAlbums(List<Emb3DAlbum> albums) {
            this.albums = albums;
        }
        public String getNextKey() {
            return nextKey;
        }
        public void setNextKey(String nextKey) {
            this.nextKey = nextKey;
        }
}
