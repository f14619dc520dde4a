/*
 * Holds a few user preferences in one object that is loaded through SPHelper and written back
 * whole after every setter. init must run before getInstance, which otherwise returns null; init
 * keeps the first instance and uses defaults when nothing is stored. Setters save through VApp's
 * context, so that context must be available when they run.
 */
package com.melvaza.stalls;

import android.content.Context;
import android.text.TextUtils;

import com.melvaza.stalls.util.helper.SPHelper;

public class AppCache {
    private String lastLoginUser;
    private boolean showProtocol;
    private int cityVersion;
    private int originVersion;
    private int skinIndex;
    private static AppCache mInstance;

    public static AppCache getInstance() {
        return mInstance;
    }

    public static void init(Context context) {
        if (mInstance == null) {
            mInstance = SPHelper.load(context, AppCache.class);
            if (mInstance == null) {
                mInstance = new AppCache();
            }
        }
    }

    private void save() {
        SPHelper.save(VApp.getContext(), this);
    }

    public String getLastLoginUser() {
        // Never null: an unset user yields "".
        return !TextUtils.isEmpty(lastLoginUser) ? lastLoginUser : "";
    }

    public void setLastLoginUser(String lastLoginUser) {
        this.lastLoginUser = lastLoginUser;
        save();
    }

    public boolean isShowProtocol() {
        return showProtocol;
    }

    public void setShowProtocol(boolean showProtocol) {
        this.showProtocol = showProtocol;
        save();
    }

    public int getCityVersion() {
        return cityVersion;
    }

    public void setCityVersion(int cityVersion) {
        this.cityVersion = cityVersion;
        save();
    }

    public int getOriginVersion() {
        return originVersion;
    }

    public void setOriginVersion(int originVersion) {
        this.originVersion = originVersion;
        save();
    }

    public int getSkinIndex() {
        // An unset value of 0 maps to 1, so skin 1 is the default.
        return skinIndex == 0 ? 1 : skinIndex;
    }

    public void setSkinIndex(int skinIndex) {
        this.skinIndex = skinIndex;
        save();
    }
}
