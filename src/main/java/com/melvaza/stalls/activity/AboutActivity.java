/*
 * Shows the application's label and version name under the back-bar title; initWidget fills both
 * text views once, and getVersionName asks the package manager for this package's info.
 */
package com.melvaza.stalls.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.TextView;

import butterknife.BindView;

import com.melvaza.stalls.R;
import com.melvaza.stalls.base.BaseBackActivity;

/**
 * 关于：应用名称与版本号
 */
public class AboutActivity extends BaseBackActivity {

    @BindView(R.id.txt_app_name)
    TextView appNameTxt;
    @BindView(R.id.txt_version)
    TextView versionTxt;

    public static void show(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_about;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        mTopBar.setTitle("关于");

        // The label comes from the manifest's application entry, loaded through the package
        // manager.
        appNameTxt.setText(getApplicationInfo().loadLabel(getPackageManager()));
        versionTxt.setText("版本 " + getVersionName());
    }

    private String getVersionName() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // A missing version name yields "", as does the failed lookup below, so the line then
            // reads just "版本 ".
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
