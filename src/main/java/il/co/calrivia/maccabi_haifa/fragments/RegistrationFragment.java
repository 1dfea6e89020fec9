/*
 * Builds the sign-up screen on top of the base registration form, adding a profile picture button,
 * a Facebook connect button, a "have account" link and a birth-date picker. Facebook data can
 * arrive in two ways: in a saved-state bundle, or through the login-flow listener that is
 * registered between onStart and onStop. The listener packs its data into a bundle and reruns
 * restoreSavedState, so both routes end up showing the Facebook picture. The birth date is kept as
 * a string of seconds. It is filled from the Facebook timestamp when strings are applied, replaced
 * by the picker's choice, and copied into the account in notifySignUp. Button taps other than
 * sign-up go to an optional RegistrationActionListener.
 */
package il.co.calrivia.maccabi_haifa.fragments;

import android.app.DatePickerDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import il.co.calrivia.fragments.SignUpFragment.RegistrationType;
import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.maccabi_haifa.navigation.LoginFlow.ScreenUpdateListener;
import il.co.calrivia.managers.DateFormatter;
import il.co.calrivia.managers.ProcessController;
import il.co.calrivia.ui.NumberParser;
import il.co.calrivia.ui.ScreenUtils;
import il.co.calrivia.ui.TranslationManager;
import il.co.calrivia.imagecache.ImageHelper;
import il.co.calrivia.user.Account;
import il.co.calrivia.user.FacebookUser;
import il.co.calrivia.widgets.InManageTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class RegistrationFragment extends MaccabiBaseFragment {
    private RelativeLayout addPictureLayout;
    private ImageView userImage;
    private InManageTextView addImageText;
    private InManageTextView facebookButton;
    private RelativeLayout birthDayLayout;
    private InManageTextView birthDayText;
    private InManageTextView afterSignUpText;
    private LinearLayout haveAccountLayout;
    private InManageTextView haveAccountTitle;
    private InManageTextView haveAccountSubTitle;

    /**
     * Fill color for the add-picture button, taken from reportMissingViews() in prepareViews; it
     * must be assigned before styleAddPictureButton reads it.
     */
    private int roundButtonColor;
    // Birth dates are kept as unix time in seconds.
    private String birthDate;
    /**
     * Latest date from Facebook or the picker; birthDate is set to the same value right after each
     * change, and the picker presets its day from it.
     */
    private String pendingBirthDate;
    private RegistrationActionListener listener;

    /**
     * Kept in a field so the same instance passed to addListener in onStart can be removed in
     * onStop.
     */
    private final ScreenUpdateListener registrationCallback = this::showRegistration;

    /**
     * Writes the login flow's result under the same keys restoreSavedState reads, so a live
     * callback and a restored state take one path.
     */
    private void showRegistration(RegistrationType registrationType, FacebookUser facebookUser) {
        Bundle args = new Bundle();
        args.putSerializable("key_registration", registrationType);
        args.putSerializable("key_registration_fb", facebookUser);
        restoreSavedState(args);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Callbacks reach this fragment only while it is started.
        getMaccabiApplication().getLoginFlow().addListener(registrationCallback);
    }

    @Override
    public void onStop() {
        super.onStop();
        getMaccabiApplication().getLoginFlow().removeListener(registrationCallback);
    }

    @Override
    protected BaseMaccabiFragment.ActionBarType getActionBarType(ProcessController processController) {
        BaseMaccabiFragment.ActionBarType actionBarType = BaseMaccabiFragment.ActionBarType.ACTION_BAR_INNER;
        // Label comes from the config key, falling back to the string resource.
        actionBarType.setLabel(processController.getConfig().resolve("sign_up_header_title", R.string.signup_header_title));
        return actionBarType;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.framgent_registration;
    }

    @Override
    public void restoreSavedState(Bundle savedInstanceState) {
        super.restoreSavedState(savedInstanceState);
        // The key can be present with a null value, because showRegistration always puts it, even
        // when facebookUser is null; hence the second null check.
        if (savedInstanceState != null && savedInstanceState.containsKey("key_registration_fb")) {
            FacebookUser data = (FacebookUser) savedInstanceState.getSerializable("key_registration_fb");
            if (data != null) {
                setTermsListener(data);
            }
        }
    }

    @Override
    protected void initViews(View fragmentView) {
        super.initViews(fragmentView);
        addPictureLayout = (RelativeLayout) fragmentView.findViewById(R.id.rlAddPicture);
        userImage = (ImageView) fragmentView.findViewById(R.id.ivUserImage);
        addImageText = (InManageTextView) fragmentView.findViewById(R.id.tvAddImage);
        facebookButton = (InManageTextView) fragmentView.findViewById(R.id.btnFacebookConnection);
        birthDayLayout = (RelativeLayout) fragmentView.findViewById(R.id.rlBirthDay);
        birthDayText = (InManageTextView) fragmentView.findViewById(R.id.tvBirthDay);
        afterSignUpText = (InManageTextView) fragmentView.findViewById(R.id.tvAfterSignUp);
        haveAccountLayout = (LinearLayout) fragmentView.findViewById(R.id.llHaveAccount);
        haveAccountTitle = (InManageTextView) fragmentView.findViewById(R.id.tvHaveAccountTitle);
        haveAccountSubTitle = (InManageTextView) fragmentView.findViewById(R.id.tvHaveAccountSubTitle);
    }

    @Override
    public void prepareViews() {
        // Order matters here: the color is read first, then both buttons are styled.
        roundButtonColor = reportMissingViews();
        styleAddPictureButton();
        styleFacebookButton();
    }

    @Override
    protected void applyLocalizedStrings(TranslationManager translator) {
        addImageText.setText(translator.resolve("signup_btn_add_pic", R.string.registration_add_image));
        facebookButton.setText(translator.resolve("signup_btn_facebook", R.string.signup_btn_facebook));
        afterSignUpText.setText(translator.resolve("signup_after_signup_text", R.string.registration_after_sign_up));
        haveAccountTitle.setText(translator.resolve("signup_no_account_title", R.string.signup_no_account_title));
        haveAccountSubTitle.setText(translator.resolve("signup_btn_login", R.string.registration_have_account_sub_title));
        applyBirthDate(translator);
    }

    private void applyBirthDate(TranslationManager translator) {
        String text;
        // Without Facebook data the text stays empty, which selects the hint string and the hint
        // color below.
        if (getFacebookData() != null) {
            text = formatDate(getFacebookBirthdayTimestamp());
        } else {
            text = "";
        }
        birthDayText.setText(!text.isEmpty() ? text : translator.resolve("signup_birthday_hint", R.string.registration_birthday));
        birthDayText.setTextColor(getApp().getResources().getColor(!text.isEmpty() ? R.color.black : R.color.hint_color));
        // Both fields take the Facebook timestamp here, replacing any date picked earlier whenever
        // this method runs.
        pendingBirthDate = getFacebookBirthdayTimestamp();
        birthDate = pendingBirthDate;
    }

    @Override
    protected void bindListeners() {
        addPictureLayout.setOnClickListener(clickListener);
        facebookButton.setOnClickListener(clickListener);
        haveAccountLayout.setOnClickListener(clickListener);
        birthDayLayout.setOnClickListener(clickListener);
        // Pressing Enter or Done on the inherited confirm-password field moves the user straight
        // to the date picker.
        confirmPasswordField.getEditText().setOnEditorActionListener(this::onEditorAction);
    }

    @Override
    public void bindViews(View v) {
    }

    /**
     * keyEvent is null for IME actions, so the action id is checked as well; returning false
     * leaves the event unconsumed for default handling.
     */
    private boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (((keyEvent != null) &&
                (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) ||
                (i == EditorInfo.IME_ACTION_DONE)) {
            showBirthDatePicker();
        }
        return false;
    }

    /**
     * One listener serves all four views and dispatches on view id; listener calls are skipped
     * while no listener is set.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rlBirthDay:
                    showBirthDatePicker();
                    break;
                case R.id.rlAddPicture:
                    if (listener != null) {
                        listener.onAddPictureClick();
                    }
                    break;
                case R.id.btnFacebookConnection:
                    if (listener != null) {
                        listener.onFacebookClick();
                    }
                    break;
                case R.id.llHaveAccount:
                    if (listener != null) {
                        listener.onHaveAccountClick();
                    }
                    break;
            }
        }
    };

    @Override
    public void onImageReady(Bitmap image, boolean uploadImage) {
        super.onImageReady(image, uploadImage);
        // 66 dp is converted to pixels for a square thumbnail; the add-image label is hidden once
        // a picture exists.
        int imageSize = ScreenUtils.dpToPx(getApp(), 66.0F);
        ImageHelper.setThumbnail(userImage, image, imageSize, imageSize, getApp());
        addImageText.setVisibility(View.GONE);
    }

    @Override
    protected void notifySignUp(Account account) {
        // birthDate (seconds string, possibly null) is set before the base class handles the
        // account.
        account.setBirthday(birthDate);
        super.notifySignUp(account);
    }

    private void styleAddPictureButton() {
        // mutate() gives this drawable its own state, so recoloring it leaves other users of
        // round_button unchanged.
        LayerDrawable bgDrawable = ((LayerDrawable) getApp().getResources().getDrawable(R.drawable.round_button).mutate());
        GradientDrawable backgroundGradient = (GradientDrawable) bgDrawable.findDrawableByLayerId(R.id.background);
        backgroundGradient.setColor(roundButtonColor);
        addPictureLayout.setBackground(bgDrawable);
    }

    private void styleFacebookButton() {
        // Same round background as the add-picture button, but filled with the fixed Facebook
        // color.
        LayerDrawable bgDrawable = ((LayerDrawable) getApp().getResources().getDrawable(R.drawable.round_button).mutate());
        GradientDrawable backgroundGradient = (GradientDrawable) bgDrawable.findDrawableByLayerId(R.id.background);
        backgroundGradient.setColor(getApp().getResources().getColor(R.color.facebook_button_color));
        facebookButton.setBackground(bgDrawable);
    }

    private void setTermsListener(FacebookUser data) {
        // Loads the Facebook picture URL into the user image at 66 by 66 and hides the add-image
        // label.
        ImageHelper.loadBackgroundScaled(userImage, data.getPictureUrl(), 66, 66);
        addImageText.setVisibility(View.GONE);
    }

    private void showBirthDatePicker() {
        Calendar calendar = Calendar.getInstance(DateFormatter.getTimeZone());
        // Stored seconds are multiplied by 1000 for milliseconds, e.g. "1000" becomes 1000000;
        // with no date yet, the picker starts from today.
        calendar.setTimeInMillis(birthDate == null ? System.currentTimeMillis() : Long.parseLong(pendingBirthDate) * 1000);
        // With no birth date, the year is moved back 25, so the dialog opens 25 years ago on
        // today's month and day.
        DatePickerDialog dialog = new DatePickerDialog(getApp().getCurrentActivity(),
                R.style.TimePickerTheme, this::onDateSet,
                calendar.get(Calendar.YEAR) - (birthDate == null ? 25 : 0),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // GregorianCalendar months are zero-based, so the month argument 1 is the second month;
        // the max date blocks future birthdays.
        dialog.getDatePicker().setMinDate(new GregorianCalendar(1940, 1, 1).getTimeInMillis());
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    private void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The picked day at midnight in the default time zone, divided by 1000 into whole seconds
        // to match the stored format.
        pendingBirthDate = String.valueOf(new GregorianCalendar(year, monthOfYear, dayOfMonth).getTimeInMillis() / 1000);
        String formatted = formatDate(pendingBirthDate);
        birthDayText.setTextColor(getApp().getResources().getColor(R.color.black));
        birthDayText.setText(formatted);
        birthDate = pendingBirthDate;
    }

    /**
     * Null or empty input returns "", which applyBirthDate treats as no date; otherwise seconds
     * are turned into milliseconds and shown as day/month/two-digit year in the default locale.
     */
    private String formatDate(String date) {
        if (date == null || date.isEmpty()) {
            return "";
        }
        long timestamp = NumberParser.parseLong(date) * 1000;
        Date dateObj = new Date(timestamp);
        return new SimpleDateFormat("dd/MM/yy", Locale.getDefault()).format(dateObj);
    }

    @Override
    protected void notifyReadTerms(Account account) {
        // The base handling runs first; onSignUpComplete then fires only when a listener is set.
        super.notifyReadTerms(account);
        if (listener == null) {
            return;
        }
        listener.onSignUpComplete();
    }

    /**
     * Can be replaced or cleared with null at any time, since each use checks for null.
     */
    public void setListener(RegistrationActionListener listener) {
        this.listener = listener;
    }

    /**
     * onSignUpComplete is fired after notifyReadTerms; the other three are fired by taps on their
     * views.
     */
    public interface RegistrationActionListener {
        void onAddPictureClick();

        void onFacebookClick();

        void onHaveAccountClick();

        void onSignUpComplete();
    }

}
