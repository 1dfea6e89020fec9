/*
 * Stateless singleton whose a() always returns "pushStat"; f passes this instance when reporting a
 * message.
 */
package com.pushwoosh.notification.d.b;

final class g implements com.pushwoosh.internal.e.c {

    private static final g a = new g();

    private g() {
    }

    public static com.pushwoosh.internal.e.c b() {
        return a;
    }

    @Override
    public String a() {
        return "pushStat";
    }
}
