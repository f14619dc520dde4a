/*
 * Pairs a FileModel with a sign string; neither setter checks its input, so either may be null.
 */
package com.melvaza.stalls.model;

public class SignWithFileModel {

    private FileModel fileModel;

    private String sign;

    public FileModel getFileModel() {
        return fileModel;
    }

    public void setFileModel(FileModel fileModel) {
        this.fileModel = fileModel;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
