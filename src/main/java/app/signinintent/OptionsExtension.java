package app.signinintent;

/**
 * An extension of the Google sign-in options, keyed by type in GoogleSignInOptions.A.
 */
public interface OptionsExtension {
}
