/*
 * Single shared handler for the payment process. It starts at step 0, and on a backward leave the
 * step it resumes at comes from the getToken argument. Calling start drops the shared instance so
 * the next getInstance builds a new one.
 */
package il.co.calrivia.managers;

import il.co.calrivia.base.BaseApplication;

public class PaymentFlowHandler extends BackStackEntry {

    private static PaymentFlowHandler instance;

    private PaymentFlowHandler(BaseApplication appContext) {
        super(appContext);
    }

    public static PaymentFlowHandler getInstance(BaseApplication appContext) {
        if (instance == null) {
            // The first caller's application is kept; later calls ignore their argument.
            instance = new PaymentFlowHandler(appContext);
        }
        return instance;
    }

    @Override
    public void markFinished() {
        super.markFinished();
    }

    @Override
    public void start() {
        instance = null;
    }

    @Override
    public ProcessController.ProcessType getFlowType() {
        return ProcessController.ProcessType.PAYMENT_PROCESS;
    }

    @Override
    public int getStartStep() {
        return 0;
    }

    @Override
    public int getResumeStep() {
        // getInt yields 0 for a missing key, so an absent getToken also takes the first branch;
        // both branches currently give step 4.
        if (arguments.getInt("getToken") == 0) {
            return 4;
        } else {
            return getExitStep();
        }
    }

    @Override
    protected void onDetach() {
        super.onDetach();
        afterDetach();
    }



    private int getExitStep() {
        return 4;
    }

    private void afterDetach() {
    }
}
