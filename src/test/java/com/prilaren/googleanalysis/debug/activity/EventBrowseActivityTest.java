/*
 * Drives the debug event browser end to end in one test. It sets the debug flag and overlay
 * permission, then flips the select screen's switch, which starts the floating-window service. It
 * clicks two buttons on Main, taps the floating window to open the browser and checks the rows. It
 * then returns through the select screen with a keyword and checks the narrowed list. Each move to
 * a new screen is built from the Intent that the previous screen or service started, which open()
 * checks first, and idle() drains the main looper between steps so posted work finishes before the
 * assertions.
 */
package com.prilaren.googleanalysis.debug.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.hugelettuce.video.retouch.R;
import com.prilaren.googleanalysis.debug.service.FloatViewService;
import com.prilaren.videoretouch.page.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;
import java.time.Duration;
import app.debugui.FloatingWindow;
import config.DebugFlags;

// In a debug build the select screen's switch turns recording and the floating window on; Main's
// eraser and background buttons log their events; a tap on the floating window opens the browser,
// newest event first; a keyword searched on the select screen narrows the browser to the matching event.
@RunWith(RobolectricTestRunner.class)
public class EventBrowseActivityTest {
    @Test
    public void mainClicksShowInTheEventBrowserAndTheKeywordNarrowsThem() {
        // This is global state the rest of the test relies on, so it is set first, before any
        // screen exists.
        DebugFlags.DEBUG = true;
        ShadowSettings.setCanDrawOverlays(true);
        EventSelectActivity select = Robolectric.buildActivity(EventSelectActivity.class).setup().get();
        select.findViewById(R.id.view_debug_switch_state).performClick();
        Intent service = shadowOf(select).getNextStartedService();
        assertEquals(FloatViewService.class.getName(), service.getComponent().getClassName());
        // The service is built from the same Intent the switch started, so it gets whatever the
        // select screen put on it.
        FloatViewService floating = Robolectric.buildService(FloatViewService.class, service).create().get();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.ll_eraser).performClick();
        main.findViewById(R.id.ll_background).performClick();
        idle();
        // The root view is read through the static accessor, not from the service object.
        View button = FloatingWindow.getInstance().rootView;
        // A DOWN and then an UP 50 ms later at the same point form a tap with no movement between
        // them; the browser Intent is then read from the service.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 0, 0, 0));
        EventBrowseActivity browser = open(EventBrowseActivity.class, shadowOf(floating).getNextStartedActivity());
        RecyclerView list = browser.findViewById(R.id.rv_events);
        // The check is "at least two", so the list is not required to hold only these two clicks.
        assertTrue(list.getAdapter().getItemCount() >= 2);
        // Row 0 is the later click (background) and row 1 the earlier one (eraser), newest first;
        // endsWith ignores whatever precedes the event name.
        assertTrue(row(list, 0).endsWith("首页_按钮_去背景_点击  (1.1.0)"));
        assertTrue(row(list, 1).endsWith("首页_按钮_消除笔_点击  (1.1.0)"));

        browser.findViewById(R.id.tv_setting).performClick();
        select = open(EventSelectActivity.class, shadowOf(browser).getNextStartedActivity());
        ((EditText) select.findViewById(R.id.et_keyword)).setText("消除笔");
        select.findViewById(R.id.btn_search).performClick();
        // The search starts a new browser rather than returning to the old one, so a fresh
        // activity is built from that Intent.
        browser = open(EventBrowseActivity.class, shadowOf(select).getNextStartedActivity());
        list = browser.findViewById(R.id.rv_events);
        // Exactly one row: the keyword keeps only the eraser event.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(row(list, 0).endsWith("首页_按钮_消除笔_点击  (1.1.0)"));
    }

    /**
     * Asserts that the Intent targets the expected class before building it, so a wrong screen
     * fails here and names its class.
     */
    private static <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static String row(RecyclerView list, int position) {
        // Each row is itself a TextView; findViewByPosition gives null for rows that are not laid
        // out, so only rows on screen can be read.
        return ((TextView) list.getLayoutManager().findViewByPosition(position)).getText().toString();
    }

    private static void idle() {
        // Advances the main looper's clock by two seconds, running posted and delayed work that
        // falls due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
