// Stand-in for the push SDK's event type (what Events delivers).
package com.pushwoosh.internal.event;

public interface Event {
}
