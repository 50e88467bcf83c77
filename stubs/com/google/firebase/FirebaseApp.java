package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Firebase app registry, not the real SDK: initializeApp registers the one
 * default app.
 */
public class FirebaseApp {
    private static final List<FirebaseApp> sApps = new ArrayList<>();

    public static synchronized List<FirebaseApp> getApps(Context context) {
        return new ArrayList<>(sApps);
    }

    /**
     * Always succeeds here; the real call returns null without default options.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (sApps.isEmpty()) {
            sApps.add(new FirebaseApp());
        }
        return sApps.get(0);
    }
}
