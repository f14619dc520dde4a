package com.melvaza.stalls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melvaza.stalls.base.BaseFragmentActivity;
import com.melvaza.stalls.fragment.MainFragment;

/**
 * 主页：承载 MainFragment（首页 / 我的）
 */
public class MainActivity extends BaseFragmentActivity {

    /**
     * AccountHelper broadcasts the logout; the main screen closes with the session.
     */
    private BroadcastReceiver mLogoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * Callers finish right after, so an older main screen above or below them is replaced by a
     * fresh one for the current shop.
     */
    public static void show(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // After a re-creation the fragment manager restores MainFragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_container, new MainFragment())
                    .commit();
        }
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(mLogoutReceiver, new IntentFilter(Constants.INTENT_ACTION_LOGOUT));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mLogoutReceiver);
        super.onDestroy();
    }
}
