/*
 * Shows the splash layout and, 3 seconds after handleCreate, opens IndexActivity by posting a
 * delayed message with what 100 to a handler; onDestroy drops that message if it is still pending.
 */
package com.ralveno.sunshineuser.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ralveno.sunshineuser.R;

/**
 * 启动页
 */
public class SplashActivity extends BaseActivity {

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 100) {
                startActivity(new Intent(SplashActivity.this, IndexActivity.class));
                // Finishing keeps the splash screen out of the back stack, so going back from the
                // index screen does not return here.
                finish();
            }
        }
    };


    @Override
    public View initContentView() {
        return getLayoutInflater().inflate(R.layout.layout_splash, null);
    }

    @Override
    public void handleCreate() {
        super.handleCreate();
        mHandler.sendEmptyMessageDelayed(100, 3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Left before the 3 s (e.g. back): the home screen is not opened after all.
        mHandler.removeMessages(100);
    }
}
