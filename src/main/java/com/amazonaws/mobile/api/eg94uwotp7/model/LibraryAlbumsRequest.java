package com.amazonaws.mobile.api.eg94uwotp7.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Container class for request data.
 */
public class LibraryAlbumsRequest {

    /**
     * An empty list is sent as [], a null one is left out.
     */
    @SerializedName("album_ids")
    private List<String> albumIds = null;

    /**
     * Get Album IDs
     * @return Album IDs
     **/
    public List<String> getAlbumIds() {
        return albumIds;
    }

    /**
     * Set Album IDs
     * @param albumIds Album IDs
     **/
    public void setAlbumIds(List<String> albumIds) {
        this.albumIds = albumIds;
    }
}
