// Stand-in for Firebase's instance id (the served AAR needs androidx, whose resources clash with the support
// library's in aapt): no FCM server is reachable, so the token is made here once, kept in the app's
// preferences until deleteInstanceId.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {
    private final SharedPreferences prefs;

    private FirebaseInstanceId(FirebaseApp app) {
        prefs = app.getApplicationContext().getSharedPreferences("firebase_iid", Context.MODE_PRIVATE);
    }

    /** Throws IllegalStateException before FirebaseApp.initializeApp. */
    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId(FirebaseApp.getInstance());
    }

    public String getToken() {
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
        }
        return token;
    }

    public void deleteInstanceId() throws IOException {
        prefs.edit().remove("token").apply();
    }
}
