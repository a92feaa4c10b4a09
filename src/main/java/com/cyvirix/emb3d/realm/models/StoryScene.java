/*
 * Realm-persisted link from a story to a scene, storing a user id and a scene id as plain strings
 * without a primary key.
 */
package com.cyvirix.emb3d.realm.models;

import io.realm.RealmObject;

public class StoryScene extends RealmObject{

    private String userID;
    private String sceneID;

    public StoryScene() {

    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getSceneID() {
        return sceneID;
    }

    public void setSceneID(String sceneID) {
        this.sceneID = sceneID;
    }
}
