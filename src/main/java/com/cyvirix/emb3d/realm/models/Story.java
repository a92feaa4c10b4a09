/*
 * Realm-persisted story holding cloud metadata in a CloudObject and a list of StoryScene links,
 * each pairing a user id with a scene id. A copy constructor duplicates the metadata into a new
 * CloudObject. equals, hashCode, toString and compareTo all read through getCloudObject(),
 * comparing eight metadata values or, for ordering, the name alone.
 */
package com.cyvirix.emb3d.realm.models;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.io.Serializable;
import java.util.Objects;

public class Story extends RealmObject implements Comparable<Story>, Serializable {

    public CloudObject      cloudObject;
    //Reference to scenes
    private RealmList<StoryScene> storyScenes;

    public CloudObject getCloudObject() {
        return cloudObject;
    }

    public CloudObject realmGet$cloudObject() {
        return cloudObject;
    }

    public void setCloudObject(CloudObject cloudObject) {
        this.cloudObject = cloudObject;
    }

    public Story() {
        // A new story gets a CloudObject so the metadata-based methods can call getCloudObject()
        // without a null check.
        cloudObject = new CloudObject();
    }

    /**
     * Copies eight metadata values but not the user id. The scenes list is assigned by reference,
     * so both stories share one RealmList and edits through either show in both.
     */
    public Story(Story story) {
        cloudObject = new CloudObject();
        this.cloudObject.setId(story.getCloudObject().getId());
        this.cloudObject.setName(story.getCloudObject().getName());
        this.cloudObject.setExt(story.getCloudObject().getExt());
        this.cloudObject.setPath(story.getCloudObject().getPath());
        this.cloudObject.setUrl(story.getCloudObject().getUrl());
        this.cloudObject.setCreatedOn(story.getCloudObject().getCreatedOn());
        this.cloudObject.setModifiedOn(story.getCloudObject().getModifiedOn());
        this.cloudObject.setSize(story.getCloudObject().getSize());
        this.storyScenes = story.getStoryScenes();
    }

    @Override
    public boolean equals(Object o) {

        // check if the given object is a story object
        if (!(o instanceof Story)) {
            // Null and non-Story arguments fail instanceof and return false.
            return false;
        }

        // check if it's the same instance
        if (o == this) {
            return true;
        }

        // cast to the correct object
        Story c = (Story) o;

        // Path is compared here, while user id and status are not. Any differing value makes the
        // OR chain true, and the ternary turns that into false.
        return  !Objects.equals(getCloudObject().getId(), c.getCloudObject().getId())              ||
                !Objects.equals(getCloudObject().getName(), c.getCloudObject().getName())          ||
                !Objects.equals(getCloudObject().getExt(), c.getCloudObject().getExt())            ||
                !Objects.equals(getCloudObject().getPath(), c.getCloudObject().getPath())          ||
                !Objects.equals(getCloudObject().getUrl(), c.getCloudObject().getUrl())            ||
                !Objects.equals(getCloudObject().getCreatedOn(), c.getCloudObject().getCreatedOn()) ||
                !Objects.equals(getCloudObject().getModifiedOn(), c.getCloudObject().getModifiedOn()) ||
                !(getCloudObject().getSize() == c.getCloudObject().getSize()) ? false : true;
    }

    @Override
    public int hashCode() {
        // Hashes the same eight values equals compares, so equal stories hash alike.
        return Objects.hash(getCloudObject().getId(), getCloudObject().getName(), getCloudObject().getExt(),
                getCloudObject().getPath(), getCloudObject().getUrl(), getCloudObject().getCreatedOn(),
                getCloudObject().getModifiedOn(), getCloudObject().getSize());
    }

    @Override
    public String toString() {
        // Prints the eight metadata values under an "Image" header, without the scenes list.
        return "Image\n" +
                "----------------------------------------------------------------\n" +
                "- id            : " + getCloudObject().getId() + "\n" +
                "- name          : " + getCloudObject().getName() + "\n" +
                "- ext           : " + getCloudObject().getExt() + "\n" +
                "- size          : " + getCloudObject().getSize() + "\n" +
                "- url           : " + getCloudObject().getUrl() + "\n" +
                "- created on    : " + getCloudObject().getCreatedOn() + "\n" +
                "- modified on   : " + getCloudObject().getModifiedOn() + "\n" +
                "- path         : " + getCloudObject().getPath() + "\n" +
                "----------------------------------------------------------------\n";
    }

    @Override
    public int compareTo(Story other) {
        // Case-insensitive order by name; both names must be non-null, and 0 does not imply
        // equals.
        return getCloudObject().getName().compareToIgnoreCase(other.getCloudObject().getName());
    }

    public RealmList<StoryScene> getStoryScenes() {
        return storyScenes;
    }

    public void setStoryScenes(RealmList<StoryScene> storyScenes) {
        this.storyScenes = storyScenes;
    }
}
