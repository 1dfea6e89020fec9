/*
 * When j.E(extras) yields a content id, opens an in-app view for a URL built from that id;
 * otherwise it does nothing.
 */
package com.pushwoosh.notification.d.b;

import android.os.Bundle;

import com.pushwoosh.notification.j;

class c implements b_2 {

    @Override
    public void a(Bundle extras) {
        String contentId = j.E(extras);
        if (contentId != null) {
            // %s takes the id verbatim, so an id of "abc" gives a URL ending in "/content/abc".
            String url = String.format("https://go.pushwoosh.com/content/%s", contentId);
            com.pushwoosh.inapp.view.b.e.b(new com.pushwoosh.inapp.view.b.a.b_2.a_2()
                    .b(url)
                    .a());
        }
    }
}
