/*
 * Model is a Realm-stored 3D model record. Remote metadata, including the status, sits in a nested
 * CloudObject; local flags for cache, pinning, protection and an upload in progress, plus a
 * thumbnail upload URL, sit on the model itself. Public accessors delegate to realmGet$ and
 * realmSet$, so a managed proxy serves them from the database. isPending reads the status from
 * CloudObject. equals and hashCode use the same nine CloudObject fields, so models can be used as
 * hash keys, and compareTo sorts by name, ignoring case.
 */
package com.cyvirix.emb3d.realm.models;

import io.realm.RealmObject;
import io.realm.com_cyvirix_emb3d_realm_models_ModelRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;
import java.util.Objects;

public class Model extends RealmObject implements Comparable<Model>, Serializable,
        com_cyvirix_emb3d_realm_models_ModelRealmProxyInterface {

    public CloudObject cloudObject;

    public String cache;

    public boolean pinned = false;

    /**
     * A local flag only. It is outside equals, hashCode, toString and the copy constructor.
     */
    public boolean isProtected;

    /**
     * Also outside equals and the copy constructor, so a copy always starts with false.
     */
    public boolean uploadInProgress;

    /**
     * A new instance and a copy both hold null here until setThumbnail_upload_url runs.
     */
    public String thumbnail_upload_url;

    public boolean isProtected() {
        return realmGet$isProtected();
    }

    public void setProtected(boolean isProtected) {
        realmSet$isProtected(isProtected);
    }

    public boolean isUploadInProgress() {
        return realmGet$uploadInProgress();
    }

    public void setUploadInProgress(boolean uploadInProgress) {
        realmSet$uploadInProgress(uploadInProgress);
    }

    /**
     * Returns true only when a CloudObject exists and its status is exactly "pending"; the match
     * is case-sensitive, so "Pending" gives false. A null CloudObject or a null status also gives
     * false, with no exception.
     */
    public boolean isPending() {
        if (getCloudObject() != null) {
            if (getCloudObject().getStatus() != null
                    && getCloudObject().getStatus().equals("pending")) {
                return true;
            }
        }
        return false;
    }

    public CloudObject getCloudObject() {
        return realmGet$cloudObject();
    }

    public void setCloudObject(CloudObject cloudObject) {
        realmSet$cloudObject(cloudObject);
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

    public Model() {
        // managed proxies need their object context before any field access
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Unlike isPending, equals, hashCode, toString and compareTo read cloudObject's fields
        // with no null guard, so this keeps it set from the start.
        realmSet$cloudObject(new CloudObject());
    }

    /**
     * Copies cache and pinned, then nine CloudObject fields into a fresh CloudObject, status
     * included. isProtected, uploadInProgress and thumbnail_upload_url keep their defaults of
     * false, false and null.
     */
    public Model(Model obj) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$cloudObject(new CloudObject());
        realmSet$cache(obj.realmGet$cache());
        realmSet$pinned(obj.realmGet$pinned());
        realmGet$cloudObject().realmSet$userId(obj.realmGet$cloudObject().realmGet$userId());
        realmGet$cloudObject().realmSet$id(obj.realmGet$cloudObject().realmGet$id());
        realmGet$cloudObject().realmSet$name(obj.realmGet$cloudObject().realmGet$name());
        realmGet$cloudObject().realmSet$ext(obj.realmGet$cloudObject().realmGet$ext());
        realmGet$cloudObject().realmSet$status(obj.realmGet$cloudObject().realmGet$status());
        realmGet$cloudObject().realmSet$url(obj.realmGet$cloudObject().realmGet$url());
        realmGet$cloudObject().realmSet$createdOn(obj.realmGet$cloudObject().realmGet$createdOn());
        realmGet$cloudObject().realmSet$modifiedOn(obj.realmGet$cloudObject().realmGet$modifiedOn());
        realmGet$cloudObject().realmSet$size(obj.realmGet$cloudObject().realmGet$size());
    }

    public String getThumbnail_upload_url() {
        return realmGet$thumbnail_upload_url();
    }

    public void setThumbnail_upload_url(String thumbnail_upload_url) {
        realmSet$thumbnail_upload_url(thumbnail_upload_url);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Model)) {
            return false;
        }

        if (o == this) {
            return true;
        }
        Model object = (Model) o;

        // A deleted or closed managed Realm object reports isValid as false and cannot be read, so
        // it compares unequal instead.
        if (!object.isValid()) {
            return false;
        }

        // if properties are not equal
        if (!realmGet$cloudObject().realmGet$userId().equals(object.realmGet$cloudObject().realmGet$userId()) ||
                !realmGet$cloudObject().realmGet$id().equals(object.realmGet$cloudObject().realmGet$id()) ||
                !realmGet$cloudObject().realmGet$name().equals(object.realmGet$cloudObject().realmGet$name()) ||
                !realmGet$cloudObject().realmGet$ext().equals(object.realmGet$cloudObject().realmGet$ext()) ||
                !realmGet$cloudObject().realmGet$status().equals(object.realmGet$cloudObject().realmGet$status()) ||
                !realmGet$cloudObject().realmGet$url().equals(object.realmGet$cloudObject().realmGet$url()) ||
                !realmGet$cloudObject().realmGet$createdOn().equals(object.realmGet$cloudObject().realmGet$createdOn()) ||
                !realmGet$cloudObject().realmGet$modifiedOn().equals(object.realmGet$cloudObject().realmGet$modifiedOn()) ||
                realmGet$cloudObject().realmGet$size() != object.realmGet$cloudObject().realmGet$size()) {
            return false;
        }
        return true;
    }

    /**
     * Built from the fields that equals compares, so equal models hash alike.
     */
    @Override
    public int hashCode() {
        // Objects.hash boxes the int size, and a null string field adds 0 instead of calling
        // hashCode on it.
        return Objects.hash(realmGet$cloudObject().realmGet$userId(), realmGet$cloudObject().realmGet$id(),
                realmGet$cloudObject().realmGet$name(), realmGet$cloudObject().realmGet$ext(),
                realmGet$cloudObject().realmGet$status(), realmGet$cloudObject().realmGet$url(),
                realmGet$cloudObject().realmGet$createdOn(), realmGet$cloudObject().realmGet$modifiedOn(),
                realmGet$cloudObject().realmGet$size());
    }

    @Override
    public String toString() {
        // cache is printed twice, under the labels cache and path.
        return "Model"
                + "\n----------------------------------------------------------------"
                + "\n- user id       : " + realmGet$cloudObject().realmGet$userId()
                + "\n- cache         : " + realmGet$cache()
                + "\n- id            : " + realmGet$cloudObject().realmGet$id()
                + "\n- name          : " + realmGet$cloudObject().realmGet$name()
                + "\n- ext           : " + realmGet$cloudObject().realmGet$ext()
                + "\n- size          : " + realmGet$cloudObject().realmGet$size()
                + "\n- status        : " + realmGet$cloudObject().realmGet$status()
                + "\n- url           : " + realmGet$cloudObject().realmGet$url()
                + "\n- created on    : " + realmGet$cloudObject().realmGet$createdOn()
                + "\n- modified on   : " + realmGet$cloudObject().realmGet$modifiedOn()
                + "\n- path          : " + realmGet$cache()
                + "\n- pinned        : " + realmGet$pinned()
                + "\n----------------------------------------------------------------" + "\n";
    }

    /**
     * Example: "model" and "MODEL" return 0 here, yet equals on those two is false, because its
     * name check is case-sensitive.
     */
    @Override
    public int compareTo(Model o) {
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
    public boolean realmGet$isProtected() {
        return isProtected;
    }

    @Override
    public boolean realmGet$pinned() {
        return pinned;
    }

    @Override
    public String realmGet$thumbnail_upload_url() {
        return thumbnail_upload_url;
    }

    @Override
    public boolean realmGet$uploadInProgress() {
        return uploadInProgress;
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
    public void realmSet$isProtected(boolean isProtected) {
        this.isProtected = isProtected;
    }

    @Override
    public void realmSet$pinned(boolean pinned) {
        this.pinned = pinned;
    }

    @Override
    public void realmSet$thumbnail_upload_url(String thumbnail_upload_url) {
        this.thumbnail_upload_url = thumbnail_upload_url;
    }

    @Override
    public void realmSet$uploadInProgress(boolean uploadInProgress) {
        this.uploadInProgress = uploadInProgress;
    }
}
