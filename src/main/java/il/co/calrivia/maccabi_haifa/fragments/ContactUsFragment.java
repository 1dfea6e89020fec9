/*
 * Collects a contact request and passes its five values to a ContactListener on submit.
 * FormFragment drives the flow through the overridden hooks. initViews finds the views and builds
 * the anchored topic popup, applyLocalizedStrings fills the texts and loads the topic list,
 * onViewsReady feeds the topic titles to the popup, and setupListeners wires the keyboard, button
 * and popup events. Picking a topic stores its id, sets topicSelected and recolors the topic
 * button, so validateFields and submitForm see the choice. The action bar label is set in
 * onCreateView before the base view is built.
 */
package il.co.calrivia.maccabi_haifa.fragments;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import il.co.calrivia.custom_views.EditTextFormView;
import il.co.calrivia.fragments.FormFragment;
import il.co.calrivia.interfaces.SessionProvider;
import il.co.calrivia.maccabi_haifa.MaccabiApplication;
import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.maccabi_haifa.activities.MainActivity;
import il.co.calrivia.maccabi_haifa.custom_views.DynamicEditTextView;
import il.co.calrivia.maccabi_haifa.fragments.BaseMaccabiFragment.ActionBarType;
import il.co.calrivia.maccabi_haifa.model.TitleItem;
import il.co.calrivia.managers.ProcessController;
import il.co.calrivia.ui.TranslationManager;
import il.co.calrivia.widgets.InManageButton;
import il.co.calrivia.widgets.InManageTextView;
import il.co.calrivia.widgets.InManageWebView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A contact form with name, phone, email, message and a topic picked from a popup list. The topic
 * is not a form field, so validateFields checks it separately.
 */
public class ContactUsFragment extends FormFragment {

    private InManageTextView descriptionView;
    private InManageTextView phonesView;
    private InManageWebView phoneListView;
    private EditTextFormView fullNameField;
    private EditTextFormView phoneField;
    private EditTextFormView emailField;
    private DynamicEditTextView messageField;
    private InManageButton topicButton;
    private InManageTextView topicErrorView;
    private ListPopupWindow topicPopup;
    private InManageButton sendButton;
    /**
     * Set only in onTopicSelected and never reset, so one pick satisfies validation for the life
     * of the fragment.
     */
    private boolean topicSelected = false;

    /**
     * Filled in applyLocalizedStrings. Popup row positions index straight into it, because
     * onViewsReady builds the titles in the same order.
     */
    private List<TitleItem> topics;
    private ContactListener contactListener;
    /**
     * String form of the chosen TitleItem's integer id; for example, id 3 becomes "3". It is null
     * until a topic is picked.
     */
    private String selectedTopicId;

    private ActionBarType getActionBarType(ProcessController processController) {
        ActionBarType actionBarType = ActionBarType.ACTION_BAR_INNER;
        actionBarType.setLabel(processController.getConfig().resolve("contact_us_header_title", R.string.contact_us_header_title));
        return actionBarType;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_contact_us;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets the action bar mode on the hosting MainActivity before the base class inflates the
        // view; any other host activity would fail this cast.
        BaseMaccabiFragment.ActionBarType type = getActionBarType(getApp().createProcessManager());
        ((MainActivity) getBaseActivity()).setActionBarMode(type);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected boolean validateFields() {
        // Base validation runs first so the field errors show even when the topic is missing. The
        // topic error is then shown or hidden on its own.
        boolean result = super.validateFields();
        if (topicSelected) {
            topicErrorView.setVisibility(View.INVISIBLE);
        } else {
            topicErrorView.setVisibility(View.VISIBLE);
        }
        return result && topicSelected;
    }

    @Override
    protected void submitForm() {
        // With no listener set, submitting does nothing.
        if (contactListener != null) {
            contactListener.onSendContactClick(fullNameField.getText(),
                    phoneField.getText(),
                    emailField.getText(),
                    selectedTopicId,
                    messageField.getText());
        }
    }

    /**
     * The topic is left out because it lives in a button and a popup, not a form field.
     * validateFields covers it instead.
     */
    @Override
    protected void collectFields(Collection<SessionProvider> formFields) {
        formFields.add(fullNameField);
        formFields.add(phoneField);
        formFields.add(emailField);
        formFields.add(messageField);
    }

    @Override
    protected View getContinueButton() {
        return sendButton;
    }

    @Override
    protected void setupListeners() {
        // Pressing Next on the email keyboard opens the topic popup instead of moving to the
        // following input.
        emailField.getEditText().setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
        topicButton.setOnClickListener(v -> onContinueClicked(v));
        topicPopup.setOnItemClickListener((parent, v, position, id) -> onTopicSelected(parent, v, position, id));
    }

    private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            topicButton.performClick();
            // Returning true consumes the action so the keyboard does not also move focus.
            return true;
        }
        return false;
    }

    private void onContinueClicked(View v) {
        // The error is hidden as soon as the list opens, before any pick. validateFields shows it
        // again if no topic gets chosen.
        topicPopup.show();
        topicErrorView.setVisibility(View.INVISIBLE);
    }

    private void onTopicSelected(AdapterView<?> parent, View v, int position, long id) {
        topicPopup.dismiss();
        topicButton.setText(topics.get(position).getTitle());
        // The popup row position matches the topics order, so the title and the id come from the
        // same item.
        selectedTopicId = Integer.toString(topics.get(position).getId());
        topicSelected = true;
        topicErrorView.setVisibility(View.INVISIBLE);
        // Recolors the topic button from the hint color to black now that topicSelected is true;
        // focus then moves to the message.
        dispatchResume();
        messageField.requestFocus();
    }

    @Override
    protected void initViews(View contentView) {
        descriptionView = (InManageTextView) contentView.findViewById(R.id.tvDescription);
        fullNameField = (EditTextFormView) contentView.findViewById(R.id.vFullName);
        phoneField = (EditTextFormView) contentView.findViewById(R.id.vPhoneNum);
        emailField = (EditTextFormView) contentView.findViewById(R.id.vEmail);
        messageField = (DynamicEditTextView) contentView.findViewById(R.id.vMessage);
        sendButton = (InManageButton) contentView.findViewById(R.id.btnSend);
        phonesView = (InManageTextView) contentView.findViewById(R.id.tvPhones);
        phoneListView = (InManageWebView) contentView.findViewById(R.id.wvPhoneListContent);
        topicButton = (InManageButton) contentView.findViewById(R.id.btnTopicSpinner);
        topicErrorView = (InManageTextView) contentView.findViewById(R.id.tvTopicError);

        LinearLayout cardParent = (LinearLayout) contentView.findViewById(R.id.card_view);
        topicPopup = new ListPopupWindow(contentView.getContext());
        topicPopup.setAnchorView(cardParent);
        // Modal, so the popup takes focus while it is open.
        topicPopup.setModal(true);
        // Gives the topic button the hint color before any topic is chosen and tints the send
        // button.
        dispatchResume();
    }

    @Override
    protected void applyLocalizedStrings(TranslationManager translator) {
        String description = translator.resolve("contact_us_content", R.string.contact_us_content);
        // An empty description hides its view instead of leaving a blank gap.
        if (!description.isEmpty()) {
            descriptionView.setText(description);
        } else {
            descriptionView.setVisibility(View.GONE);
        }
        fullNameField.setHint(translator.resolve("full_name_hint", R.string.contact_full_name_hint));
        fullNameField.setInvalidErrorText(translator.resolve("contact_invalid_full_name", R.string.contact_invalid_full_name));
        phoneField.setHint(translator.resolve("signup_phone_hint", R.string.contact_phone_num_hint));
        phoneField.setInvalidErrorText(translator.resolve("invalid_phone_number", R.string.contact_invalid_phone_num));
        emailField.setHint(translator.resolve("signup_email_hint", R.string.contact_email_hint));
        emailField.setInvalidErrorText(translator.resolve("invalid_mail", R.string.contact_invalid_mail));
        messageField.setHint(translator.resolve("message_body_hint", R.string.contact_massage_hint));
        messageField.setInvalidErrorText(translator.resolve("all_fields_mandatory", R.string.contact_all_fields_mandatory));
        sendButton.setText(translator.resolve("send_form_btn", R.string.contact_send_btn));
        topicButton.setText(translator.resolve("message_topic_hint", R.string.contact_subject_hint));
        topicErrorView.setText(translator.resolve("", R.string.contact_invalid_subject));
        phonesView.setText(translator.resolve("contact_us_phones", R.string.contact_us_phones));

        String phoneListHtml = ((MaccabiApplication) getApp()).getAppConfig().getContactText();
        String baseUrl = getApp().getNavigationState().getMedia().getMediaServer();
        // The contact HTML comes from the app config and is loaded with the media server address
        // as its base.
        phoneListView.loadHtml(baseUrl, phoneListHtml, "");

        // Loaded here because onViewsReady reads this list to fill the popup, so it must be
        // non-null by then.
        topics = ((MaccabiApplication) getApp()).getAppConfig().getContactTopics();
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        List<String> titles = new ArrayList<>();
        // Titles are copied in list order, which keeps popup rows aligned with topics indexes.
        for (TitleItem item : topics) {
            titles.add(item.getTitle());
        }
        topicPopup.setAdapter(new ArrayAdapter<>(getApp(), R.layout.row_contact_spinner, titles));
    }

    private void dispatchResume() {
        int textColorResId = topicSelected ? R.color.black : R.color.hint_color;
        int textColor = ContextCompat.getColor(getApp(), textColorResId);
        topicButton.setTextColor(textColor);
        // Tints the send button's background with the primary color on every call, replacing any
        // earlier filter.
        sendButton.getBackground().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_IN));
    }

    public void setContactListener(ContactListener contactListener) {
        this.contactListener = contactListener;
    }

    public interface ContactListener {

        void onSendContactClick(String fullName, String phone, String email, String topic, String message);
    }
}
