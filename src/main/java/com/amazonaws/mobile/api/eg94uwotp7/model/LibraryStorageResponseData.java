package com.amazonaws.mobile.api.eg94uwotp7.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

/**
 * Container class for response data.
 */
public class LibraryStorageResponseData {

    /**
     * BigDecimal keeps the reported number exact. The field is null when the response has no
     * occupied_storage key.
     */
    @SerializedName("occupied_storage")
    private BigDecimal occupiedStorage = null;

    /**
     * Get Occupied storage space.
     * @return Occupied storage space.
     **/
    public BigDecimal getOccupiedStorage() {
        return occupiedStorage;
    }

    /**
     * Set Occupied storage space.
     * @param occupiedStorage Occupied storage space.
     **/
    public void setOccupiedStorage(BigDecimal occupiedStorage) {
        this.occupiedStorage = occupiedStorage;
    }
}
