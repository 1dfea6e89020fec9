/*
 * Lets the signed-in user edit first and last name, birthday, newsletter consent and picture, with
 * phone and email shown read-only. initViews loads the current UserProfile and
 * applyLocalizedStrings fills the fields from it. The birthday row opens a date picker that stores
 * the picked date in birthDate, and onImageReady marks a new picture. On submit the inputs are
 * compared with the profile, and the ProfileListener gets either a new Account or null when
 * nothing changed; a new picture is first encoded to Base64 through a callback.
 */
package il.co.calrivia.maccabi_haifa.fragments;

import android.app.DatePickerDialog;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import il.co.calrivia.custom_views.CompoundBtnFormView;
import il.co.calrivia.custom_views.EditTextFormView;
import il.co.calrivia.fragments.FormFragment;
import il.co.calrivia.interfaces.SessionProvider;
import il.co.calrivia.imagecache.ImageHelper;
import il.co.calrivia.managers.DateFormatter;
import il.co.calrivia.managers.ProcessController;
import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.maccabi_haifa.activities.MainActivity;
import il.co.calrivia.maccabi_haifa.fragments.BaseMaccabiFragment.ActionBarType;
import il.co.calrivia.ui.ScreenUtils;
import il.co.calrivia.ui.TranslationManager;
import il.co.calrivia.user.Account;
import il.co.calrivia.user.UserProfile;
import il.co.calrivia.widgets.InManageButton;
import il.co.calrivia.widgets.InManageTextView;

import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;

public class EditUserProfileFragment extends FormFragment {

    private LinearLayout addPictureLayout;
    private ImageView userImage;
    private InManageTextView addImageLabel;
    private EditTextFormView firstNameField;
    private EditTextFormView lastNameField;
    private EditTextFormView phoneField;
    private EditTextFormView emailField;
    private InManageTextView birthDayText;
    private RelativeLayout birthDayRow;
    private CompoundBtnFormView adsCheckbox;
    private InManageButton saveButton;
    /**
     * Epoch milliseconds of a date picked during this session. Zero means none was picked, and the
     * stored birthday is used.
     */
    private long birthDate;
    /**
     * Set by onImageReady and never cleared; when true, submit takes the Base64 path.
     */
    private boolean imageChanged;

    private ProfileListener profileListener;
    /**
     * Taken from the login manager in initViews. Both submit and the date picker compare against
     * it.
     */
    private UserProfile userProfile;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_edit_user_profile;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BaseMaccabiFragment.ActionBarType type = getActionBarType(getApp().createProcessManager());
        ((MainActivity) getBaseActivity()).setActionBarMode(type);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private ActionBarType getActionBarType(ProcessController processController) {
        ActionBarType actionBarType = ActionBarType.ACTION_BAR_INNER;
        actionBarType.setLabel(processController.getConfig().resolve("user_profile_header_title",
            R.string.user_profile_header_title));
        return actionBarType;
    }

    @Override
    protected void submitForm() {
        if (profileListener != null) {
            String firstName = firstNameField.getText();
            String lastName = lastNameField.getText();
            boolean allowAds = adsCheckbox.isChecked();

            // Names are compared ignoring case, so changing only letter case counts as no change.
            // Any picked birthday counts as a change, even if it equals the stored one.
            boolean somethingChanged = imageChanged ||
                !firstName.equalsIgnoreCase(userProfile.getFirstName()) ||
                !lastName.equalsIgnoreCase(userProfile.getLastName()) ||
                birthDate != 0 ||
                allowAds != userProfile.isNewsletter();

            if (somethingChanged) {
                if (imageChanged) {
                    // Encoding runs with a callback, so the listener is called later from
                    // saveProfile, not necessarily before submitForm returns.
                    ImageHelper.convertViewToBase64(userImage, image -> saveProfile(firstName, lastName, allowAds, image));
                } else {
                    Account account = buildProfile(firstName, lastName, allowAds);
                    // Without a new image, the existing picture value is carried through setLocale
                    // unchanged.
                    account.setLocale(userProfile.getPicture());
                    profileListener.onProfileSubmitted(account);
                }
            } else {
                // Null tells the listener there is nothing to save.
                profileListener.onProfileSubmitted(null);
            }
        }
    }

    private void saveProfile(String firstName, String lastName, boolean allowAds, String base64Image) {
        Account account = buildProfile(firstName, lastName, allowAds);
        account.setLocale(base64Image);

        profileListener.onProfileSubmitted(account);
    }

    /**
     * Builds the part shared by both submit paths; each caller then adds the picture value.
     */
    private Account buildProfile(String firstName, String lastName, boolean allowAds) {
        Account account = new Account();
        account.setFirstName(firstName);
        account.setLastName(lastName);
        // Converted from milliseconds to whole seconds as text; for example, 946684800000 becomes
        // "946684800".
        long birthday = birthDate == 0 ? userProfile.getBirthdayTs() : birthDate;
        account.setBirthday(birthday / 1000 + "");
        // The newsletter choice travels in the enabled flag.
        account.setEnabled(allowAds);

        return account;
    }

    @Override
    protected void collectFields(Collection<SessionProvider> formFields) {
        // Only the two names are validated. Phone and email are read-only, and the birthday and
        // checkbox are not checked.
        formFields.add(firstNameField);
        formFields.add(lastNameField);
    }

    @Override
    protected View getContinueButton() {
        return saveButton;
    }

    @Override
    protected void setupListeners() {
        addPictureLayout.setOnClickListener(v -> onAddPictureClick(v));
        // Tapping the birthday row opens the date picker through dispatchResume.
        birthDayRow.setOnClickListener(v -> onContinueClicked(v));
    }

    private void onAddPictureClick(View v) {
        if (profileListener != null) {
            profileListener.onAddPicture();
        }
    }

    private void onContinueClicked(View v) {
        dispatchResume();
    }

    @Override
    protected void initViews(View contentView) {
        addPictureLayout = (LinearLayout) contentView.findViewById(R.id.llAddPicture);
        userImage = (ImageView) contentView.findViewById(R.id.ivUserImage);
        addImageLabel = (InManageTextView) contentView.findViewById(R.id.tvAddImage);
        firstNameField = (EditTextFormView) contentView.findViewById(R.id.vFirstName);
        lastNameField = (EditTextFormView) contentView.findViewById(R.id.vLastName);
        phoneField = (EditTextFormView) contentView.findViewById(R.id.vPhoneNum);
        emailField = (EditTextFormView) contentView.findViewById(R.id.vEmail);
        birthDayRow = (RelativeLayout) contentView.findViewById(R.id.rlBirthDay);
        birthDayText = (InManageTextView) contentView.findViewById(R.id.tvBirthDay);
        adsCheckbox = (CompoundBtnFormView) contentView.findViewById(R.id.cbAds);
        saveButton = (InManageButton) contentView.findViewById(R.id.btnSave);

        userProfile = getApp().createLoginManager().getUser();
        // Cleared first so an earlier bitmap is not shown while the profile picture loads.
        userImage.setImageBitmap(null);
        ImageHelper.loadBackgroundWithSize(userProfile.getPicture(), userImage, 50.0F, getApp());
        adsCheckbox.setCompoundBtnChecked(userProfile.isNewsletter());
    }

    @Override
    protected void applyLocalizedStrings(TranslationManager translator) {
        String addPictureText = translator.resolve("personal_info_add_picture",
            R.string.personal_info_add_picture);
        String editPictureText = translator.resolve("personal_info_edit_picture",
            R.string.personal_info_edit_picture);
        // The label offers to add a picture when the profile has none, and to edit it when one
        // exists.
        addImageLabel.setText(userProfile.getPicture().isEmpty() ? addPictureText : editPictureText);
        addImageLabel.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        firstNameField.setHint(translator.resolve("personal_info_first_name",
            R.string.personal_info_first_name));
        lastNameField.setHint(translator.resolve("personal_info_last_name",
            R.string.personal_info_last_name));
        firstNameField.setText(userProfile.getFirstName());
        lastNameField.setText(userProfile.getLastName());
        phoneField.setText(userProfile.getPhone());
        emailField.setText(userProfile.getEmail());
        // Phone and email are shown but cannot be edited here, and submit never reads them.
        phoneField.setEditTextEnabled(false);
        emailField.setEditTextEnabled(false);

        String birthday = userProfile.formatBirthday();
        birthDayText.setText(!birthday.isEmpty() ? birthday
            : translator.resolve("personal_info_birthdate", R.string.personal_info_birthdate));
        // With no stored birthday, the placeholder text takes the hint color.
        if (birthday.isEmpty()) {
            birthDayText.setTextColor(ContextCompat.getColor(getApp(), R.color.sign_in_base_hint_color));
        }
        adsCheckbox.setStringText(translator.resolve("personal_info_accept_sms",
            R.string.personal_info_accept_sms));
        saveButton.setText(translator.resolve("edit_personal_info_btn_save",
            R.string.edit_personal_info_btn_save));
    }


    @Override
    public void onImageReady(Bitmap bitmap, boolean isFrozen) {
        // Marks the picture as changed so submit encodes the view's current image. The thumbnail
        // is drawn as a 66 dp square.
        imageChanged = true;
        int thumbSize = ScreenUtils.dpToPx(getApp(), 66.0F);
        ImageHelper.setThumbnail(userImage, bitmap, thumbSize, thumbSize, getApp());
    }

    private void dispatchResume() {
        Calendar calendar = Calendar.getInstance(DateFormatter.getTimeZone());
        long birthDayTS = userProfile.getBirthdayTs();
        // The picker starts on the date picked this session, else the stored birthday, else now.
        calendar.setTimeInMillis(birthDate == 0 ? birthDayTS == 0 ? System.currentTimeMillis() : birthDayTS : birthDate);
        // Without a stored or picked birthday, open the picker 25 years back
        if (birthDate == 0 && birthDayTS == 0) {
            calendar.set(calendar.get(Calendar.YEAR) - 25, calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(getApp().getCurrentActivity(),
            R.style.TimePickerTheme,
            (datePicker, year, month, dayOfMonth) -> onDateSet(datePicker, year, month, dayOfMonth),
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH));

        // Calendar months start at 0, so month index 1 here is February, and the minimum is the
        // first of that month. The maximum keeps future dates out.
        datePickerDialog.getDatePicker().setMinDate(new GregorianCalendar(1940, 1, 1).getTimeInMillis());
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    private void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        // Built in the device's default time zone, at midnight of the chosen day.
        birthDate = new GregorianCalendar(year, month, dayOfMonth).getTimeInMillis();
        // Shown as day/month/two-digit year, while the stored value stays in milliseconds for
        // buildProfile.
        String dateText = DateFormatter.getInstance(getApp()).format(birthDate, "dd/MM/yy");
        birthDayText.setText(dateText);
    }

    public void setProfileListener(ProfileListener profileListener) {
        this.profileListener = profileListener;
    }

    /**
     * Implemented by the host. onAddPicture asks it to obtain a picture, and onProfileSubmitted
     * receives the Account, or null when nothing changed.
     */
    public interface ProfileListener {
        void onAddPicture();

        void onProfileSubmitted(Account account);
    }
}
