/*
 * Holds the body of a scene: one scene_marker object of type Emb3DSceneDataSceneMarker and a list
 * of Emb3DSceneDataSceneModelsItem entries, each bound by @SerializedName.
 */
package com.amazonaws.mobile.api.eg94uwotp7.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("unused")
public class Emb3DSceneData {
    @SerializedName("scene_marker")
    private Emb3DSceneDataSceneMarker sceneMarker = null;
    @SerializedName("scene_models")
    private List<Emb3DSceneDataSceneModelsItem> sceneModels = null;

        public Emb3DSceneDataSceneMarker getSceneMarker() {
            return sceneMarker;
        }
        public void setSceneMarker(Emb3DSceneDataSceneMarker sceneMarker) {
            this.sceneMarker = sceneMarker;
        }
        /**
         * Returns the stored list reference; a missing scene_models key gives null, not an empty
         * list.
         */
        public List<Emb3DSceneDataSceneModelsItem> getSceneModels() {
            return sceneModels;
        }
        public void setSceneModels(List<Emb3DSceneDataSceneModelsItem> sceneModels) {
            this.sceneModels = sceneModels;
        }
}
