package com.amazonaws.mobile.api.eg94uwotp7.model;

/**
 * Container class for response data.
 */
public class LibraryModelsSetPasswordResponseData {

    // Empty response body
}
