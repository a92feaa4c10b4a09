package com.amazonaws.mobile.api.eg94uwotp7.model;

/**
 * Container class for request data.
 */
public class LibraryStoriesDeleteRequest {

    // Empty request body
}
