/*
 * Keeps one shared, ordered chain of push-bundle handlers in a static field. a() builds the chain,
 * and b() returns null until a() has been called.
 */
package com.pushwoosh.notification.d.b;

public final class a_2 {

    private static com.pushwoosh.internal.c.a_2<b_2> a;

    public static void a() {
        a = c();
    }

    public static com.pushwoosh.internal.c.a_2<b_2> b() {
        return a;
    }

    // Handlers applied to a push bundle, in this order
    private static com.pushwoosh.internal.c.a_2<b_2> c() {
        // The builder's a() is package-private, so only code in this package can assemble the
        // chain.
        return new e.a_2()
                .a(new f())
                .a(new c())
                .a(new h())
                .a(new i())
                .a(new d())
                .a();
    }
}
