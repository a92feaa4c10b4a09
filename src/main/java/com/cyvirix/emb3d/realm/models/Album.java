/*
 * Realm-persisted album whose identity data sits in a CloudObject, together with a list of
 * ImageAlbum entries and an int size. Both constructors create a fresh CloudObject, so an instance
 * built here has a non-null cloud object. equals and hashCode use the same eight CloudObject
 * fields, toString prints those fields, and compareTo orders albums case-insensitively by name
 * against a Collection.
 */
package com.cyvirix.emb3d.realm.models;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.io.Serializable;
import java.util.Objects;

public class Album extends RealmObject implements Comparable<Collection>, Serializable
{
    /**
     * Read both by getCloudObject and by realmGet$cloudObject, which return this same field.
     */
    public CloudObject cloudObject;
    private RealmList<ImageAlbum> imageAlbums;
    /**
     * Separate from cloudObject.size; equals, hashCode and the copy constructor do not use it.
     */
    public int size;

    public CloudObject getCloudObject() {
        return cloudObject;
    }

    public CloudObject realmGet$cloudObject() {
        return cloudObject;
    }

    public void setCloudObject(CloudObject cloudObject) {
        this.cloudObject = cloudObject;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public Album()
    {
        this.cloudObject = new CloudObject();
    }

    public RealmList<ImageAlbum> getImageAlbums() {
        return imageAlbums;
    }

    public void setImageAlbums(RealmList<ImageAlbum> imageAlbums) {
        this.imageAlbums = imageAlbums;
    }

    /**
     * Copies userId, id, name, ext, url, the two dates and size into a new CloudObject. Path,
     * status, touched, imageAlbums and the album's own size stay at their defaults, and other must
     * have a non-null cloud object.
     */
    public Album(Album other)
    {
        this.cloudObject = new CloudObject();
        this.getCloudObject().userId = other.getCloudObject().userId;
        this.getCloudObject().id =  other.getCloudObject().getId();
        this.getCloudObject().name = other.getCloudObject().getName();
        this.getCloudObject().ext = other.getCloudObject().getExt();
        this.getCloudObject().url = other.getCloudObject().getUrl();
        this.getCloudObject().createdOn = other.getCloudObject().getCreatedOn();
        this.getCloudObject().modifiedOn = other.getCloudObject().getModifiedOn();
        this.getCloudObject().size = other.getCloudObject().getSize();
    }

    @Override
    public boolean equals(Object obj) {
        // The instanceof test comes first, so a null argument yields false before the cast.
        if((obj instanceof Album) == false) { return false; }
        if (obj == this) { return true; }
        final Album other = (Album)obj;
        // An album that Realm reports as invalid, such as a deleted managed object, never equals
        // anything.
        if(other.isValid() == false) { return false; }
        // The chain of && stops comparing at the first field that differs; Objects.equals treats
        // two nulls as equal.
        boolean equals = true;
        equals = equals && Objects.equals(this.getCloudObject().getUserId(), other.getCloudObject().getUserId());
        equals = equals && Objects.equals(this.getCloudObject().getId(), other.getCloudObject().getId());
        equals = equals && Objects.equals(this.getCloudObject().getName(), other.getCloudObject().getName());
        equals = equals && Objects.equals(this.getCloudObject().getExt(), other.getCloudObject().getExt());
        equals = equals && Objects.equals(this.getCloudObject().getUrl(), other.getCloudObject().getUrl());
        equals = equals && Objects.equals(this.getCloudObject().getCreatedOn(), other.getCloudObject().getCreatedOn());
        equals = equals && Objects.equals(this.getCloudObject().getModifiedOn(), other.getCloudObject().getModifiedOn());
        // Size is a primitive long, so it is compared with == instead of Objects.equals.
        equals = equals && this.getCloudObject().getSize() == other.getCloudObject().getSize();
        return equals;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal albums get equal hashes.
        return Objects.hash(getCloudObject().getUserId(), getCloudObject().getId(), getCloudObject().getName(),
                getCloudObject().getExt(), getCloudObject().getUrl(), getCloudObject().getCreatedOn(),
                getCloudObject().getModifiedOn(), getCloudObject().getSize());
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        out.append("Album\n");
        out.append("----------------------------------------------------------------\n");
        out.append("- user id       : " + this.getCloudObject().getUserId() + "\n");
        out.append("- id            : " + this.getCloudObject().getId() + "\n");
        out.append("- name          : " + this.getCloudObject().getName() + "\n");
        out.append("- ext           : " + this.getCloudObject().getExt() + "\n");
        // This label prints the CloudObject size, not the album's own size field.
        out.append("- getModelsListSize          : " + this.getCloudObject().getSize() + "\n");
        out.append("- url           : " + this.getCloudObject().getUrl() + "\n");
        out.append("- created on    : " + this.getCloudObject().getCreatedOn() + "\n");
        out.append("- modified on   : " + this.getCloudObject().getModifiedOn() + "\n");
        out.append("----------------------------------------------------------------\n");
        return out.toString();
    }

    /**
     * Orders by name ignoring case, for example "beach" before "City"; a null name on either side
     * throws NullPointerException.
     */
    @Override
    public int compareTo(Collection other) { return this.getCloudObject().getName().compareToIgnoreCase(other.getCloudObject().getName()); }
}
