// Stand-in for the push SDK's command handler: process returns true when the push was handled inside the SDK.
package com.pushwoosh.notification.command;

import android.os.Bundle;

public interface CommandHandler
{
	boolean process(Bundle bundle);
}
