/*
 * Realm-stored record of one cached model file: id as primary key, size in bytes, pinned flag,
 * last-touched time in epoch milliseconds and file path. CacheManager orders items by touched and
 * evicts only unpinned ones.
 */
package com.cyvirix.emb3d.cache;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Class that represents a Cache item
 */
public class CacheItem extends RealmObject {

    /**
     * Primary key, so insertOrUpdate replaces an existing row with the same id.
     */
    @PrimaryKey
    public String id;

    public long size;

    public boolean pinned;

    public long touched;

    public String path;

    public CacheItem() {
    }

    /**
     * Stamps touched with the current time, so a new item sorts as newest.
     */
    CacheItem(String id, String filePath, long size, boolean pinned) {
        this.setId(id);
        this.setSize(size);
        this.setPinned(pinned);
        this.setTouched(System.currentTimeMillis());
        this.setPath(filePath);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public long getTouched() {
        return touched;
    }

    public void setTouched(long touched) {
        this.touched = touched;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * These realmGet$ accessors return the plain fields directly.
     */
    public String realmGet$id() {
        return id;
    }

    public String realmGet$path() {
        return path;
    }

    public boolean realmGet$pinned() {
        return pinned;
    }
}
