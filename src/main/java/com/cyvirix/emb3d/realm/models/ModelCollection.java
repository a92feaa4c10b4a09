/*
 * ModelCollection is a Realm-stored, serializable pair that links a user ID to a model ID;
 * Collection keeps a RealmList of these as its members. Getters and setters delegate to the
 * realmGet$ and realmSet$ accessors, which a managed proxy overrides to use the database.
 */
package com.cyvirix.emb3d.realm.models;

import io.realm.RealmObject;
import io.realm.com_cyvirix_emb3d_realm_models_ModelCollectionRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

public class ModelCollection extends RealmObject implements Serializable,
        com_cyvirix_emb3d_realm_models_ModelCollectionRealmProxyInterface {

    /**
     * Both IDs start as null and are only changed through the setters or the realmSet$ accessors.
     */
    private String userID;
    private String modelID;

    /**
     * There are no fields to initialise; the constructor only prepares a managed proxy.
     */
    public ModelCollection() {
        // managed proxies need their object context before any field access
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getUserID() {
        return realmGet$userID();
    }

    public void setUserID(String userID) {
        realmSet$userID(userID);
    }

    public String getModelID() {
        return realmGet$modelID();
    }

    public void setModelID(String modelID) {
        realmSet$modelID(modelID);
    }

    @Override
    public String realmGet$modelID() {
        return modelID;
    }

    @Override
    public String realmGet$userID() {
        return userID;
    }

    @Override
    public void realmSet$modelID(String modelID) {
        this.modelID = modelID;
    }

    @Override
    public void realmSet$userID(String userID) {
        this.userID = userID;
    }
}
