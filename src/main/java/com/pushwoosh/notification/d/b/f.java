/*
 * Returns early when j.f(extras) is true; otherwise it reports j.e(extras) under g's "pushStat"
 * key.
 */
package com.pushwoosh.notification.d.b;

import android.os.Bundle;

import com.pushwoosh.notification.j;

class f implements b_2 {

    @Override
    public void a(Bundle extras) {
        if (j.f(extras)) {
            return;
        }
        String message = j.e(extras);
        com.pushwoosh.internal.e.a_2.a(g.b(), new com.pushwoosh.internal.e.b_2<>(message));
    }
}
