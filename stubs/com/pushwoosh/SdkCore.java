// Stand-in for the push SDK's core. Its start-up, reached from the facade (Pushwoosh.getInstance()) and from
// NotificationServiceExtension, makes the settings and starts what nothing else starts: the command
// chain, the action chain, the open chain (notification/d/b) and the FCM registrar.
package com.pushwoosh;

import android.content.Context;
import android.content.SharedPreferences;

import com.pushwoosh.core.ServiceLocator;
import com.pushwoosh.internal.platform.AndroidPlatformModule;
import com.pushwoosh.internal.registrar.PushRegistrar;
import com.pushwoosh.internal.registrar.PushRegistrarImpl;
import com.pushwoosh.internal.utils.Logger;
import com.pushwoosh.internal.utils.TaskExecutor;
import com.pushwoosh.notification.PushRegistrationListener;
import com.pushwoosh.notification.action.ActionRegistry;
import com.pushwoosh.notification.command.CommandRegistry;
import com.pushwoosh.repository.RepositoryModule;

public class SdkCore implements PushRegistrationListener {
	private static SdkCore instance;

	private final Context context;
	private final TaskExecutor taskExecutor = new TaskExecutor();
	private final PushRegistrar registrar = new PushRegistrarImpl();

	private SdkCore(Context context) {
		this.context = context;
	}

	/** Starts once per application (a test host brings a new one per test). */
	public static synchronized SdkCore getInstance() {
		Context context = AndroidPlatformModule.getApplicationContext();
		if (instance == null || context != null && context != instance.context) {
			instance = new SdkCore(context);
			instance.start();
		}
		return instance;
	}

	private void start() {
		SharedPreferences prefs = context == null ? null : context.getSharedPreferences("push_sdk", Context.MODE_PRIVATE);
		// the handlers read the settings when they are built
		ServiceLocator.init(prefs);
		RepositoryModule.init(prefs);
		CommandRegistry.init();
		ActionRegistry.init();
		com.pushwoosh.notification.d.b.a_2.a();
		registrar.start();
	}

	public TaskExecutor getTaskExecutor() {
		return taskExecutor;
	}

	public PushRegistrationListener getRegistrationListener() {
		return this;
	}

	PushRegistrar getRegistrar() {
		return registrar;
	}

	@Override
	public void onRegisterFailed(String error) {
		Logger.error("Push", "Registration failed: " + error);
	}

	@Override
	public void onUnregistered(String registrationId) {
		Logger.info("Push", "Unregistered " + registrationId);
		RepositoryModule.getRegistrationPrefs().getRegistrationId().setValue(null);
	}

	@Override
	public void onUnregisterFailed(String error) {
		Logger.error("Push", "Unregistration failed: " + error);
	}
}
