/*
 * ImageAlbum is a Realm-stored pair that links a user ID to an image ID. Its getters and setters
 * route through the realmGet$ and realmSet$ accessors, so a managed proxy reads and writes the
 * stored row.
 */
package com.cyvirix.emb3d.realm.models;

import io.realm.RealmObject;
import io.realm.com_cyvirix_emb3d_realm_models_ImageAlbumRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class ImageAlbum extends RealmObject
        implements com_cyvirix_emb3d_realm_models_ImageAlbumRealmProxyInterface {

    /**
     * No default is given, so both IDs are null until a setter runs.
     */
    private String userID;
    private String imageID;

    /**
     * The only constructor. Unlike the larger models, there is no nested object to create.
     */
    public ImageAlbum() {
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

    public String getImageID() {
        return realmGet$imageID();
    }

    public void setImageID(String imageID) {
        realmSet$imageID(imageID);
    }

    @Override
    public String realmGet$imageID() {
        return imageID;
    }

    @Override
    public String realmGet$userID() {
        return userID;
    }

    @Override
    public void realmSet$imageID(String imageID) {
        this.imageID = imageID;
    }

    @Override
    public void realmSet$userID(String userID) {
        this.userID = userID;
    }
}
