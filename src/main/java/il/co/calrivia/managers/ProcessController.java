/*
 * Tracks live activities and the current multi-step process as a lazily created singleton.
 * Lifecycle callbacks keep a stack of activities, report the current one to the application, and
 * clear it when the last one is destroyed. startProcessWithOptions ends any running process, picks
 * the startup, login or payment handler and restores it with params. advanceProcess pushes steps
 * until the count equals the handler's resume step, and then completeProcess navigates back and
 * notifies the StepListener. The class also creates the translation manager and color resolver on
 * demand, installs the crash handler, and restarts into an activity with a cleared task.
 */
package il.co.calrivia.managers;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import il.co.calrivia.activities.BaseActivity;
import il.co.calrivia.activities.HomeActivity;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.ui.ColorResolver;
import il.co.calrivia.ui.CrashHandler;
import il.co.calrivia.ui.TranslationManager;

import java.util.Iterator;
import java.util.Stack;

public class ProcessController
	extends BaseLifecycleHandler
{
	private static ProcessController instance = null;
	private final Stack<BaseActivity> activityStack = new Stack<>();
	private BackStackEntry currentProcess;
	private StepListener stepListener;
	private TranslationManager settings;
	private ColorResolver dataStore;

	protected ProcessController(BaseApplication app)
	{
		super(app);
	}

	public static ProcessController getInstance(BaseApplication app)
	{
		if (instance == null)
		{
			instance = new ProcessController(app);
		}
		return instance;
	}
	
	@Override
	public void start()
	{
		instance = null;
	}

	public TranslationManager getConfig()
	{
		// Created on the first call and reused afterwards; onDetach does the same for the color
		// resolver.
		if (settings == null)
		{
			settings = new TranslationManager(appContext);
		}
		return settings;
	}
	
	public ColorResolver onDetach()
	{
		if(dataStore == null)
		{
			dataStore = new ColorResolver(appContext);
		}
		return dataStore;
	}

	@Override
	public void onActivityCreated(BaseActivity activity)
	{
		super.onActivityCreated(activity);
		// Activities are pushed on create and removed on destroy, so the stack holds the ones that
		// exist.
		activityStack.push(activity);
		appContext.setCurrentActivity(activity);
	}

	@Override
	public void onActivityStarted(BaseActivity current)
	{
		super.onActivityStarted(current);
		appContext.setCurrentActivity(current);
	}

	@Override
	public void onActivityStopped(BaseActivity activity)
	{
		super.onActivityStopped(activity);
		appContext.saveBackgroundTime();
	}

	@Override
	public void onActivityDestroyed(BaseActivity current)
	{
		super.onActivityDestroyed(current);
		removeActivity(current);
		if (activityCount() == 0)
		{
			appContext.setCurrentActivity((BaseActivity)null);
		}
	}

	private void removeActivity(BaseActivity current)
	{
		Iterator<BaseActivity> it = activityStack.iterator();
		while (it.hasNext())
		{
			BaseActivity baseActivity = it.next();
			// Compares by identity and removes every occurrence of this exact activity, not only
			// the top entry.
			if (baseActivity == current)
			{
				it.remove();
			}
		}
	}

	private int activityCount()
	{
		return activityStack.size();
	}

	/**
	 * The listener is notified before it is cleared, so it still receives the final completion
	 * call.
	 */
	private void notifyStepChanged(int stepIndex, boolean flowComplete)
	{
		if (stepListener != null)
		{
			stepListener.onProcessStepChanged(stepIndex, flowComplete);
		}
		if (flowComplete)
		{
			stepListener = null;
		}
	}

	public void completeProcess(Bundle lastExtras)
	{
		// The step index is read before anything changes. onExit runs only when that index equals
		// the resume step, and navigate(false, ...) and the completion notice follow either way.
		int stepIndex = currentStep();
		if (currentProcess != null)
		{
			if (stepIndex == totalSteps())
			{
				currentProcess.onExit();
			}
			currentProcess.navigate(false, lastExtras);
			currentProcess = null;
			notifyStepChanged(stepIndex, true);
		}
	}

	private void releaseProcess()
	{
		if (currentProcess != null)
		{
			// The handler's stack index is synced before the reference and the listener are
			// dropped.
			currentProcess.syncStackIndex();
		}
		currentProcess = null;
		stepListener = null;
	}

	void onEvent(ProcessType type)
	{
		startProcessWithOptions(type, new Bundle(), null);
	}

	public void startProcessWithOptions(ProcessType type, Bundle params, StepListener stepListener)
	{
		// Any running process is refreshed and released first, which also drops the previous
		// listener, before the new listener is set.
		endCurrentProcess();
		if (params == null)
		{
			params = new Bundle();
		}
		// Only startup, login and payment map to a handler. Any other type leaves currentProcess
		// null, so runProcess does nothing and the stored listener is not called.
		switch (type)
		{
			case STARTUP_PROCESS:
				currentProcess = appContext.createStartUpManager();
				break;
			case LOGIN_PROCESS:
				currentProcess = appContext.createLoginManager();
				break;
			case PAYMENT_PROCESS:
				currentProcess = appContext.createPaymentFlowHandler();
				break;
		}
		this.stepListener = stepListener;
		runProcess(params);
	}

	private void runProcess(Bundle params)
	{
		if (currentProcess != null)
		{
			// The index is read before restore, so the listener gets the index the process had
			// when it started.
			int stepIndex = currentProcess.getStackIndex();
			currentProcess.restore(params);
			notifyStepChanged(stepIndex, false);
		}
	}

	private int currentStep()
	{
		// With no process, both this and totalSteps report 1.
		return currentProcess != null ? currentProcess.getStackIndex() : 1;
	}

	private int totalSteps()
	{
		return currentProcess != null ? currentProcess.getResumeStep() : 1;
	}

	void advanceProcess(Bundle lastExtras)
	{
		// totalSteps is captured before push. For example, with a resume step of 3, a push that
		// returns 3 calls completeProcess, while a push that returns 2 notifies the listener with
		// 2 and flowComplete computed against totalSteps() again.
		int totalSteps = totalSteps();
		if (currentProcess != null)
		{
			int stepIndex = currentProcess.push(lastExtras);
			if (stepIndex == totalSteps)
			{
				completeProcess(lastExtras);
			}
			else
			{
				notifyStepChanged(stepIndex, stepIndex == totalSteps());
			}
		}
	}

	public boolean isCurrentProcess(BackStackEntry item)
	{
		// Reports NO_PROCESS when idle, so an item whose flow type is NO_PROCESS matches while
		// nothing is running.
		return (item.getFlowType() == getProcessType());
	}

	private void endCurrentProcess()
	{
		if (currentProcess != null)
		{
			currentProcess.refresh();
		}
		releaseProcess();
	}

	private ProcessType getProcessType()
	{
		return currentProcess == null ? ProcessType.NO_PROCESS : currentProcess.getFlowType();
	}

	void unregisterReceivers()
	{
		startActivity(HomeActivity.class.getName());
	}

	public void startActivity(String activityNameStr)
	{
		// Any process is released without refresh before the restart.
		releaseProcess();
		Intent intent = new Intent();
		intent.setClassName(appContext, activityNameStr);
		// NEW_TASK with CLEAR_TASK replaces the whole task with the new activity, which is also
		// required when starting from the application context; NO_ANIMATION skips the transition.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		appContext.startActivity(intent);
	}

	public String getExternalDataPath()
	{
		// Builds the app's folder under external storage from the package name.
		return Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + appContext.getPackageName();
	}

	@Override
	public void markFinished()
	{
		installCrashHandler();
	}

	private void installCrashHandler()
	{
		// Installed only when the current default handler is not already a CrashHandler, so
		// repeated calls do not replace it.
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler))
		{
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(appContext));
		}
	}

	public interface StepListener
	{
		void onProcessStepChanged(int stepIndex, boolean flowComplete);
	}

	public enum ProcessType
	{
		STARTUP_PROCESS,
		PAYMENT_PROCESS,
		LOGIN_PROCESS,
		NO_PROCESS,
		CHOOSE_RESTAURANT,
		ORDER
	}
}
