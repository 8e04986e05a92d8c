/*
 * Robolectric tests drive the settings screens by clicking views, then check which activity each
 * click started and with what extras, by taking intents from the shadow activity's queue of
 * started intents. Three helpers support this: next takes and checks the next started intent, idle
 * runs work posted to the main looper, and signIn runs the sign-in round trip through the Google
 * dialog. Static state persists across tests in the same JVM: the click throttle, PeltaRexState,
 * the account store, ProCardManager's credits flag and ConsentManager's consent info. So each test
 * sets what it depends on, and the consent test restores what it replaced.
 */
package com.prilaren.videoretouch.page.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.viewpager2.widget.ViewPager2;
import com.hugelettuce.video.retouch.R;
import com.prilaren.videoretouch.page.main.MainActivity;
import com.prilaren.videoretouch.page.tutorial.TutorialActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import java.time.Duration;
import app.media.Throttle;
import app.data.ConsentManager;
import app.data.GoogleAccountStore;
import com.google.android.ump.ConsentInformation;
import app.data.PeltaRexState;
import app.data.ProCardManager;
import java.lang.reflect.Field;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// Main's settings button opens Settings; its terms and privacy rows open the web page with
// their URLs; its tutorial row opens the tutorial, whose arrows page and whose back button closes it.
// Sign in -> the Google dialog -> the sign-in screen (request 1); no account back is a failure
// toast, an account back is stored and its name shown.
// Privacy options (no credits) show only once consent is obtained, and open the consent form.
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * Runs before every test in this class, so each click starts with the throttle clear.
     */
    @Before
    public void noRecentTap() {
        Throttle.lastTime = 0; // the click throttle is global: an earlier test's tap may be under 700 ms old
    }

    @Test
    public void mainOpensSettingsWhoseTermsAndPrivacyRowsOpenTheirPages() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The click does not launch anything; Robolectric records the intent on the shadow, and
        // next takes it from there.
        main.findViewById(R.id.iv_setting).performClick();
        Intent toSettings = next(main, SettingActivity.class);
        // Building Settings from the captured intent means it starts with whatever extras Main put
        // on it.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, toSettings).setup().get();
        idle();
        settings.findViewById(R.id.ll_terms).performClick();
        Intent terms = next(settings, WebDetailActivity.class);
        assertEquals(settings.getString(R.string.terms_of_use_url), terms.getStringExtra("URL"));
        // A default of -1 makes a missing extra fail differently from a real 0, which is the terms
        // page's type.
        assertEquals(0, terms.getIntExtra("agreementType", -1));
        settings.findViewById(R.id.ll_privacy).performClick();
        Intent privacy = next(settings, WebDetailActivity.class);
        assertEquals(settings.getString(R.string.privacy_policy_url), privacy.getStringExtra("URL"));
        assertEquals(1, privacy.getIntExtra("agreementType", -1));
        // Opening the page with the privacy intent checks the receiving side: agreementType 1 must
        // set the title to the privacy policy string.
        WebDetailActivity web = Robolectric.buildActivity(WebDetailActivity.class, privacy).setup().get();
        idle();
        assertEquals(web.getString(R.string.privacy_policy), ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void settingsTutorialRowOpensTheTutorialWhichPagesAndCloses() {
        // Static, so it must be set before Settings is built, and it stays set for later tests.
        PeltaRexState.peltaRexEnabled = false; // both tutorial pages (AI erase and fast erase)
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        idle();
        settings.findViewById(R.id.ll_tutorial).performClick();
        Intent toTutorial = next(settings, TutorialActivity.class);
        assertEquals(0, toTutorial.getIntExtra("func", -1));
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, toTutorial).setup().get();
        idle();
        ViewPager2 pager = tutorial.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getItemCount());
        assertEquals(0, pager.getCurrentItem());
        tutorial.findViewById(R.id.iv_next).performClick();
        // Paging may be posted rather than immediate, so the looper is run before the current item
        // is read.
        idle();
        assertEquals(1, pager.getCurrentItem());
        tutorial.findViewById(R.id.iv_last).performClick();
        idle();
        assertEquals(0, pager.getCurrentItem());
        tutorial.findViewById(R.id.iv_back).performClick();
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void signInStoresTheGoogleAccountAndShowsItsName() {
        PeltaRexState.peltaRexEnabled = false; // the account row shows
        GoogleAccountStore.getMmkv().putString("gp_account", ""); // signed out
        // The controller is kept because signIn must pause and resume the activity around the
        // result.
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        idle();
        // A null result is sent back as RESULT_CANCELED, the path that shows the failure toast.
        signIn(controller, null);
        assertEquals(controller.get().getString(R.string.toast_account_login_failed), ShadowToast.getTextOfLatestToast());
        // After a failure the stored account must still read as signed out.
        assertEquals("", GoogleAccountStore.getMmkv().getString("gp_account", ""));
        signIn(controller, new Intent().putExtra("email", "ann@example.com").putExtra("name", "Ann")
                .putExtra("photo", "https://photo.example/ann.png"));
        assertEquals(controller.get().getString(R.string.toast_account_login_success), ShadowToast.getTextOfLatestToast());
        assertEquals("ann@example.com", GoogleAccountStore.getMmkv().getString("gp_account", ""));
        assertEquals("https://photo.example/ann.png", GoogleAccountStore.getMmkv().getString("gp_account_icon", ""));
        assertEquals("Ann", ((TextView) controller.get().findViewById(R.id.tv_account_name)).getText().toString());
    }

    @Test
    public void privacyOptionsShowOnlyOnceConsentIsObtainedAndOpenTheForm() throws Exception {
        // Earlier tests in this JVM may have bought credits (the app never clears them once set).
        Field hasCredits = ProCardManager.class.getDeclaredField("hasCredits");
        hasCredits.setAccessible(true);
        // The field is static, so the receiver is null.
        hasCredits.setBoolean(null, false);
        // While consent status is not yet obtained, the privacy options row is hidden.
        SettingActivity unknown = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, unknown.findViewById(R.id.ll_privacy_options).getVisibility());
        ConsentManager consent = ConsentManager.getInstance();
        ConsentInformation before = consent.consentInfo;
        // The consent info is swapped before building a second Settings, which reads OBTAINED and
        // shows the row.
        consent.consentInfo = () -> ConsentInformation.ConsentStatus.OBTAINED;
        try {
            SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
            View options = settings.findViewById(R.id.ll_privacy_options);
            assertEquals(View.VISIBLE, options.getVisibility());
            options.performClick();
            Dialog form = ShadowDialog.getLatestDialog();
            assertTrue(form.isShowing());
            form.dismiss();
        } finally {
            // Restored in finally so that a failed assertion cannot leave the singleton reporting
            // OBTAINED to later tests.
            consent.consentInfo = before;
        }
    }

    // Sign in -> Login on the Google dialog -> the sign-in screen answers with data.
    private static void signIn(ActivityController<SettingActivity> controller, Intent data) {
        SettingActivity settings = controller.get();
        settings.findViewById(R.id.tv_sign_in).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_login).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(settings).getNextStartedActivityForResult();
        // The result is only routed back to the sign-in handler when the request code is 1.
        assertEquals(1, signIn.requestCode);
        // Pausing before the result and resuming after it mirrors how Android returns to an
        // activity from another screen.
        controller.pause();
        shadowOf(settings).receiveResult(signIn.intent, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        controller.resume();
        idle();
    }

    private static Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checked before getComponent, so a missing launch fails with this message instead of a
        // NullPointerException.
        assertNotNull("no screen was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }
    private static void idle() {
        // Advances virtual time by two seconds, so delayed posts and animations within that window
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
