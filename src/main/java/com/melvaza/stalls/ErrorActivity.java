/*
 * Shows a crash report and offers a restart. show starts this screen from any context as the only
 * activity of a new task, passing the stack text as the "crashInfo" extra. initBundle reads the
 * extra back and initWidget puts it in the text view, where a missing extra leaves the view empty.
 * The restart button starts the app's launcher activity in a fresh task and closes this one.
 */
package com.melvaza.stalls;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melvaza.stalls.base.BaseBackActivity;

/**
 * 崩溃信息页：显示异常堆栈，可重启应用
 */
public class ErrorActivity extends BaseBackActivity {

    @BindView(R.id.txt_crash_info)
    TextView mTextCrashInfo;

    private String mCrashInfo;

    /**
     * Called from the crash handler with the application context, so it starts a new task.
     */
    public static void show(Context context, String crashInfo) {
        Intent intent = new Intent(context, ErrorActivity.class);
        intent.putExtra("crashInfo", crashInfo);
        // CLEAR_TASK removes the screens left in the crashed task, so back from here does not
        // return into them.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        if (bundle != null) {
            mCrashInfo = bundle.getString("crashInfo");
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_error;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        if (mTopBar != null) {
            mTopBar.setTitle("程序异常");
        }
        mTextCrashInfo.setText(mCrashInfo);
    }

    @OnClick(R.id.btn_restart)
    public void onClick(View view) {
        if (view.getId() == R.id.btn_restart) {
            restart();
        }
    }

    /**
     * Starts the launcher screen in a fresh task.
     */
    private void restart() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        // Runs even when no launch intent is found, so the button then just closes the screen.
        finish();
    }
}
