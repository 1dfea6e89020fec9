/*
 * Opens an in-app view by the code from j.A(extras), adding a value read through the object p.a()
 * returned.
 */
package com.pushwoosh.notification.d.b;

import android.os.Bundle;

import com.pushwoosh.a.p;
import com.pushwoosh.notification.j;

class i implements b_2 {
    /**
     * Captured once at construction, so each call reads from the same instance.
     */
    private final com.pushwoosh.a.h a = p.a();

    @Override
    public void a(Bundle extras) {
        String inAppCode = j.A(extras);
        com.pushwoosh.inapp.view.b.e.b(new com.pushwoosh.inapp.view.b.a.b_2.a_2()
                .a(inAppCode)
                .a(a.h().a())
                .a());
    }
}
