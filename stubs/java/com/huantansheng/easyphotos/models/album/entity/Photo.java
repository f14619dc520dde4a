/*
 * Stand-in for EasyPhotos' com.huantansheng.easyphotos.models.album.entity.Photo (not served
 * here): one chosen photo as the callers read it.
 */
package com.huantansheng.easyphotos.models.album.entity;

public class Photo {

    /**
     * The photo as a file in the app's cache dir (camera output or a copy of the picked image).
     */
    public String filePath;
    /**
     * The compressed copy, when compression was asked for and worked; otherwise null.
     */
    public String compressPath;
    /**
     * Whether the user asked to send the original instead of the compressed copy.
     */
    public boolean selectedOriginal;

    public Photo(String filePath) {
        this.filePath = filePath;
    }
}
