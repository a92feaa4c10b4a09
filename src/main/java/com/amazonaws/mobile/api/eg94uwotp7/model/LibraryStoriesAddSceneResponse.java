package com.amazonaws.mobile.api.eg94uwotp7.model;

/**
 * Container class for response data.
 */
public class LibraryStoriesAddSceneResponse {

    // No fields: Gson skips every key of the reply
}
