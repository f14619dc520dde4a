/*
 * Mutable bean describing one stored file: its key, URL, thumbnail URL, name, type, size, MD5
 * text, extra info and creation time. All of these are set and read without checks.
 */
package com.melvaza.stalls.model;

public class FileModel {

    /**
     * Field names keep their leading capitals, and reflection sees them as written, so renaming
     * them changes the names that any field-based mapper reads.
     */
    private String CreatedTime;
    private String FileExInfo;
    private String FileKey;
    private String FileUrl;
    /**
     * Held as text; nothing here computes it or compares it against file content.
     */
    private String Md5;
    private String Name;
    /**
     * A long, so sizes above the int range (2147483647) still fit; it defaults to 0.
     */
    private long Size;
    private String ThumbImgUrl;
    private String Type;

    public String getCreatedTime() {
        return CreatedTime;
    }

    public void setCreatedTime(String CreatedTime) {
        this.CreatedTime = CreatedTime;
    }

    public String getFileExInfo() {
        return FileExInfo;
    }

    public void setFileExInfo(String FileExInfo) {
        this.FileExInfo = FileExInfo;
    }

    public String getFileKey() {
        return FileKey;
    }

    public void setFileKey(String FileKey) {
        this.FileKey = FileKey;
    }

    public String getFileUrl() {
        return FileUrl;
    }

    public void setFileUrl(String FileUrl) {
        this.FileUrl = FileUrl;
    }

    public String getMd5() {
        return Md5;
    }

    public void setMd5(String Md5) {
        this.Md5 = Md5;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public long getSize() {
        return Size;
    }

    public void setSize(long Size) {
        this.Size = Size;
    }

    public String getThumbImgUrl() {
        return ThumbImgUrl;
    }

    public void setThumbImgUrl(String ThumbImgUrl) {
        this.ThumbImgUrl = ThumbImgUrl;
    }

    public String getType() {
        return Type;
    }

    public void setType(String Type) {
        this.Type = Type;
    }
}
