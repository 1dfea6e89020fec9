/*
 * Handles the getAttributes command by parsing the attribute JSON array from the bundle into a
 * list of strings and sending it as a GetAttributesEvent through the event bus dispatcher.
 */
package com.pushwoosh.notification.command;

import android.os.Bundle;
import android.text.TextUtils;

import com.pushwoosh.core.GetAttributesEvent;
import com.pushwoosh.internal.bus.Dispatcher;
import com.pushwoosh.internal.bus.EventBus;
import com.pushwoosh.notification.NotificationUtils;

import java.util.ArrayList;

import org.json.JSONArray;

class AttributesCommand extends CommandBase
{
	@Override
	protected boolean handleCommand(Bundle bundle, String command)
	{
		if (TextUtils.equals("getAttributes", command))
		{
			String json = NotificationUtils.getAttributesJson(bundle);
			ArrayList<String> attributes = new ArrayList<>();
			// Parse failures are swallowed; elements read before a failure stay in the list, so
			// the event may carry an empty or partial list.
			try
			{
				JSONArray jsonArray = new JSONArray(json);
				for (int i = 0; i < jsonArray.length(); i++)
				{
					attributes.add(jsonArray.getString(i));
				}
			}
			catch (Exception e)
			{
			}
			GetAttributesEvent event = new GetAttributesEvent(attributes);

			Dispatcher dispatcher = EventBus.get();
			if (dispatcher != null)
			{
				dispatcher.send(event);
			}
			else
			{
				// Returns false when no dispatcher is available, since the event could not be
				// delivered.
				return false;
			}

			return true;
		}

		return false;
	}
}
