/*
 * Realm-persisted scene record holding a primary key id, cloud metadata in a CloudObject, linked
 * story ids, status, cache string, pin and orientation flags, a marker id and a list of SceneModel
 * entries. equals, hashCode, toString and compareTo all read through getCloudObject(), so they
 * need the cloudObject created by the constructor to stay non-null. equals and hashCode share nine
 * values: eight from the cloud metadata plus status.
 */
package com.cyvirix.emb3d.realm.models;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;
import java.util.Objects;

public class Scene extends RealmObject implements Comparable<Scene>, Serializable {

    /**
     * Realm primary key; equals and hashCode never read it, so two scenes with different ids but
     * matching metadata and status compare equal.
     */
    @PrimaryKey
    public String            id;
    // cloud service saved additional information
    public CloudObject       cloudObject;
    // ids of the stories associated to the scene
    public RealmList<String> storiesIds;
    // processing status of the scene
    public String            status;
    /**
     * Printed as the path line in toString and left out of equality and hashing.
     */
    public String            cache;
    /**
     * pinned is printed by toString, while vertical, markerID and models are only stored and read
     * through accessors.
     */
    public boolean           pinned;
    public boolean           vertical;
    public String            markerID;
    public RealmList<SceneModel>        models;

    // constructor
    public Scene() {
        // A fresh scene gets a CloudObject so the metadata-based methods below can call
        // getCloudObject() without a null check.
        cloudObject = new CloudObject();
    }

    public void setId(String id) {
        this.id = id;
    }

    public CloudObject getCloudObject() {
        return cloudObject;
    }

    public CloudObject realmGet$cloudObject() {
        return cloudObject;
    }

    public void setCloudObject(CloudObject cloudObject) {
        this.cloudObject = cloudObject;
    }

    public RealmList<String> getStoriesIds() {
        return storiesIds;
    }

    public void setStoriesIds(RealmList<String> storiesIds) {
        this.storiesIds = storiesIds;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCache() {
        return cache;
    }

    public void setCache(String cache) {
        this.cache = cache;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public boolean isVertical() {
        return vertical;
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }

    public String getMarkerID() {
        return markerID;
    }

    public void setMarkerID(String markerID) {
        this.markerID = markerID;
    }

    public RealmList<SceneModel> getModels() {
        return models;
    }

    public void setModels(RealmList<SceneModel> models) {
        this.models = models;
    }

    @Override
    public boolean equals(Object o) {

        // check if the given object is a scene object
        if (!(o instanceof Scene)) {
            // instanceof is false for null, so null and non-Scene arguments return false before
            // any field is read.
            return false;
        }

        // check if it's the same instance
        if (o == this) {
            return true;
        }

        // cast to the correct object
        Scene c = (Scene) o;
        // A Realm object that was deleted or whose Realm is closed reports isValid() false, and is
        // then never equal to this scene.
        if (!c.isValid()) {
            return false;
        }

        // The ternary binds looser than the ORs, so any one differing value makes the chain true
        // and the result false. The result is true only when user id, cloud id, name, ext, status,
        // url, both timestamps and size all match.
        return  !Objects.equals(getCloudObject().getUserId(), c.getCloudObject().getUserId())      ||
                !Objects.equals(getCloudObject().getId(), c.getCloudObject().getId())              ||
                !Objects.equals(getCloudObject().getName(), c.getCloudObject().getName())          ||
                !Objects.equals(getCloudObject().getExt(), c.getCloudObject().getExt())            ||
                !Objects.equals(getStatus(), c.getStatus())                                        ||
                !Objects.equals(getCloudObject().getUrl(), c.getCloudObject().getUrl())            ||
                !Objects.equals(getCloudObject().getCreatedOn(), c.getCloudObject().getCreatedOn()) ||
                !Objects.equals(getCloudObject().getModifiedOn(), c.getCloudObject().getModifiedOn()) ||
                !(getCloudObject().getSize() == c.getCloudObject().getSize()) ? false : true;
    }

    @Override
    public int hashCode() {
        // Hashes the nine values equals compares, so equal scenes hash alike; editing any of them
        // changes the hash.
        return Objects.hash(getCloudObject().getUserId(), getCloudObject().getId(), getCloudObject().getName(),
                getCloudObject().getExt(), getStatus(), getCloudObject().getUrl(), getCloudObject().getCreatedOn(),
                getCloudObject().getModifiedOn(), getCloudObject().getSize());
    }

    @Override
    public String toString() {
        // An unsaved scene with no stories list set prints a size of 0.
        return "Scene\n" +
                "----------------------------------------------------------------\n" +
                "- user id       : " + getCloudObject().getUserId() + "\n" +
                "- stories ids size : " + (getStoriesIds() != null ? getStoriesIds().size() : 0) + "\n" +
                "- id            : " + getCloudObject().getId() + "\n" +
                "- name          : " + getCloudObject().getName() + "\n" +
                "- ext           : " + getCloudObject().getExt() + "\n" +
                "- getModelsListSize          : " + getCloudObject().getSize() + "\n" +
                "- status        : " + getStatus() + "\n" +
                "- url           : " + getCloudObject().getUrl() + "\n" +
                "- created on    : " + getCloudObject().getCreatedOn() + "\n" +
                "- modified on   : " + getCloudObject().getModifiedOn() + "\n" +
                "- path         : " + getCache() + "\n" +
                "- pinned        : " + isPinned() + "\n" +
                "----------------------------------------------------------------\n";
    }

    @Override
    public int compareTo(Scene other) {
        // Case-insensitive order by cloud name, so "alpha" comes before "Beta"; both names must be
        // non-null, and a result of 0 does not imply equals.
        return getCloudObject().getName().compareToIgnoreCase(other.getCloudObject().getName());
    }

}
