/*
 * Presents a rate-the-app prompt with three choice buttons and a close image. Texts are filled
 * through a ValueResolver, and colors through the three private helpers called from
 * fillData(ColorResolver). Every button click goes to one shared listener, which forwards the
 * choice to a RateUsListener if one was set with setListener. The click handler itself does not
 * close the dialog; the close image is returned as the cancel view.
 */
package il.co.calrivia.maccabi_haifa.dialogs;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;

import il.co.calrivia.interfaces.ValueResolver;
import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.ui.ColorResolver;
import il.co.calrivia.widgets.InManageButton;
import il.co.calrivia.widgets.InManageTextView;

public class RateUsDialog extends BaseDialog {

    private ImageView closeImage;
    private InManageTextView titleView;
    private InManageButton rateUsButton;
    private InManageButton remindLaterButton;
    private InManageButton noThanksButton;
    /**
     * Optional; while it is null, clicks on the three buttons do nothing.
     */
    private RateUsListener listener;

    @Override
    protected void bindViews(View view) {
        closeImage = (ImageView) view.findViewById(R.id.ivClose);
        titleView = (InManageTextView) view.findViewById(R.id.tvTitle);
        rateUsButton = (InManageButton) view.findViewById(R.id.btnRateUsNow);
        remindLaterButton = (InManageButton) view.findViewById(R.id.btnRemindMeLater);
        noThanksButton = (InManageButton) view.findViewById(R.id.btnNoThanks);
    }

    @Override
    public void fillData(ColorResolver colorResolver) {
        // Each helper colors one button. The first two tint the background with notifyDismiss()
        // through SRC_IN and take their text color from setupClickListeners(). The third only sets
        // the no-thanks text color from notifyDismiss(), so that button keeps its background as
        // laid out.
        isTitleEnabled();
        getTitleText();
        isDismissOnOk();
    }

    @Override
    protected void fillData(ValueResolver stringProvider) {
        // Each text is looked up by a string key paired with a resource id from R.string.
        titleView.setText(stringProvider.resolve("rate_us_dialog_title", R.string.rate_us_dialog_title));
        rateUsButton.setText(stringProvider.resolve("rate_us_now", R.string.rate_us_now));
        remindLaterButton.setText(stringProvider.resolve("rate_us_remind_me_later", R.string.rate_us_remind_me_later));
        noThanksButton.setText(stringProvider.resolve("rate_us_no_thanks", R.string.rate_us_no_thanks));
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatch is by view id, so all three buttons can share this single listener
            // instance.
            switch (v.getId()) {
                case R.id.btnRateUsNow:
                    if (listener != null)
                        listener.onRateUs();
                    break;
                case R.id.btnRemindMeLater:
                    if (listener != null)
                        listener.onRemindLater();
                    break;
                case R.id.btnNoThanks:
                    if (listener != null)
                        listener.onNoThanks();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void setupListeners() {
        rateUsButton.setOnClickListener(clickListener);
        remindLaterButton.setOnClickListener(clickListener);
        noThanksButton.setOnClickListener(clickListener);
    }

    @Override
    protected View getCancelButton() {
        return closeImage;
    }

    private void isTitleEnabled() {
        rateUsButton.getBackground().setColorFilter(notifyDismiss(), PorterDuff.Mode.SRC_IN);
        rateUsButton.setTextColor(setupClickListeners());
    }

    private void getTitleText() {
        remindLaterButton.getBackground().setColorFilter(notifyDismiss(), PorterDuff.Mode.SRC_IN);
        remindLaterButton.setTextColor(setupClickListeners());
    }

    private void isDismissOnOk() {
        noThanksButton.setTextColor(notifyDismiss());
    }

    /**
     * Clicks read the field when they happen, so the most recently set listener receives them, and
     * setting it after the dialog is shown still works.
     */
    public void setListener(RateUsListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_rate_us;
    }

    /**
     * Callbacks for the three choices; each fires once per click on its button.
     */
    public interface RateUsListener {
        void onRateUs();

        void onRemindLater();

        void onNoThanks();
    }

}
