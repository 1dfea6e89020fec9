/*
 * Tracks a numbered step inside a multi-step process and records the fragment to return to when
 * the process is left. push and goTo move the step index and report each move through onNavigate.
 * restore prepares the entry from a Bundle, and navigate leaves it; both end with the index back
 * at the start step.
 */
package il.co.calrivia.managers;

import android.os.Bundle;

import il.co.calrivia.activities.BaseActivity;
import il.co.calrivia.base.BaseApplication;

public abstract class BackStackEntry extends BaseLifecycleHandler {

    private int stackIndex;
    private String returnFragment;

    protected Bundle arguments;

    BackStackEntry(BaseApplication appContext) {
        super(appContext);
    }

    public abstract ProcessController.ProcessType getFlowType();

    public abstract int getStartStep();

    public abstract int getResumeStep();

    int getStackIndex() {
        return stackIndex;
    }

    protected int push(Bundle b) {
        int prev = stackIndex;
        stackIndex++;
        // push passes b through unchanged, so onNavigate can receive null here, unlike from goTo.
        onNavigate(prev, stackIndex, true, b);
        return stackIndex;
    }

    protected int goTo(int step, Bundle b) {
        b = b != null ? b : new Bundle();

        int prevStep = stackIndex;
        stackIndex = step;
        // Equal steps count as forward; moving from step 3 to step 1 reports isForwardPhase false.
        boolean isForwardPhase = prevStep <= step;
        onNavigate(prevStep, step, isForwardPhase, b);

        return step;
    }

    void restore(Bundle arguments) {

        // Runs before arguments is replaced, so the return fragment is read from the incoming
        // Bundle.
        readReturnFragment(arguments);

        this.arguments = arguments;
        stackIndex = getStartStep();
        prepareEnter();

        onDetach();
    }

    private void readReturnFragment(Bundle b) {
        if (b.containsKey("fragment_name_to_back")) {
            returnFragment = b.getString("fragment_name_to_back");
        } else {
            BaseActivity baseActivity = appContext.getCurrentActivity();
            if (baseActivity.isReady()) {
                returnFragment = baseActivity.getCurrentFragment().getSimpleClassName();
            }
        }
    }

    void onExit() {
    }

    void navigate(boolean forward, Bundle b) {
        prepareLeave();

        if (!forward) {
            // On a backward leave the index is set to the resume step first, so onLeave sees it.
            stackIndex = getResumeStep();
        }

        onLeave(forward, b);

        if (!forward) {
            popBack();
        }

        // Runs in both directions, leaving the entry at its start step for the next entry.
        stackIndex = getStartStep();
    }

    void onLeave(boolean forward, Bundle b) {

    }

    private void popBack() {
        // clear_stack_without_pop takes priority; restoreToLastFragment and pop_with_animation
        // matter only when it is false or absent.
        boolean alwaysStartFromBeginning = arguments != null && arguments.getBoolean("clear_stack_without_pop", false);

        boolean returnToStartingPointOnExit = this.arguments != null && this.arguments.getBoolean("restoreToLastFragment", false);

        boolean returnWithAnimation = this.arguments != null && this.arguments.getBoolean("pop_with_animation", false);

        BaseActivity baseActivity = appContext.getCurrentActivity();

        if (alwaysStartFromBeginning) {
            baseActivity.popUntilFragment(returnFragment);
        } else if (returnToStartingPointOnExit && baseActivity.isReady() && returnFragment != null) {
            if (returnWithAnimation) {
                baseActivity.navigateToFragment(returnFragment);
            } else {
                baseActivity.switchToFragment(returnFragment);
            }
        }
    }

    public void onRefresh() {

    }

    void refresh() {
        prepareExit();
        // A forward navigate skips popBack, so a refresh only resets the index to the start step.
        navigate(true, null);
    }

    void syncStackIndex() {
        stackIndex = getStartStep();
    }

    protected boolean pop() {
        return requestPop(null);
    }

    boolean requestPop(Bundle b) {
        // Only the process the manager currently holds may advance; the result tells the caller
        // whether it did.
        boolean success = appContext.createProcessManager().isCurrentProcess(this);
        if (success) {
            appContext.createProcessManager().advanceProcess(b);
        }

        return success;
    }

    protected void onDetach() {

    }

    public Bundle getArguments() {
        // Created on first access, so callers always get a Bundle they can write into.
        if (arguments == null) {
            arguments = new Bundle();
        }
        return arguments;
    }

    private void prepareExit() {

    }

    private void prepareEnter() {

    }

    private void prepareLeave() {

    }

    protected void onNavigate(int currentStep, int nextStep, boolean isForwardPhase, Bundle b) {

    }

}
