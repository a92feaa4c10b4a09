package com.amazonaws.mobile.api.eg94uwotp7.model;

/**
 * Container class for request data.
 */
public class LibraryAlbumsUpdateRequest {

    // Empty request body
}
