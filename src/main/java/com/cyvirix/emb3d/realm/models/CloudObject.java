/*
 * Realm model holding the metadata of a remote object: id as primary key, name, path, extension,
 * size, status, owner id, URL, creation and modification dates, and a touched value. It uses
 * @RealmClass with RealmModel instead of extending RealmObject, and it is Serializable. The
 * getters and setters and the realmGet$/realmSet$ accessors all read and write the same public
 * fields, so each route sees the same values on an instance.
 */
package com.cyvirix.emb3d.realm.models;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import java.io.Serializable;
import java.util.Date;

@RealmClass
public class CloudObject implements RealmModel, Serializable {

    // region Fields

    @PrimaryKey
    public String id;
    public String name;
    public String path;
    public String ext;
    /**
     * A long here, whereas Album keeps its own separate int size.
     */
    public long size;
    public String status;
    public String userId;
    public String url;
    /**
     * Album.equals compares both dates with Objects.equals, so two null dates count as equal.
     */
    public Date createdOn;
    public Date modifiedOn;
    /**
     * Not part of Album's equals, hashCode or copy constructor.
     */
    public long touched;

    // endregion

    //region Constructor

    public CloudObject()
    {
    }

    //endregion

    // region Getters/Setters

    public String getId() {
        // Album uses this id in equals, hashCode and its copy constructor; the scene fragments
        // open and track items by a cloud object's getId.
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public Date getModifiedOn() {
        return modifiedOn;
    }

    public void setModifiedOn(Date modifiedOn) {
        this.modifiedOn = modifiedOn;
    }

    public long getTouched() {
        return touched;
    }

    public void setTouched(long touched) {
        this.touched = touched;
    }

    //endregion

    // region Realm accessors

    public Date realmGet$createdOn() {
        // Each accessor in this region returns the same field as the matching plain getter, with
        // no extra logic.
        return createdOn;
    }

    public String realmGet$ext() {
        return ext;
    }

    public String realmGet$id() {
        return id;
    }

    public Date realmGet$modifiedOn() {
        return modifiedOn;
    }

    public String realmGet$name() {
        return name;
    }

    public String realmGet$path() {
        return path;
    }

    public long realmGet$size() {
        return size;
    }

    public String realmGet$status() {
        return status;
    }

    public long realmGet$touched() {
        return touched;
    }

    public String realmGet$url() {
        return url;
    }

    public String realmGet$userId() {
        return userId;
    }

    /**
     * Each setter here assigns the same field as the matching setX method, so mixing the two
     * styles gives the same state.
     */
    public void realmSet$createdOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public void realmSet$ext(String ext) {
        this.ext = ext;
    }

    /**
     * Writes the primary-key field directly, just as setId does.
     */
    public void realmSet$id(String id) {
        this.id = id;
    }

    public void realmSet$modifiedOn(Date modifiedOn) {
        this.modifiedOn = modifiedOn;
    }

    public void realmSet$name(String name) {
        this.name = name;
    }

    public void realmSet$path(String path) {
        this.path = path;
    }

    public void realmSet$size(long size) {
        this.size = size;
    }

    public void realmSet$status(String status) {
        this.status = status;
    }

    public void realmSet$touched(long touched) {
        this.touched = touched;
    }

    public void realmSet$url(String url) {
        this.url = url;
    }

    public void realmSet$userId(String userId) {
        this.userId = userId;
    }

    // endregion
}
