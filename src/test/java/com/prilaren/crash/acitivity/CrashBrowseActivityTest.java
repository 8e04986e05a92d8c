/*
 * One test first marks as resolved every crash log the process-wide reporter already holds. It
 * then lets a thread die, opens the browser through an Intent and checks that the unresolved list
 * holds exactly that crash. Clicking the row and confirming its dialog empties the list, and the
 * resolved tab then contains it. title reads a row's tv_title from the laid-out list, and idle
 * advances the main looper by two simulated seconds.
 */
package com.prilaren.crash.acitivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.hugelettuce.video.retouch.R;
import com.prilaren.crash.bean.CrashLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import crashreport.CrashReporter;

// A crash of a background thread is recorded by the reporter the app installs at start; the crash
// browser, opened by an Intent, lists it unresolved, and "Mark resolved" moves it to the resolved tab.
@RunWith(RobolectricTestRunner.class)
public class CrashBrowseActivityTest {
    @Test
    public void aRecordedCrashShowsUnresolvedAndMovesToResolved() throws Exception {
        // The reporter lives as long as the JVM: what earlier tests' threads threw goes to the resolved tab first.
        List<CrashLog> earlier = new ArrayList<>();
        // The callback collects the logs already recorded; idle then runs any main-thread work the
        // registration posted before earlier is read.
        CrashReporter.getInstance().register(earlier::addAll, false, true);
        idle();
        for (CrashLog log : earlier) {
            // Without this, crashes from other tests would add to the count checked at 774.
            CrashReporter.getInstance().setResolved(log, true);
        }
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("crash browser test");
        });
        // The exception is left uncaught, so it reaches the handler installed at start; join waits
        // until the thread has ended before the browser opens.
        crashing.start();
        crashing.join();

        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, CrashBrowseActivity.class);
        // Checks the activity is declared, so the Intent resolves.
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        CrashBrowseActivity browser = Robolectric.buildActivity(CrashBrowseActivity.class, intent).setup().get();
        idle();
        RecyclerView list = browser.findViewById(R.id.rv_list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("java.lang.IllegalStateException: crash browser test", title(list, 0));

        // Clicking the row opens an AlertDialog whose positive button marks the crash resolved.
        list.getLayoutManager().findViewByPosition(0).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, list.getAdapter().getItemCount());
        browser.findViewById(R.id.tv_resolved).performClick();
        idle();
        List<String> resolved = new ArrayList<>();
        // The resolved tab can hold earlier crashes too, so the check is contains, not equals.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            resolved.add(title(list, i));
        }
        assertTrue(resolved.contains("java.lang.IllegalStateException: crash browser test"));
    }

    private static String title(RecyclerView list, int position) {
        // findViewByPosition returns null for a row that is not laid out, so this only works for
        // rows on screen.
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(R.id.tv_title)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
