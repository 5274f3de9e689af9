/*
 * Shows a crash report screen: onCreate reads a serialized Throwable and a process id from the
 * launching intent, prints the stack trace into an in-memory buffer and kills that process.
 * onClick closes the screen for the agree and cancel buttons, and for the detail button toggles a
 * scrollable view of the buffered trace; onStop closes the buffer.
 */
package com.soldaren.commons.errorreport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.soldaren.R;
import com.soldaren.commons.log.NLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class ErrorReportDialogActivity extends Activity implements OnClickListener {

    private static final String TAG = ErrorReportDialogActivity.class.getSimpleName();

    public static final String KEY_THROWABLE = "throwable";
    public static final String KEY_PID = "PID";

    /**
     * Marks that no process id was passed; onCreate then skips the kill and logs instead.
     */
    public static final int KEY_PID_DEFAULT = 0;

    /**
     * Holds the printed stack trace; filled once in onCreate and read each time the detail view
     * opens.
     */
    private ByteArrayOutputStream mExceptionByteStreamOut;

    private TextView mExceptionContext;
    private HorizontalScrollView mException_scroll_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this comes first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int pid = intent.getIntExtra(KEY_PID, KEY_PID_DEFAULT);

        setContentView(R.layout.error_report_check_dialog);
        Button btn_agree = (Button) findViewById(R.id.error_report_agree);
        btn_agree.setOnClickListener(this);
        Button btn_cancel = (Button) findViewById(R.id.error_report_cancel);
        btn_cancel.setOnClickListener(this);
        Button detail = (Button) findViewById(R.id.error_report_detail);
        detail.setOnClickListener(this);
        detail.setVisibility(View.VISIBLE);
        mException_scroll_view = (HorizontalScrollView) findViewById(R.id.exception_scroll_view);
        mExceptionContext = (TextView) findViewById(R.id.exception_context);
        Throwable ex = (Throwable) intent.getSerializableExtra(KEY_THROWABLE);

        // 4096 is only the starting capacity; the buffer grows for longer traces.
        mExceptionByteStreamOut = new ByteArrayOutputStream(4096);
        PrintStream ps = new PrintStream(mExceptionByteStreamOut);
        ex.printStackTrace(ps);
        // Closing the PrintStream flushes any pending output into the byte buffer.
        ps.close();

        // Kill the process that reported the crash
        if (pid != KEY_PID_DEFAULT) {
            Process.killProcess(pid);
        } else {
            NLog.error(TAG, "onCreate error pid");
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Closing a ByteArrayOutputStream has no effect, so the trace stays readable if the
            // screen is shown again.
            mExceptionByteStreamOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.error_report_agree) {
            this.finish();
        } else if (v.getId() == R.id.error_report_cancel) {
            this.finish();
        } else if (v.getId() == R.id.error_report_detail) {
            // The detail button toggles the trace view; the text is set again each time it opens.
            if (mException_scroll_view.getVisibility() == View.GONE) {
                mException_scroll_view.setVisibility(View.VISIBLE);
                mExceptionContext.setText(mExceptionByteStreamOut.toString());
                mExceptionContext.setScrollbarFadingEnabled(true);
            } else {
                mException_scroll_view.setVisibility(View.GONE);
            }
        }
    }

}
