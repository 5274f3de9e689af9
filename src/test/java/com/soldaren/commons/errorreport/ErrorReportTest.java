/*
 * Tests the crash report screen, which is started with a throwable in its intent. They check that
 * its detail button shows and hides the real stack trace and that either of its other buttons
 * finishes it. They also check that the crash log manager installs CrashHandler as the default
 * uncaught-exception handler and hands a null throwable on to the handler it replaced. The
 * previous default handler is saved first and restored at the end, so other tests keep it.
 */
package com.soldaren.commons.errorreport;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralveno.sunshineuser.AppTestBase;
import com.soldaren.R;
import com.soldaren.commons.crash.CrashHandler;
import com.soldaren.commons.crash.LFCrashLogManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class ErrorReportTest extends AppTestBase {

    static ErrorReportDialogActivity report(Throwable ex) {
        // The throwable travels as a serializable extra under KEY_THROWABLE.
        return start(ErrorReportDialogActivity.class, new Intent().putExtra(ErrorReportDialogActivity.KEY_THROWABLE, ex));
    }

    @Test
    public void reportShowsTheTraceOnDetailAndBothButtonsClose() {
        ErrorReportDialogActivity a = report(new IllegalStateException("boom"));
        View trace = a.findViewById(R.id.exception_scroll_view);
        assertEquals(View.GONE, trace.getVisibility());
        a.findViewById(R.id.error_report_detail).performClick();
        assertEquals(View.VISIBLE, trace.getVisibility());
        String text = ((TextView) a.findViewById(R.id.exception_context)).getText().toString();
        assertTrue(text, text.startsWith("java.lang.IllegalStateException: boom"));
        // The text holds this test's own frame, so it is the full stack trace and not just the
        // message.
        assertTrue(text, text.contains("at " + ErrorReportTest.class.getName() + ".reportShows"));
        a.findViewById(R.id.error_report_detail).performClick();
        assertEquals(View.GONE, trace.getVisibility());
        assertFalse(a.isFinishing());
        a.findViewById(R.id.error_report_cancel).performClick();
        assertTrue(a.isFinishing());

        ErrorReportDialogActivity b = report(new RuntimeException("again"));
        b.findViewById(R.id.error_report_agree).performClick();
        assertTrue(b.isFinishing());
    }

    @Test
    public void crashLogManagerInstallsTheCrashHandlerAndKeepsThePreviousOne() {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Thread> passedOn = new ArrayList<Thread>();
        // A recording handler is installed before init, so the test can count what CrashHandler
        // passes on.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(t));
        try {
            LFCrashLogManager.init(RuntimeEnvironment.getApplication());
            assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
            // a throwable it does not take (null) goes on to the handler it replaced
            CrashHandler.getInstance().uncaughtException(Thread.currentThread(), null);
            assertEquals(1, passedOn.size());
        } finally {
            // Restored in finally, so a failed assertion still leaves the runner's handler in
            // place.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
