/*
 * Collection is a Realm-stored collection record. Its cloud metadata (user id, id, name,
 * extension, url, timestamps, size) sits in a nested CloudObject, while status, cache, a size
 * count, a pin flag and a list of ModelCollection links sit on the object itself. Every public
 * getter and setter goes through the matching realmGet$ or realmSet$ accessor, which a managed
 * Realm proxy overrides to reach the database. Equality covers the cloud metadata plus status, and
 * ordering is by name, ignoring case.
 */
package com.cyvirix.emb3d.realm.models;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.com_cyvirix_emb3d_realm_models_CollectionRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

public class Collection extends RealmObject
        implements Comparable<Collection>, Serializable,
        com_cyvirix_emb3d_realm_models_CollectionRealmProxyInterface {

    /**
     * Nested record with the collection's remote identity and metadata. Both constructors set it
     * to a fresh CloudObject, and equals, toString and compareTo read through it.
     */
    public CloudObject cloudObject;
    public String status;
    public String cache;
    /**
     * The collection's own count, separate from cloudObject's size. The copy constructor, equals
     * and toString use cloudObject's size instead. A new instance starts at 0.
     */
    public int size;
    public boolean pinned = false;
    /**
     * Links to member models as user ID and model ID pairs. equals and the copy constructor leave
     * it out, and a new unmanaged instance holds null here.
     */
    private RealmList<ModelCollection> modelCollections;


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

    public boolean isPinned() {
        return realmGet$pinned();
    }

    public void setPinned(boolean pinned) {
        realmSet$pinned(pinned);
    }

    public int getSize() {
        return realmGet$size();
    }

    public void setSize(int size) {
        realmSet$size(size);
    }

    public RealmList<ModelCollection> getModelCollections() {
        return realmGet$modelCollections();
    }

    public void setModelCollections(RealmList<ModelCollection> modelCollections) {
        realmSet$modelCollections(modelCollections);
    }

    public Collection() {
        // managed proxies need their object context before any field access
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Gives each new instance a CloudObject, so the getters, equals and compareTo can reach
        // its fields straight away.
        realmSet$cloudObject(new CloudObject());
    }

    /**
     * Copies userId, id, name, ext, url, createdOn, modifiedOn and size into a new CloudObject,
     * then copies status and pinned. cache, the own size field and modelCollections stay at null,
     * 0 and null. obj is read through its realmGet$ accessors, so a managed source can be copied
     * into an unmanaged instance.
     */
    public Collection(Collection obj) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // A new CloudObject is set before the lines below write into it, so the copy never shares
        // obj's CloudObject.
        realmSet$cloudObject(new CloudObject());
        realmGet$cloudObject().realmSet$userId(obj.realmGet$cloudObject().realmGet$userId());
        realmGet$cloudObject().realmSet$id(obj.realmGet$cloudObject().realmGet$id());
        realmGet$cloudObject().realmSet$name(obj.realmGet$cloudObject().realmGet$name());
        realmGet$cloudObject().realmSet$ext(obj.realmGet$cloudObject().realmGet$ext());
        realmSet$status(obj.realmGet$status());
        realmGet$cloudObject().realmSet$url(obj.realmGet$cloudObject().realmGet$url());
        realmGet$cloudObject().realmSet$createdOn(obj.realmGet$cloudObject().realmGet$createdOn());
        realmGet$cloudObject().realmSet$modifiedOn(obj.realmGet$cloudObject().realmGet$modifiedOn());
        realmGet$cloudObject().realmSet$size(obj.realmGet$cloudObject().realmGet$size());
        realmSet$pinned(obj.realmGet$pinned());
    }

    @Override
    public boolean equals(Object o) {
        // The instanceof test also returns false for null, before the cast.
        if (!(o instanceof Collection)) {
            return false;
        }

        if (o == this) {
            return true;
        }
        Collection object = (Collection) o;

        // Realm's isValid is false for a managed object that was deleted or whose Realm is closed.
        // Reading its fields would then throw, so such an object counts as unequal.
        if (!object.isValid()) {
            return false;
        }

        // if properties are not equal
        if (!realmGet$cloudObject().realmGet$userId().equals(object.realmGet$cloudObject().realmGet$userId()) ||
                !realmGet$cloudObject().realmGet$id().equals(object.realmGet$cloudObject().realmGet$id()) ||
                !realmGet$cloudObject().realmGet$name().equals(object.realmGet$cloudObject().realmGet$name()) ||
                !realmGet$cloudObject().realmGet$ext().equals(object.realmGet$cloudObject().realmGet$ext()) ||
                !realmGet$status().equals(object.realmGet$status()) ||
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
        // The line labelled getModelsListSize prints cloudObject's size, and the path line prints
        // the cache field.
        return "Collection"
                + "\n----------------------------------------------------------------"
                + "\n- user id       : " + realmGet$cloudObject().realmGet$userId()
                + "\n- id            : " + realmGet$cloudObject().realmGet$id()
                + "\n- name          : " + realmGet$cloudObject().realmGet$name()
                + "\n- ext           : " + realmGet$cloudObject().realmGet$ext()
                + "\n- getModelsListSize          : " + realmGet$cloudObject().realmGet$size()
                + "\n- status        : " + realmGet$status()
                + "\n- url           : " + realmGet$cloudObject().realmGet$url()
                + "\n- created on    : " + realmGet$cloudObject().realmGet$createdOn()
                + "\n- modified on   : " + realmGet$cloudObject().realmGet$modifiedOn()
                + "\n- path         : " + realmGet$cache()
                + "\n- pinned        : " + realmGet$pinned()
                + "\n----------------------------------------------------------------" + "\n";
    }

    /**
     * Example: names "alpha" and "Beta" are compared as if both were lower case, and 'a' sorts
     * before 'b', so the result is negative and "alpha" sorts first.
     */
    @Override
    public int compareTo(Collection o) {
        //Using compareToIgnoreCase method will do comparison between two strings
        return realmGet$cloudObject().realmGet$name().compareToIgnoreCase(o.realmGet$cloudObject().realmGet$name());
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
    public RealmList<ModelCollection> realmGet$modelCollections() {
        return modelCollections;
    }

    @Override
    public boolean realmGet$pinned() {
        return pinned;
    }

    @Override
    public int realmGet$size() {
        return size;
    }

    @Override
    public String realmGet$status() {
        return status;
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
    public void realmSet$modelCollections(RealmList<ModelCollection> modelCollections) {
        this.modelCollections = modelCollections;
    }

    @Override
    public void realmSet$pinned(boolean pinned) {
        this.pinned = pinned;
    }

    @Override
    public void realmSet$size(int size) {
        this.size = size;
    }

    @Override
    public void realmSet$status(String status) {
        this.status = status;
    }
}
