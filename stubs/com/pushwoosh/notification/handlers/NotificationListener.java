// Stand-in for the push SDK's marker of handlers that follow a shown notification.
package com.pushwoosh.notification.handlers;

public interface NotificationListener {
}
