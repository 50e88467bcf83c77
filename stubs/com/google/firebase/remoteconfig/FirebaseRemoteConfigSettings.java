package com.google.firebase.remoteconfig;

/**
 * Stand-in for Firebase Remote Config's settings, not the real SDK.
 */
public class FirebaseRemoteConfigSettings {
    /**
     * Never read here; the real class exposes it through isDeveloperModeEnabled.
     */
    private final boolean mDeveloperModeEnabled;

    private FirebaseRemoteConfigSettings(boolean developerModeEnabled) {
        mDeveloperModeEnabled = developerModeEnabled;
    }

    public static class Builder {
        private boolean mDeveloperModeEnabled;

        public Builder setDeveloperModeEnabled(boolean enabled) {
            mDeveloperModeEnabled = enabled;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(mDeveloperModeEnabled);
        }
    }
}
