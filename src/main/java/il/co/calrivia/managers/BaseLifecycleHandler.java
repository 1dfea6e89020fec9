/*
 * Base for process objects that receive activity and fragment lifecycle callbacks, which
 * subclasses override as needed. It holds the application, a set of broadcast receivers and a
 * finished flag. When an activity is destroyed, every receiver in the set is unregistered from the
 * application and dropped.
 */
package il.co.calrivia.managers;

import android.content.BroadcastReceiver;
import android.content.Intent;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import il.co.calrivia.activities.BaseActivity;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.fragments.BaseFragment;

/**
 * Base class for element that depends on user interaction, a.k.a. process.
 */

public abstract class BaseLifecycleHandler {

    protected final BaseApplication appContext;
    /**
     * A set, so a receiver appears once; cleared whenever an activity is destroyed.
     */
    private final Set<BroadcastReceiver> receivers;
    protected boolean finished;

    protected BaseLifecycleHandler(BaseApplication appContext) {
        this.appContext = appContext;
        receivers = new HashSet<>();
    }

    /**
     * Each subclass defines what starting the process means.
     */
    public abstract void start();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

// Lifecycle callbacks

    public void onActivityCreated(BaseActivity activity) {
        handleResume();
    }

    /**
     * An activity's destruction detaches, so any receiver registered through this handler stops
     * receiving broadcasts until it is registered again.
     */
    public void onActivityDestroyed(BaseActivity activity) {
        detach();
    }

    public void onActivityStarted(BaseActivity baseActivity) {

    }

    public void onActivityStopped(BaseActivity baseActivity) {

    }

    public void onFragmentStarted(BaseFragment baseFragment) {

    }

    public void onFragmentStopped(BaseFragment baseFragment) {

    }

    public void onActivityResumed() {

    }

    public void onActivityPaused() {

    }

    public void onFragmentCreated() {

    }

    public void onFragmentResumed() {

    }

    public void onFragmentPaused() {

    }

    public void onFragmentDestroyed() {

    }

// /Lifecycle callbacks

    private void handleResume() {
    }

    private void detach() {
        unregisterReceivers();
    }

// detach contents

    private void unregisterReceivers() {
        Iterator<BroadcastReceiver> iter = receivers.iterator();
        // Removing through the iterator rather than the set avoids a
        // ConcurrentModificationException during the loop.
        while (iter.hasNext()) {
            BroadcastReceiver receiver = iter.next();
            appContext.unregisterReceiver(receiver);
            iter.remove();
        }
    }

// /detach contents

    public void markFinished(){
        // The flag is only set here, never cleared in this class; subclasses may also reset their
        // own state.
        finished = true;
    }

    public boolean isFinished() {
        return finished;
    }
}
