/*
 * Opens external apps and pages from the current activity: social profiles, a text share chooser,
 * a developer dialog, and an email of the API call log. Each social opener checks whether the
 * app's package is installed and opens its app URI through openUri; otherwise it opens a custom
 * tab through openCustomTab, which falls back to openUri on any exception. loadContentPage fetches
 * a content page and launches the given fragment with the result. onDetach writes the request
 * manager's log entries to a file, emails it and clears the entries. The static instance lives
 * until start clears it.
 */
package il.co.calrivia.managers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Stack;

import il.co.calrivia.R;
import il.co.calrivia.base.AppOptions;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.dialogs.DeveloperDialog;
import il.co.calrivia.fragments.BaseFragment;
import il.co.calrivia.interfaces.TypedRequestSender;
import il.co.calrivia.model.BaseResponse;
import il.co.calrivia.model.NavigationResponse;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_requests.ContentPageServerRequest;
import il.co.calrivia.ui.FileUtils;
import il.co.calrivia.ui.Logger;
import il.co.calrivia.user.ApiCallLogEntry;

public class ShareManager extends BaseLifecycleHandler {

    private static ShareManager instance;
    private ResultListener listener;

    private ShareManager(BaseApplication app) {
        super(app);
    }

    public static ShareManager getInstance(BaseApplication app) {
        if (instance == null) {
            instance = new ShareManager(app);
        }

        return instance;
    }

    /**
     * Asks PackageManager for the app info: a NameNotFoundException means the package is not
     * installed, and flags 0 request no extra data.
     */
    private static Boolean isPackageInstalled(Context context, String packagename) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getApplicationInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void start() {
        instance = null;
    }

    /**
     * For example, an account name abc becomes the app URI ending in username=abc when the app is
     * installed; otherwise the web profile URL ending in /abc opens in a custom tab.
     */
    public void openInstagram(String instagramAccount) {
        if (isPackageInstalled(appContext, "com.instagram.android")) {
            openUri("instagram://user?username=" + instagramAccount);
        } else {
            openCustomTab(appContext.getCurrentActivity(), "http://www.instagram.com/" + instagramAccount);
        }
    }

    public void openFacebook(String accountId) {
        if (isPackageInstalled(appContext, "com.facebook.katana")) {
            openUri("fb://page/" + accountId);
        } else {
            openCustomTab(appContext.getCurrentActivity(), "https://m.facebook.com/profile.php?id=" + accountId);
        }
    }

    public void openYoutube(String accountUsername) {
        if (isPackageInstalled(appContext, "com.google.android.youtube")) {
            openUri("vnd.youtube://user/" + accountUsername);
        } else {
            openCustomTab(appContext.getCurrentActivity(), "https://youtube.com/user/" + accountUsername);
        }
    }

    public void openTwitter(String twitterAccount) {
        if (isPackageInstalled(appContext, "com.twitter.android")) {
            openUri("twitter://user?screen_name=" + twitterAccount);
        } else {
            openCustomTab(appContext.getCurrentActivity(), "https://twitter.com/" + twitterAccount);
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the view intent start outside the caller's task. Any exception,
     * including having no app for the URI scheme or having no current activity, is swallowed, so
     * the caller gets no signal.
     */
    private void openUri(String uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            appContext.getCurrentActivity().startActivity(intent);
        } catch (Exception e) {

        }
    }

    public void shareText(String title, String message) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        sendIntent.setType("text/plain");

        // The chooser title comes from the share_title string resource, and the chooser lists the
        // apps that accept text/plain.
        appContext.getCurrentActivity().startActivity(Intent.createChooser(sendIntent, appContext.getResources().getString(R.string.share_title)));
    }

    public void openDeveloperDialog() {
        DeveloperDialog dialog = new DeveloperDialog();
        appContext.getCurrentActivity().showDialog(dialog);
    }

    /**
     * Flushes the logger first, then attaches the file as a file URI to an email chooser with no
     * preset recipients. The "email sent" toast shows as soon as the chooser opens, before any
     * mail leaves. An ActivityNotFoundException is logged and reported in a toast.
     */
    private void emailFile(File file) {
        Logger.flush();

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Api calls log");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "APi calls log");

        Logger.log("uri:" + Uri.fromFile(file));
        emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        try {
            appContext.getCurrentActivity().startActivity(Intent.createChooser(emailIntent, "Send mail..."));
            Toast.makeText(appContext, "email sent", Toast.LENGTH_SHORT).show();
        } catch (ActivityNotFoundException ex) {
            FileUtils.logError(ex, Logger.getCallerTag());
            Toast.makeText(appContext, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The file is returned even when it is not writable or writing fails, so a non-null result
     * does not prove the log was written; it is null only if getFile throws. Each entry goes on
     * its own CRLF-terminated line, and the writer is closed in finally even if a write throws.
     */
    private File writeLogFile() {
        File file = null;
        try {
            file = FileUtils.getFile("api calls log.txt");
            if (file.canWrite()) {
                FileWriter fileWriter = new FileWriter(file);
                BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
                try {
                    for (ApiCallLogEntry entry : appContext.createRequestManager().getLogEntries()) {
                        bufferedWriter.write(entry.toString());
                        bufferedWriter.write("\r\n");
                    }

                    bufferedWriter.flush();
                } finally {
                    bufferedWriter.close();
                }

                Logger.log("close file");
            }
        } catch (IOException e) {
            FileUtils.logError(e, Logger.getCallerTag());
        }

        return file;
    }

    /**
     * The order is write, email, then clear the shared log entries, so the email carries this
     * batch and the next log starts empty. deleteOnExit only marks the file for removal when the
     * VM exits; it is not deleted here.
     */
    public void onDetach() {
        File file = writeLogFile();
        if (file != null) {
            emailFile(file);
        }
        appContext.createRequestManager().getLogEntries().clear();
        if (file != null) {
            file.deleteOnExit();
        }
    }

    /**
     * On success the page's news item goes into the fragment's arguments under
     * content_page_response. With no navStack the fragment is launched normally; with a stack,
     * debug mode and notifications are first switched off in the given options and the fragment is
     * launched inside that stack. The error callback does nothing, so nothing is launched on
     * failure.
     */
    public void loadContentPage(String page, AppOptions options, BaseFragment fragment, Stack<android.support.v4.app.Fragment> navStack) {
        ContentPageServerRequest request = new ContentPageServerRequest(page, new TypedRequestSender() {
            @Override
            public void sendTyped(String message, BaseServerRequest request, BaseResponse response) {
                NavigationResponse navResponse = (NavigationResponse) response;
                Bundle arguments = new Bundle();
                arguments.putSerializable("content_page_response", navResponse.getNewsItem());
                fragment.setArguments(arguments);
                if (navStack == null) {
                    appContext.getCurrentActivity().launchFragment(fragment, options);
                } else {
                    options.setDebugMode(false);
                    options.setNotificationsEnabled(false);
                    appContext.getCurrentActivity().launchFragmentInStack(navStack, fragment, options);
                }
            }

            @Override
            public void send(String message, BaseServerRequest request, BaseResponse.ErrorInfo error) {

            }
        });
        appContext.createRequestManager().sendRequest(request);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 307 with a data intent that names an explicit component is handled: that
        // intent is started and its package name is reported to the listener. Other codes only
        // reach the superclass.
        if (requestCode == 307 && data != null && data.getComponent() != null) {
            appContext.getCurrentActivity().startActivity(data);
            String packageName = data.getComponent().getPackageName();
            if (listener != null) {
                listener.onPackageSelected(packageName);
            }
        }
    }

    public void openCustomTab(Context context, String customTabUri) {
        try {
            android.support.customtabs.CustomTabsIntent.Builder builder = new android.support.customtabs.CustomTabsIntent.Builder();

            // The toolbar colour must be a color string that Color.parseColor accepts. Otherwise it
            // throws IllegalArgumentException, and the catch below falls back to openUri.
            String color = BaseApplication.getInstance().getNavigationState().getToolbarColor();
            builder.setShowTitle(true);
            builder.setToolbarColor(Color.parseColor(color));

            builder.setStartAnimations(context, R.anim.slide_in_left, R.anim.slide_out_right);
            builder.setExitAnimations(context, R.anim.slide_in_right, R.anim.slide_out_left);

            android.support.customtabs.CustomTabsIntent c = builder.build();
            c.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            String url = customTabUri;
            if(!customTabUri.contains("http://") && !customTabUri.contains("https://")) {
                url = "http://" + customTabUri;
            }

            c.launchUrl(context, Uri.parse(url));
        } catch (Exception e) {
            openUri(customTabUri);
        }
    }

    public interface ResultListener {
        void onPackageSelected(String packageName);
    }

}
