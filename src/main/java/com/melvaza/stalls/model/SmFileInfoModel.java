/*
 * Mutable bean for file metadata: type code, key, URL, extension, alias name, length, description,
 * image size, VVLength and MD5, with a toString that prints every field.
 */
package com.melvaza.stalls.model;

public class SmFileInfoModel {

    /**
     * Numeric code only; this class does not map it to a name.
     */
    private int FileType;
    private String FileKey;
    private String ExtensionName;
    private String AliasFileName;
    /**
     * An int, so lengths above 2147483647 cannot be held here, unlike the long Size in FileModel.
     */
    private int FileLength;
    private String Description;
    /**
     * Width and height default to 0 when never set, and nothing ties them to FileType.
     */
    private int ImageWidth;
    private int ImageHeight;
    private int VVLength;
    private String Md5;
    private String FileUrl;

    public int getFileType() {
        return FileType;
    }

    public void setFileType(int FileType) {
        this.FileType = FileType;
    }

    public String getFileKey() {
        return FileKey;
    }

    public void setFileKey(String FileKey) {
        this.FileKey = FileKey;
    }

    public String getExtensionName() {
        return ExtensionName;
    }

    public void setExtensionName(String ExtensionName) {
        // Maps null to "", so getExtensionName returns empty rather than null after any set call,
        // but if the setter never runs the field keeps its default null. Example:
        // setExtensionName(null) then getExtensionName() gives "".
        if (ExtensionName==null){
            this.ExtensionName="";
        }else {
            this.ExtensionName = ExtensionName;
        }
    }

    public String getAliasFileName() {
        return AliasFileName;
    }

    public void setAliasFileName(String AliasFileName) {
        this.AliasFileName = AliasFileName;
    }

    public int getFileLength() {
        return FileLength;
    }

    public void setFileLength(int FileLength) {
        this.FileLength = FileLength;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public int getImageWidth() {
        return ImageWidth;
    }

    public void setImageWidth(int ImageWidth) {
        this.ImageWidth = ImageWidth;
    }

    public int getImageHeight() {
        return ImageHeight;
    }

    public void setImageHeight(int ImageHeight) {
        this.ImageHeight = ImageHeight;
    }

    public int getVVLength() {
        return VVLength;
    }

    public void setVVLength(int VVLength) {
        this.VVLength = VVLength;
    }

    public String getMd5() {
        return Md5;
    }

    public void setMd5(String Md5) {
        this.Md5 = Md5;
    }

    public String getFileUrl() {
        return FileUrl;
    }

    public void setFileUrl(String FileUrl) {
        this.FileUrl = FileUrl;
    }

    @Override
    public String toString() {
        // Prints FileUrl right after FileKey, not in declaration order. String fields are wrapped
        // in single quotes and show as 'null' when unset, while int fields print bare.
        return "SmFileInfoModel{" +
                "FileType=" + FileType +
                ", FileKey='" + FileKey + '\'' +
                ", FileUrl='" + FileUrl + '\'' +
                ", ExtensionName='" + ExtensionName + '\'' +
                ", AliasFileName='" + AliasFileName + '\'' +
                ", FileLength=" + FileLength +
                ", Description='" + Description + '\'' +
                ", ImageWidth=" + ImageWidth +
                ", ImageHeight=" + ImageHeight +
                ", VVLength=" + VVLength +
                ", Md5='" + Md5 + '\'' +
                '}';
    }
}
