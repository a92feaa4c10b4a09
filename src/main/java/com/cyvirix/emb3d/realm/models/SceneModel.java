/*
 * Realm-persisted entry for one model placed in a scene, holding user, model and instance ids and
 * a transformation as plain strings; Scene keeps these in its models list.
 */
package com.cyvirix.emb3d.realm.models;

import io.realm.RealmObject;

public class SceneModel extends RealmObject {

    private String userID;
    private String modelID;
    private String instanceID;
    private String transformation;

    /**
     * Realm requires a public no-argument constructor to instantiate the class.
     */
    public SceneModel() {

    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getModelID() {
        return modelID;
    }

    public void setModelID(String modelID) {
        this.modelID = modelID;
    }

    public String getInstanceID() {
        return instanceID;
    }

    public void setInstanceID(String instanceID) {
        this.instanceID = instanceID;
    }

    public String getTransformation() {
        return transformation;
    }

    public void setTransformation(String transformation) {
        this.transformation = transformation;
    }
}
