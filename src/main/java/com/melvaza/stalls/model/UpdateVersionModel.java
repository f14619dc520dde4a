package com.melvaza.stalls.model;

/**
 * Latest app version, parsed from the JSON string in checkVersion's rtnValue.
 */
public class UpdateVersionModel {

    private int versionCode;

    private String versionName;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }
}
