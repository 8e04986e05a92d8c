package com.prilaren.videoretouch.page.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.widget.TextView;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.Purchase;
import com.hugelettuce.video.retouch.R;
import com.prilaren.videoretouch.bean.GPPurchaseFrontendInfo;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.time.Duration;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.data.GoogleAccountStore;
import app.data.ProCardManager;
import app.dialog.LoginGoogleDialog;
import start.TestDevice;
import start.TestServer;
import server.StandInServer;

// Buy on the credits page asks a signed-out user to sign in; signed in, the packs show the store's
// prices, and buying ends unpaid (the billing stand-in's default) with the credits still 0.
@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {
    /**
     * One server for the whole class; the second test sets its purchase key through server.get().
     */
    @ClassRule
    public static final TestServer server = new TestServer();

    @Test
    public void buyingAsksForSignInThenShowsPricesAndEndsUnpaid() {
        TestDevice.online(); // the buy click checks it first
        GoogleAccountStore.getMmkv().putString("gp_account", ""); // signed out
        ActivityController<VipActivity> controller = Robolectric.buildActivity(VipActivity.class).setup();
        VipActivity vip = controller.get();
        // Waits for the 30 pack's price; the other three are then checked without waiting.
        settle(() -> "$12.99".equals(text(vip, R.id.tv_price_30)));
        assertEquals("$2.99", text(vip, R.id.tv_price_180));
        assertEquals("$8.99", text(vip, R.id.tv_price_300));
        assertEquals("$13.99", text(vip, R.id.tv_price_600));
        // Signed out, Buy opens the sign-in dialog instead of billing.
        vip.findViewById(R.id.tv_purchase).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login instanceof LoginGoogleDialog && login.isShowing());
        // Cancel leaves the account signed out.
        login.findViewById(R.id.iv_cancel).performClick();

        GoogleAccountStore.getMmkv().putString("gp_account", "ann@example.com"); // signed in
        // The account changed under a running activity; the pause and resume gives it the chance
        // to read it again.
        controller.pause().resume();
        vip.findViewById(R.id.rl_credit_300).performClick();
        vip.findViewById(R.id.tv_purchase).performClick();
        // Both are awaited, because the toast and the credit text may come at different times.
        settle(() -> ShadowToast.getTextOfLatestToast() != null && text(vip, R.id.tv_credit).equals(vip.getString(R.string.credit_n, 0)));
        assertEquals(vip.getString(R.string.toast_purchase_cancel), ShadowToast.getTextOfLatestToast());
        assertEquals(vip.getString(R.string.credit_n, 0), text(vip, R.id.tv_credit));
        // The stored count stays 0, not only the text.
        assertEquals(0, (int) ProCardManager.INSTANCE.getCreditsState().getValue());
    }

    // Behind the app's check: a paid purchase (signed with the test's own key, which only the stand-in
    // server is given; the app has none) is refused by the app, then handed to ProCardManager it is
    // booked, consumed and shown; the same token again is refused as already added (1000101) and
    // consumed, the credits unchanged.
    @Test
    public void aPaidPurchaseIsBookedOnlyBehindTheAppsCheckAndOnlyOnce() throws Exception {
        // A fresh key each run; only its public half goes to the server.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        // getEncoded gives the X.509 form of the public key, which is sent as Base64.
        server.get().setPurchasePublicKey(Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
        GPPurchaseFrontendInfo info = new GPPurchaseFrontendInfo();
        info.sku = "com.hugelettuce.video.retouch.180credits";
        info.purchaseTime = 1700000000000L;
        info.purchaseToken = "token-1";
        // The signed bytes must be this exact text in UTF-8. It is built by the server's helper so
        // that both sides produce the same JSON.
        String json = StandInServer.purchaseJson(info.sku, info.purchaseTime, info.purchaseToken);
        // This must be the algorithm the server verifies with.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(json.getBytes(StandardCharsets.UTF_8));
        info.signature = Base64.getEncoder().encodeToString(signer.sign());
        TestDevice.online();
        GoogleAccountStore.getMmkv().putString("gp_account", "bob@example.com");
        ActivityController<VipActivity> controller = Robolectric.buildActivity(VipActivity.class).setup();
        VipActivity vip = controller.get();

        // Through the app's own path: the purchase stays owned and no credit is booked.
        buy(vip, json, info.signature);
        assertEquals(0, (int) ProCardManager.INSTANCE.getCreditsState().getValue());
        assertEquals(1, owned().size()); // neither booked nor consumed
        acknowledgeAndAddCard(info);
        // Booking consumes the purchase, which empties the owned list.
        settle(() -> owned().isEmpty());
        controller.pause().resume();
        settle(() -> text(vip, R.id.tv_credit).equals(vip.getString(R.string.credit_n, 180)));
        assertEquals(vip.getString(R.string.credit_n, 180), text(vip, R.id.tv_credit));

        buy(vip, json, info.signature); // the same token again
        acknowledgeAndAddCard(info);
        settle(() -> owned().isEmpty());
        assertTrue(owned().isEmpty());
        controller.pause().resume();
        // Expected to wait out its full bound, about 100 rounds of 50 ms sleep; the check below
        // then shows the count did not change.
        settle(() -> !text(vip, R.id.tv_credit).equals(vip.getString(R.string.credit_n, 180))); // the server's count, once booked
        assertEquals(vip.getString(R.string.credit_n, 180), text(vip, R.id.tv_credit));
    }

    // Buy with the billing stand-in set by this test's own call to deliver the paid purchase.
    private static void buy(VipActivity vip, String json, String signature) {
        // Set per purchase, so each buy call sets it again.
        BillingClientImpl.completeNextPurchaseForTest(json, signature);
        vip.findViewById(R.id.tv_purchase).performClick();
        // The purchase counts as owned once it shows in the list.
        settle(() -> !owned().isEmpty());
    }

    // What the app does with a purchase that passed its check: acknowledge it, hand it to ProCardManager.
    private static void acknowledgeAndAddCard(GPPurchaseFrontendInfo info) {
        // The result callback is ignored; the wait below checks the purchase itself.
        app.billing.BillingManager.InstanceHolder.INSTANCE.acknowledgePurchase(owned().get(0), result -> { });
        settle(() -> owned().get(0).d());
        // The same info both times, so the second call repeats the token.
        ProCardManager.INSTANCE.addCardByPurchase(info);
    }

    private static List<Purchase> owned() {
        return app.billing.BillingManager.InstanceHolder.INSTANCE.billingClient.V("inapp");
    }

    private static String text(VipActivity vip, int id) {
        return ((TextView) vip.findViewById(id)).getText().toString();
    }

    // Runs the main looper until done holds (the billing client and the server answer on other threads).
    private static void settle(BooleanSupplier done) {
        // Up to 100 rounds of 100 ms looper clock plus 50 ms real sleep. Running out does not
        // fail; the caller's assertions do.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the test as a failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        // One more second of clock, so work posted for the final state also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
