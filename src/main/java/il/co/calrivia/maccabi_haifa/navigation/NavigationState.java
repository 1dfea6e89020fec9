/*
 * Holds four separate fragment stacks for the app's navigation states and exposes each through an
 * accessor that returns the stack object itself, so callers' pushes and pops change this shared
 * state.
 */
package il.co.calrivia.maccabi_haifa.navigation;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.managers.BaseLifecycleHandler;
import il.co.calrivia.maccabi_haifa.MaccabiApplication;

import java.util.Stack;

/**
 * 
 * Manages and hold lists for separate state of navigation.
 *
 */
public class NavigationState extends BaseLifecycleHandler {

    NavigationState(BaseApplication context) {
        super(context);
    }

    /**
     * @return Typed context of app.
     */
    MaccabiApplication getConfig () {
        // Casts the context, so it needs appContext to be a MaccabiApplication.
        return (MaccabiApplication) appContext;
    }

    /**
     * Nothing is set up on start; the stacks exist from construction.
     */
    @Override
    public void start() {
    }

    private final Stack<android.support.v4.app.Fragment> backStack = new Stack<>();
    private final Stack<android.support.v4.app.Fragment> dialogStack = new Stack<>();
    private final Stack<android.support.v4.app.Fragment> detailStack = new Stack<>();
    private final Stack<android.support.v4.app.Fragment> tempStack = new Stack<>();

    Stack<android.support.v4.app.Fragment> onDetach() {
        return backStack;
    }

    public Stack<android.support.v4.app.Fragment> unregisterReceivers() {
        return dialogStack;
    }

    public Stack<android.support.v4.app.Fragment> getDetailStack() {
        return detailStack;
    }

    public Stack<android.support.v4.app.Fragment> getTempStack() {
        return tempStack;
    }
}
