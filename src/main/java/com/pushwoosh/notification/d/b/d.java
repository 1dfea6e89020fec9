/*
 * Starts the app whose package name is in the bundle's "launch" entry. It does nothing if the
 * context, that entry or a launch intent is missing.
 */
package com.pushwoosh.notification.d.b;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

class d implements b_2 {

    @Override
    public void a(Bundle extras) {
        Context context = com.pushwoosh.internal.h.a_2.g();
        if (context == null) {
            com.pushwoosh.internal.utils.e.a("Incorrect state of app. Context is null");
            return;
        }
        // This cast needs the "launch" value to be a String or absent; when absent, the handler
        // ends here.
        String packageName = (String) extras.get("launch");
        if (packageName != null) {
            Intent myIntent = null;
            try {
                PackageManager packageManager = com.pushwoosh.internal.h.a_2.a().g();
                if (packageManager != null) {
                    myIntent = packageManager.getLaunchIntentForPackage(packageName);
                }
            } catch (Exception e) {
                com.pushwoosh.internal.utils.e.a("Application not found", e);
            }
            if (myIntent != null) {
                // NEW_TASK is required when startActivity is called from a context that is not an
                // Activity.
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(myIntent);
            }
        }
    }
}
