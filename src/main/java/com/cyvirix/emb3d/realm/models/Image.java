/*
 * Image is a Realm-stored image record. Remote metadata (id, name, extension, path, url,
 * timestamps, size) sits in a nested CloudObject, while status, a cache value, an albums string
 * and a pin flag sit on the image itself. Public getters and setters delegate to the realmGet$ and
 * realmSet$ accessors, so a managed proxy can serve them from the database. Instances can be
 * copied, compared field by field, and sorted by name, ignoring case.
 */
package com.cyvirix.emb3d.realm.models;

import io.realm.RealmObject;
import io.realm.com_cyvirix_emb3d_realm_models_ImageRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

public class Image extends RealmObject
        implements Comparable<Image>, Serializable,
        com_cyvirix_emb3d_realm_models_ImageRealmProxyInterface {

    /**
     * Always set by the constructors, because equals, toString, compareTo and the copy constructor
     * all read through it.
     */
    public CloudObject cloudObject;
    public String cache;
    public String status;
    /**
     * Held as one string rather than a list, and copied and printed as is.
     */
    public String albums;
    public boolean pinned = false;

    public CloudObject getCloudObject() {
        return realmGet$cloudObject();
    }

    public void setCloudObject(CloudObject cloudObject) {
        realmSet$cloudObject(cloudObject);
    }

    public String getStatus() {
        return realmGet$status();
    }

    public void setStatus(String status) {
        realmSet$status(status);
    }

    public String getCache() {
        return realmGet$cache();
    }

    public void setCache(String cache) {
        realmSet$cache(cache);
    }

    public String getAlbums() {
        return realmGet$albums();
    }

    public void setAlbums(String albums) {
        realmSet$albums(albums);
    }

    public boolean isPinned() {
        return realmGet$pinned();
    }

    public void setPinned(boolean pinned) {
        realmSet$pinned(pinned);
    }

    public Image() {
        // managed proxies need their object context before any field access
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Ensures a fresh image has a CloudObject before any caller reads its fields.
        realmSet$cloudObject(new CloudObject());
    }

    /**
     * Copies albums, status, and the CloudObject's id, name, ext, path, url, createdOn, modifiedOn
     * and size into a new CloudObject. userId, cache and pinned are not copied, so cache is null
     * and pinned is false on the copy.
     */
    public Image(Image obj) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$cloudObject(new CloudObject());
        // getAlbums goes through realmGet$albums, so this reads correctly from a managed source
        // too.
        realmSet$albums(obj.getAlbums());
        realmGet$cloudObject().realmSet$id(obj.realmGet$cloudObject().realmGet$id());
        realmGet$cloudObject().realmSet$name(obj.realmGet$cloudObject().realmGet$name());
        realmGet$cloudObject().realmSet$ext(obj.realmGet$cloudObject().realmGet$ext());
        realmSet$status(obj.realmGet$status());
        realmGet$cloudObject().realmSet$path(obj.realmGet$cloudObject().realmGet$path());
        realmGet$cloudObject().realmSet$url(obj.realmGet$cloudObject().realmGet$url());
        realmGet$cloudObject().realmSet$createdOn(obj.realmGet$cloudObject().realmGet$createdOn());
        realmGet$cloudObject().realmSet$modifiedOn(obj.realmGet$cloudObject().realmGet$modifiedOn());
        realmGet$cloudObject().realmSet$size(obj.realmGet$cloudObject().realmGet$size());
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Image)) {
            return false;
        }

        if (o == this) {
            return true;
        }
        // The check below compares ten values: id, name, ext, status, path, cache, url, createdOn,
        // modifiedOn and size. userId, albums and pinned play no part, so two images that differ
        // only in albums are equal.
        Image object = (Image) o;

        // if properties are not equal
        if (!realmGet$cloudObject().realmGet$id().equals(object.realmGet$cloudObject().realmGet$id()) ||
                !realmGet$cloudObject().realmGet$name().equals(object.realmGet$cloudObject().realmGet$name()) ||
                !realmGet$cloudObject().realmGet$ext().equals(object.realmGet$cloudObject().realmGet$ext()) ||
                !realmGet$status().equals(object.realmGet$status()) ||
                !realmGet$cloudObject().realmGet$path().equals(object.realmGet$cloudObject().realmGet$path()) ||
                !realmGet$cache().equals(object.realmGet$cache()) ||
                !realmGet$cloudObject().realmGet$url().equals(object.realmGet$cloudObject().realmGet$url()) ||
                !realmGet$cloudObject().realmGet$createdOn().equals(object.realmGet$cloudObject().realmGet$createdOn()) ||
                !realmGet$cloudObject().realmGet$modifiedOn().equals(object.realmGet$cloudObject().realmGet$modifiedOn()) ||
                realmGet$cloudObject().realmGet$size() != object.realmGet$cloudObject().realmGet$size()) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Unlike the other models, the path line prints cloudObject's path, not the cache field.
        return "Image"
                + "\n----------------------------------------------------------------"
                + "\n- id            : " + realmGet$cloudObject().realmGet$id()
                + "\n- name          : " + realmGet$cloudObject().realmGet$name()
                + "\n- ext           : " + realmGet$cloudObject().realmGet$ext()
                + "\n- albums           : " + realmGet$albums()
                + "\n- size          : " + realmGet$cloudObject().realmGet$size()
                + "\n- status        : " + realmGet$status()
                + "\n- url           : " + realmGet$cloudObject().realmGet$url()
                + "\n- created on    : " + realmGet$cloudObject().realmGet$createdOn()
                + "\n- modified on   : " + realmGet$cloudObject().realmGet$modifiedOn()
                + "\n- path         : " + realmGet$cloudObject().realmGet$path()
                + "\n----------------------------------------------------------------" + "\n";
    }

    /**
     * Example: "Zebra" against "apple" compares 'z' with 'a' after folding case, giving a positive
     * result, so "apple" sorts first.
     */
    @Override
    public int compareTo(Image o) {
        //Using compareToIgnoreCase method will do comparison between two strings
        return realmGet$cloudObject().realmGet$name().compareToIgnoreCase(o.realmGet$cloudObject().realmGet$name());
    }

    @Override
    public String realmGet$albums() {
        return albums;
    }

    @Override
    public String realmGet$cache() {
        return cache;
    }

    @Override
    public CloudObject realmGet$cloudObject() {
        return cloudObject;
    }

    @Override
    public boolean realmGet$pinned() {
        return pinned;
    }

    @Override
    public String realmGet$status() {
        return status;
    }

    @Override
    public void realmSet$albums(String albums) {
        this.albums = albums;
    }

    @Override
    public void realmSet$cache(String cache) {
        this.cache = cache;
    }

    @Override
    public void realmSet$cloudObject(CloudObject cloudObject) {
        this.cloudObject = cloudObject;
    }

    @Override
    public void realmSet$pinned(boolean pinned) {
        this.pinned = pinned;
    }

    @Override
    public void realmSet$status(String status) {
        this.status = status;
    }
}
