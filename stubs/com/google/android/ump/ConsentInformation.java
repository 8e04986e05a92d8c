// Stand-in for the User Messaging Platform: the consent state of the user (an interface, as in
// the SDK). No consent server answers here, so UserMessagingPlatform's status stays UNKNOWN.
package com.google.android.ump;

public interface ConsentInformation {

    public static final class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int OBTAINED = 3;
    }

    int getConsentStatus();
}
