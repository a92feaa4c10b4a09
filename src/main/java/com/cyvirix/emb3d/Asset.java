/*
 * Holds one asset's name, file name, extension, creation time and size as public fields, with a
 * readable toString and equality over all five fields.
 */
package com.cyvirix.emb3d;

public class Asset {
  public String name;
  
  public String fileName;
  
  public String extension;
  
  public long createdOn;
  
  public long size;
  
  public Asset(String name, String fileName, String extension, long createdOn, long size) {
    this.name = name;
    this.fileName = fileName;
    this.extension = extension;
    this.createdOn = createdOn;
    this.size = size;
  }
  
  public String toString() {
    return "Asset name: " + this.name + ", fileName: " + this.fileName + ", extension: " + this.extension + ", createdOn: " + Util.getDateString(this.createdOn) + ", getModelsListSize: " + this.size;
  }
  
  /**
   * The instanceof test also rejects null; the three strings are compared with equals, and the
   * timestamp and size with ==.
   */
  public boolean equals(Object other) {
    if (!(other instanceof Asset))
      return false; 
    if (other == this)
      return true; 
    Asset asset = (Asset)other;
    return this.name.equals(asset.name) && this.fileName.equals(asset.fileName) && this.extension.equals(asset.extension) && this.createdOn == asset.createdOn && this.size == asset.size;
  }
}
