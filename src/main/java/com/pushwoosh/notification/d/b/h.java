/*
 * Opens an in-app view for the URL from j.F(extras). TextUtils.isEmpty treats both null and "" as
 * nothing to open.
 */
package com.pushwoosh.notification.d.b;

import android.os.Bundle;
import android.text.TextUtils;

import com.pushwoosh.notification.j;

class h implements b_2 {

    @Override
    public void a(Bundle extras) {
        String inAppUrl = j.F(extras);
        if (TextUtils.isEmpty(inAppUrl)) {
            return;
        }
        com.pushwoosh.inapp.view.b.e.b(new com.pushwoosh.inapp.view.b.a.b_2.a_2()
                .b(inAppUrl)
                .a());
    }
}
