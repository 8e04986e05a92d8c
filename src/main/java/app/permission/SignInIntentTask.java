/*
 * Runs when the login dialog is confirmed. It copies the fields of GoogleSignInOptions.D, adjusts
 * the scope set, and wraps the result in an AccountSignInClient. It then picks an intent variant
 * from the client's sign-in mode, starts it for result with request code 1, and shows a loading
 * dialog stored on the helper. That dialog stays up until ViewResetRunnable type 0 dismisses it.
 */
package app.permission;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;

import app.dialog.LoadingDialog;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import app.signin.AccountSignInClient;
import app.signinintent.OptionsExtension;
import app.signinintent.SignInIntentFactory;

public final class SignInIntentTask implements Function0<Unit> {

    public final SignInHelper helper;
    public final Activity activity;

    public SignInIntentTask(SignInHelper helper, Activity activity) {
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    public final Unit invoke() {
        SignInHelper helper = this.helper;
        Activity activity = this.activity;
        Objects.requireNonNull(helper);

        GoogleSignInOptions defaultOptions = GoogleSignInOptions.D;
        new HashSet<>();
        new HashMap<>();
        Objects.requireNonNull(defaultOptions, "null reference");
        // The scopes are copied into a new set, so the adds and removes below leave the source
        // options unchanged.
        HashSet scopes = new HashSet<>(defaultOptions.t);
        boolean secondFlag = defaultOptions.w;
        boolean thirdFlag = defaultOptions.x;
        boolean firstFlag = defaultOptions.v;
        String firstValue = defaultOptions.y;
        Account account = defaultOptions.u;
        String secondValue = defaultOptions.z;
        Map<Integer, OptionsExtension> extensions = GoogleSignInOptions.z(defaultOptions.A);
        String thirdValue = defaultOptions.B;
        // Scope E is always added. When H is present, G is removed, so the final set never holds
        // both H and G.
        scopes.add(GoogleSignInOptions.E);
        if (scopes.contains(GoogleSignInOptions.H)) {
            Scope scope = GoogleSignInOptions.G;
            if (scopes.contains(scope)) {
                scopes.remove(scope);
            }
        }
        // Scope F is added only when firstFlag is set and either no account is given or the set
        // already holds scopes.
        if (firstFlag && (account == null || !scopes.isEmpty())) {
            scopes.add(GoogleSignInOptions.F);
        }
        // The new options carry the adjusted scope list, and every other copied value is
        // unchanged.
        GoogleSignInOptions gso = new GoogleSignInOptions(3, new ArrayList<>(scopes), account, firstFlag, secondFlag, thirdFlag, firstValue, secondValue, extensions, thirdValue);

        AccountSignInClient client = new AccountSignInClient(activity, gso);
        Context context = client.context;
        // A mode of 0 is rejected by throw null, which raises a NullPointerException. modeIndex 2
        // (mode 3) gives the APPAUTH_SIGN_IN fallback intent. modeIndex 3 (mode 4) gives the plain
        // intent. Any other mode gets the NO_IMPL action.
        int mode = client.resolveSignInMode();
        int modeIndex = mode - 1;
        if (mode == 0) {
            throw null;
        }
        Intent signInIntent;
        if (modeIndex != 2) {
            if (modeIndex != 3) {
                GoogleSignInOptions clientOptions = client.options;
                SignInIntentFactory.logger.log("getNoImplementationSignInIntent()");
                signInIntent = SignInIntentFactory.createIntent(context, clientOptions);
                signInIntent.setAction("com.google.android.gms.auth.NO_IMPL");
            } else {
                signInIntent = SignInIntentFactory.createIntent(context, client.options);
            }
        } else {
            GoogleSignInOptions clientOptions = client.options;
            SignInIntentFactory.logger.log("getFallbackSignInIntent()");
            signInIntent = SignInIntentFactory.createIntent(context, clientOptions);
            signInIntent.setAction("com.google.android.gms.auth.APPAUTH_SIGN_IN");
        }
        // Request code 1 is how the activity's onActivityResult will recognise this result. The
        // loading dialog is created after the launch and stored on the helper so that it can be
        // dismissed later.
        activity.startActivityForResult(signInIntent, 1);

        (helper.dialog = new LoadingDialog(activity)).show();

        return Unit.INSTANCE;
    }
}
