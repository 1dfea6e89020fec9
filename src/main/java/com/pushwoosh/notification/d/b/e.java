/*
 * Iterable holder for push handlers, filled through the nested builder. Iteration follows
 * insertion order because the builder stores handlers in an ArrayList.
 */
package com.pushwoosh.notification.d.b;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class e implements com.pushwoosh.internal.c.a_2<b_2> {

    private final Collection<b_2> a;

    /**
     * The private constructor forces creation through the builder.
     */
    private e(Collection<b_2> handlers) {
        this.a = handlers;
    }

    @Override
    public Iterator<b_2> a() {
        return a.iterator();
    }

    public static final class a_2 {

        private final Collection<b_2> a = new ArrayList<>();

        a_2 a(b_2 handler) {
            a.add(handler);
            return this;
        }

        public e a() {
            // The builder's own list is passed without copying, so handlers added to the builder
            // later also appear in this e.
            return new e(a);
        }
    }
}
