/*
 * Shows the logged-in user's profile read-only: avatar, name, phone, email, birthday and a
 * disabled newsletter checkbox, plus an edit button that forwards to UserProfileListener. The
 * profile is read once on the first view and drawn by applyLocalizedStrings. While the fragment is
 * started, userListener redraws the avatar, names, birthday and checkbox from each profile the
 * login flow reports.
 */
package il.co.calrivia.maccabi_haifa.fragments;

import android.view.View;
import android.widget.ImageView;

import il.co.calrivia.custom_views.CompoundBtnFormView;
import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.managers.ProcessController;
import il.co.calrivia.managers.LoginManager;
import il.co.calrivia.ui.TranslationManager;
import il.co.calrivia.imagecache.ImageHelper;
import il.co.calrivia.user.UserProfile;
import il.co.calrivia.widgets.InManageButton;
import il.co.calrivia.widgets.InManageTextView;

public class UserProfileFragment extends BaseMaccabiFragment {

    private ImageView avatarImage;
    private View firstNameView, lastNameView, phoneView, emailView, birthDayView;
    private InManageButton editButton;
    private CompoundBtnFormView smsAcceptCheckBox;
    private UserProfile user;
    private UserProfileListener listener;

    /**
     * The lambda's parameter shadows the user field, so updates are drawn by showUser without
     * replacing the stored profile.
     */
    private final LoginManager.UserListener userListener = user -> showUser(user);

    @Override
    protected ActionBarType getActionBarType(ProcessController processController) {
        ActionBarType actionBarType = ActionBarType.ACTION_BAR_INNER;
        actionBarType.setLabel(processController.getConfig().resolve("user_profile_header_title", R.string.user_profile_header_title));
        return actionBarType;
    }

    @Override
    protected void initViews(View view) {
        // Views are looked up and the profile read only on the first view; on later calls the
        // earlier references stay in place.
        if (!isFirstView()) return;

        avatarImage = (ImageView) view.findViewById(R.id.ivUserImage);
        firstNameView = view.findViewById(R.id.vFirstName);
        lastNameView = view.findViewById(R.id.vLastName);
        phoneView = view.findViewById(R.id.vPhone);
        emailView = view.findViewById(R.id.vEmail);
        birthDayView = view.findViewById(R.id.vBirthDay);
        smsAcceptCheckBox = (CompoundBtnFormView) view.findViewById(R.id.cbAds);
        editButton = (InManageButton) view.findViewById(R.id.btnEdit);

        user = getMaccabiApp().getLoginFlow().getUser();
        // Disabled so the newsletter state is shown but can't be changed here.
        smsAcceptCheckBox.disable();
    }

    @Override
    protected void applyLocalizedStrings(TranslationManager translationManager) {
        ((InManageTextView) firstNameView.findViewById(R.id.tvSubject)).setText(translationManager.resolve("personal_info_first_name", R.string.personal_info_first_name));
        ((InManageTextView) lastNameView.findViewById(R.id.tvSubject)).setText(translationManager.resolve("personal_info_last_name", R.string.personal_info_last_name));
        ((InManageTextView) phoneView.findViewById(R.id.tvSubject)).setText(translationManager.resolve("personal_info_phone_number", R.string.personal_info_phone_number));
        ((InManageTextView) emailView.findViewById(R.id.tvSubject)).setText(translationManager.resolve("personal_info_email", R.string.personal_info_email));
        ((InManageTextView) birthDayView.findViewById(R.id.tvSubject)).setText(translationManager.resolve("personal_info_birthdate", R.string.personal_info_birthdate));

        ((InManageTextView) firstNameView.findViewById(R.id.tvValue)).setText(user.getFirstName());
        ((InManageTextView) lastNameView.findViewById(R.id.tvValue)).setText(user.getLastName());
        InManageTextView phoneText = ((InManageTextView) phoneView.findViewById(R.id.tvValue));
        phoneText.setText(user.getPhone());
        // Phone and email values are shown disabled, unlike the name and birthday values.
        phoneText.setEnabled(false);
        InManageTextView emailText = ((InManageTextView) emailView.findViewById(R.id.tvValue));
        emailText.setText(user.getEmail());
        emailText.setEnabled(false);

        smsAcceptCheckBox.setStringText(translationManager.resolve("personal_info_accept_sms", R.string.personal_info_accept_sms));

        editButton.setText(translationManager.resolve("personal_info_btn_edit", R.string.personal_info_btn_edit));

        // Adds the avatar, birthday and newsletter state, which the lines above leave out; the
        // names are written again with the same values.
        showUser(user);
    }

    @Override
    protected void setupViews() {
        editButton.setOnClickListener(this::onEditClick);
    }

    private void onEditClick(View v) {
        // With no listener set, the edit tap is ignored.
        if (listener != null) listener.onEdit();
    }

    public void setListener(UserProfileListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so profile updates reach this screen only
        // while it is started.
        getMaccabiApp().getLoginFlow().addListener(userListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        getMaccabiApp().getLoginFlow().removeListener(userListener);
    }

    private void showUser(UserProfile user) {
        // The previous picture is cleared before the new one is requested.
        avatarImage.setImageBitmap(null);
        ImageHelper.loadBackgroundWithSize(user.getPicture(), avatarImage, 50.0F, getMaccabiApp());

        ((InManageTextView) firstNameView.findViewById(R.id.tvValue)).setText(user.getFirstName());
        ((InManageTextView) lastNameView.findViewById(R.id.tvValue)).setText(user.getLastName());
        ((InManageTextView) birthDayView.findViewById(R.id.tvValue)).setText(user.formatBirthday());
        // Newsletter consent sets the checkbox state even though the box is disabled.
        smsAcceptCheckBox.setCompoundBtnChecked(user.isNewsletter());
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_user_profile;
    }

    /**
     * Host callback for the edit button.
     */
    public interface UserProfileListener {

        void onEdit();
    }

}
