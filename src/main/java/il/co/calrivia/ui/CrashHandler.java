/*
 * Reports uncaught exceptions to the server before handing them on. The handler remembers whatever
 * default handler exists when it is constructed. uncaughtException first builds a field map from
 * the throwable, the app and the device, then flattens it to text and sends it as an
 * ErrorReportRequest. Only then does it delegate to the remembered handler.
 */
package il.co.calrivia.ui;

import android.os.Build;
import android.support.annotation.NonNull;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.interfaces.TypedRequestSender;
import il.co.calrivia.model.BaseResponse;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_requests.ErrorReportRequest;
import il.co.calrivia.user.ApiCallLogEntry;
import il.co.calrivia.user.UserProfile;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private final Thread.UncaughtExceptionHandler defaultHandler;
	private final BaseApplication app;

	public CrashHandler(BaseApplication app) {
		this.app = app;
		// Read once here, so a default handler set after construction is not the one delegated to.
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		// Reporting comes first because delegation may end the process.
		reportCrash(e);
		defaultHandler.uncaughtException(thread, e);
	}

	private void reportCrash(Throwable e) {
		HashMap<String, String> parsed = buildCrashReport(e);
		String formatted = formatReport(parsed);
		sendReport(formatted);
	}

	private HashMap<String, String> buildCrashReport(Throwable e) {
		// File, class, method and line come from frame 0, the innermost frame of the throwable's
		// recorded stack.
		StackTraceElement elem = e.getStackTrace()[0];

		HashMap<String, String> toSend = new HashMap<>();

		String errorMessage = e.getMessage();
		String version = app.getVersionName();
		String versionCode = String.valueOf(app.getVersionCode());
		String lastRequests = getLastRequests();
		String fileName = elem.getFileName();
		String className = elem.getClassName();
		String methodError = elem.getMethodName();
		String errorLine = elem.getLineNumber() + "";
		String sdkInt = String.valueOf(Build.VERSION.SDK_INT);
		String userId = BaseApplication.getInstance().getStoredValue(UserProfile.TAG, "user_id");

		toSend.put("Platform", "Android");
		toSend.put("Time", new Date().toString());
		toSend.put("VersionNumber", version);
		toSend.put("VersionCode", versionCode);
		toSend.put("OperatingSystem", DeviceInfo.getOsVersion());
		toSend.put("Model", DeviceInfo.getModel());
		toSend.put("sdk", sdkInt);
		toSend.put("userId", userId);
		toSend.put("Message", errorMessage);
		toSend.put("FileName", fileName);
		toSend.put("ClassName", className);
		toSend.put("MethodName", methodError);
		toSend.put("LineNumber", errorLine);
		toSend.put("LastRequest", lastRequests);
		// Screen names are null when there is no current activity or fragment, and formatReport
		// writes such values as "null".
		toSend.put("activityName", app.getCurrentActivity() != null ? app.getCurrentActivity().getScreenName() : null);
		toSend.put("fragmentName", app.getCurrentActivity() != null && app.getCurrentActivity().getCurrentFragment() != null ? app.getCurrentActivity().getCurrentFragment().getScreenName() : null);
		return toSend;
	}

	@NonNull
	private String getLastRequests() {
		// Yields the newest log entry, then the one before it, each by toString and separated by a
		// newline, always ending with "\n"; entries A, B, C give "C\nB\n", and an empty log gives
		// "\n".
		StringBuilder toReturn = new StringBuilder();
		List<ApiCallLogEntry> items = app.createRequestManager().getLogEntries();
		if (!items.isEmpty()) {
			ApiCallLogEntry requestUrl = items.get(items.size() - 1);
			toReturn.append(requestUrl);
			if (items.size() > 1) {
				ApiCallLogEntry previousRequest = items.get(items.size() - 2);
				toReturn.append("\n");
				toReturn.append(previousRequest);
			}
		}
		toReturn.append("\n");
		return toReturn.toString();
	}

	/**
	 * Each entry becomes "key:value" followed by a blank line; because this is a HashMap, the
	 * field order in the report is not fixed.
	 */
	private String formatReport(HashMap<String, String> parsed) {
		StringBuilder toReturn = new StringBuilder();
		for (String key : parsed.keySet()) {
			String value = parsed.get(key);
			toReturn.append(key);
			toReturn.append(":");
			toReturn.append(value);
			toReturn.append("\n");
			toReturn.append("\n");
		}
		return toReturn.toString();
	}

	private void sendReport(String report) {
		// Both callbacks are empty, so the outcome of the report request is not acted on.
		ErrorReportRequest request = new ErrorReportRequest(report, new TypedRequestSender() {
			@Override
			public void sendTyped(String httpMethod, BaseServerRequest request, BaseResponse response) {

			}

			@Override
			public void send(String httpMethod, BaseServerRequest request, final BaseResponse.ErrorInfo errorInfo) {

			}
		});
		this.app.createRequestManager().sendRequest(request);
	}

}
