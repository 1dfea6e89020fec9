/*
 * Process-wide singleton that builds the fantasy composition screens, wires their callbacks and
 * shows their popups. Screens get refreshListener as presenter, and it turns refresh calls into
 * FantasyTabRequests whose success result is passed to a SelectionListener as TabContent. Saving a
 * composition runs through handleCompositionUpdate checks, then buildAndSaveComposition, then a
 * SetFantasyBoardRequest whose success notifies the fragment and reselects a tab. primaryStack and
 * secondaryStack are only assigned in openHomeScreen, so that call must come before openMainScreen
 * or openSeasonalTable, which read primaryStack.
 */
package il.co.calrivia.maccabi_haifa.navigation;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import il.co.calrivia.activities.BaseActivity;
import il.co.calrivia.base.AppOptions;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.dialogs.BaseDialog;
import il.co.calrivia.fragments.BaseFragment;
import il.co.calrivia.model.BaseResponse;
import il.co.calrivia.interfaces.RequestSender;
import il.co.calrivia.interfaces.TypedRequestSender;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.ui.TranslationManager;
import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.maccabi_haifa.data.HomeConfig;
import il.co.calrivia.maccabi_haifa.dialogs.FantasyPointsSummaryDialog;
import il.co.calrivia.maccabi_haifa.fragments.BuildCompositionFragment;
import il.co.calrivia.maccabi_haifa.fragments.BuildCompositionFragment2;
import il.co.calrivia.maccabi_haifa.fragments.MyCompositionsFragment;
import il.co.calrivia.maccabi_haifa.fragments.PrivateAreaFragment;
import il.co.calrivia.maccabi_haifa.fragments.SeasonalTableFragment;
import il.co.calrivia.maccabi_haifa.fragments.WatchCompositionFragment;
import il.co.calrivia.maccabi_haifa.model.PlayerDetails;
import il.co.calrivia.maccabi_haifa.requests.FantasyTabRequest;
import il.co.calrivia.maccabi_haifa.requests.SetFantasyBoardRequest;
import il.co.calrivia.maccabi_haifa.response.TabContent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

public class NavigationManager extends NavigationState {

    /**
     * Created on the first getInstance call and kept for the process.
     */
    private static NavigationManager instance;

    private final TranslationManager strings;
    /**
     * One instance is shared as presenter by every fragment created here.
     */
    private final RefreshListener refreshListener;
    /**
     * Captured from the login flow and the current activity when openHomeScreen launches.
     */
    private Stack<Fragment> primaryStack;
    private Stack<Fragment> secondaryStack;


    private NavigationManager(BaseApplication application) {
        super(application);
        // Delegates to sendRequest, so each presenter refresh fires one request through a new
        // request manager.
        refreshListener = (tag, config, listener) -> sendRequest(tag, config, listener);
        // Used by every popup to look up each text by key with a string resource as fallback.
        strings = getConfig().createProcessManager().getConfig();
    }

    private void sendRequest(String tag, HomeConfig config,
                             SelectionListener listener) {
        getConfig().createRequestManager().sendRequest(createRequest(tag, config, listener));
    }

    /**
     * A later call with a different application still returns the first instance.
     */
    public static NavigationManager getInstance(BaseApplication baseApplication) {
        if (instance == null) {
            instance = new NavigationManager(baseApplication);
        }
        return instance;
    }

    public void showBuildWinningPopup() {
        String description = strings.resolve("build_winning_composition_popup_description",
                R.string.build_winning_composition_popup_description);
        String text = strings.resolve("build_winning_composition_popup_btn_got_it",
                R.string.build_winning_composition_popup_btn_got_it);
        getConfig().getDialogManager().showInfoDialog(R.drawable.build_winning_composition_popup_icon,
                true,
                false,
                "",
                description,
                text,
                "", null, null);
    }

    private void showChooseCompositionPopup() {
        String title = strings.resolve("choose_composition_popup_title",
                R.string.choose_composition_popup_title);
        String desc = strings.resolve("choose_composition_popup_desc_first",
                R.string.choose_composition_popup_desc_first);
        getConfig().getDialogManager().showInfoDialog(R.drawable.choose_composition_popup_icon, false,
                true, title, desc,
                "", "", null, null);
    }

    private void showSaveBuildCompositionPopup() {
        String title = strings.resolve("save_build_composition_popup_title",
                R.string.save_build_composition_popup_title);
        String text = strings.resolve("save_build_composition_popup_btn",
                R.string.save_build_composition_popup_btn);
        getConfig().getDialogManager().showInfoDialog(R.drawable.save_build_composition_popup_icon,
                false,
                false, "", title,
                text,
                "", null, null);
    }


    public void showExitWithoutSavingPopup(BaseDialog.OkListener okListener) {
        showCompositionExitPopup(false, okListener, null);
    }

    /**
     * The flag picks the composition or the general key and resource for each of the three texts.
     * The confirm button runs onExitConfirmed, and the back button calls cancelListener only if
     * one was given.
     */
    private void showCompositionExitPopup(boolean isComposition,
                                          BaseDialog.OkListener okListener,
                                          BaseDialog.CancelListener cancelListener) {
        String title = strings.resolve(isComposition ? "exit_without_saving_popup_composition_title" : "exit_without_saving_popup_title",
                isComposition ? R.string.exit_without_saving_popup_composition_title : R.string.exit_without_saving_popup_title);
        String text = strings.resolve(isComposition ? "exit_without_saving_popup_btn_exit_composition" :
                        "exit_without_saving_popup_btn_exit",
                isComposition ? R.string.exit_without_saving_popup_btn_exit_composition :
                        R.string.exit_without_saving_popup_btn_exit);
        String text2 = strings.resolve(isComposition ? "exit_without_saving_popup_btn_back_compostion" :
                        "exit_without_saving_popup_btn_back"
                , isComposition ?
                        R.string.exit_without_saving_popup_btn_back_composition :
                        R.string.exit_without_saving_popup_btn_back
        );
        getConfig().getDialogManager().showInfoDialog(R.drawable.save_build_composition_popup_icon,
                false,
                false, "",
                title, text, text2,
                baseDialog -> onExitConfirmed(okListener, baseDialog),
                baseDialog -> notifyCancelled(cancelListener, baseDialog));
    }

    private void onExitConfirmed(BaseDialog.OkListener okListener, BaseDialog baseDialog) {
        ((BuildCompositionFragment2) ((BuildCompositionFragment)
                getConfig().getCurrentActivity().getCurrentFragment()).getTitleRes()).getTitleRes();
        // A null listener still lets the dialog close without a callback.
        if (okListener != null) {
            okListener.onOkClick(baseDialog);
        }
    }

    private static void notifyCancelled(BaseDialog.CancelListener cancelListener, BaseDialog baseDialog) {
        if (cancelListener != null) {
            cancelListener.onCancelledClick(baseDialog);
        }
    }

    private void showExitWithSavedPopup(BaseDialog.OkListener okListener) {
        String title = strings.resolve("exit_with_saved_comp_popup_title",
                R.string.exit_with_saved_comp_popup_title);
        String text = strings.resolve("exit_with_saved_comp_popup_btn_save_anyway",
                R.string.exit_with_saved_comp_popup_btn_save_anyway);
        String text2 = strings.resolve("exit_with_saved_comp_popup_btn_stay",
                R.string.exit_with_saved_comp_popup_btn_stay);
        getConfig().getDialogManager().showInfoDialog(R.drawable.save_build_composition_popup_icon,
                false,
                false, "",
                title, text, text2,
                dialog -> notifyOk(okListener, dialog), null);
    }

    private static void notifyOk(BaseDialog.OkListener okListener, BaseDialog dialog) {
        if (okListener != null) {
            okListener.onOkClick(dialog);
        }
    }


    /**
     * Both dialog callbacks pop the current fragment, so either button leaves the building screen.
     */
    private void showExpiredBuildingTimePopup() {
        String title = strings.
                resolve("expired_building_time_popup_title",
                        R.string.expired_building_time_popup_title);
        String desc = strings.resolve("expired_building_time_popup_message",
                R.string.expired_building_time_popup_message);
        String text = strings.resolve("expired_building_time_popup_close",
                R.string.expired_building_time_popup_close);
        getConfig().getDialogManager().showInfoDialog(R.drawable.expired_building_time,
                true, false,
                title,
                desc,
                text, "", baseDialog -> onEventHandled(baseDialog),
                baseDialog -> onEvent(baseDialog));
    }

    private void onEvent(BaseDialog baseDialog) {
        getConfig().getCurrentActivity().popFragment();
    }

    private void onEventHandled(BaseDialog baseDialog) {
        getConfig().getCurrentActivity().popFragment();
    }

    /**
     * Does nothing while the current fragment is a BuildCompositionFragment, so the screen is not
     * stacked twice. It launches into the login flow's stack when the current fragment is a
     * PrivateAreaFragment, and into the activity's stack otherwise.
     */
    void openHomeScreen() {
        BaseActivity activity = getConfig().getCurrentActivity();
        if (!(activity.getCurrentFragment() instanceof BuildCompositionFragment)) {
            AppOptions options = new AppOptions();
            options.setDebugMode(false);
            options.setNotificationsEnabled(false);
            options.setTestMode(true);
            // These assignments must run before hasPlayerScreenInStack, which iterates
            // primaryStack.
            primaryStack = getConfig().getLoginFlow().getBackStackRef();
            secondaryStack = getConfig().getCurrentActivity().getFragmentStack();
            activity.launchFragments(activity.getCurrentFragment() instanceof PrivateAreaFragment ? primaryStack : secondaryStack,
                    new BuildCompositionFragment(),
                    options,
                    createRequest("0", (HomeConfig) null, null));
        }
    }


    /**
     * Wires the building screen. The instructions callback shows the choose popup, and saving goes
     * through handleCompositionUpdate. A successful save hands the players and id back to this
     * fragment through updateListener. The change callback shows the composition exit popup.
     */
    public BuildCompositionFragment2 createCompositionHandler() {
        BuildCompositionFragment2 fragment = new BuildCompositionFragment2();
        fragment.setPresenter(refreshListener);
        fragment.setInstructionsListener(() -> showChooseCompositionPopup());
        UpdateListener updateListener = (compositionName,
                                         selectedCompositionId) -> saveComposition(fragment, compositionName, selectedCompositionId);
        // The fragment's second and third values arrive in handleCompositionUpdate's parameters in
        // that order, so the second is held as selectedCompId.
        fragment.setSaveListener((timeRemaining, savedCompId, selectedCompId, compositionName) ->
                handleCompositionUpdate(updateListener, timeRemaining, savedCompId, selectedCompId, compositionName));
        fragment.setChangeListener((okListener, cancelListener) ->
                showCompositionExit(okListener, cancelListener));
        return fragment;
    }

    private static void saveComposition(BuildCompositionFragment2 fragment, HashMap compositionName, String selectedCompositionId) {
        // A copy is stored, so later edits to the map passed in do not reach the saved
        // composition.
        fragment.setSavedComposition(new HashMap<>(compositionName), selectedCompositionId);
    }

    /**
     * Checks run in order. A deadline before now, as epoch milliseconds, shows the expired popup.
     * Fewer than 11 players shows the save popup. An empty or case-insensitively equal id saves at
     * once. Any other case asks first. Example: 10 players before the deadline only shows the save
     * popup.
     */
    private void handleCompositionUpdate(UpdateListener updateListener, long timeRemaining, String selectedCompId, String savedCompId, HashMap<String, PlayerDetails> compositionName) {
        if (timeRemaining < System.currentTimeMillis()) {
            showExpiredBuildingTimePopup();
        } else if (compositionName.size() < 11) {
            showSaveBuildCompositionPopup();
        } else if (selectedCompId.isEmpty() || selectedCompId.equalsIgnoreCase(savedCompId)) {
            buildAndSaveComposition(savedCompId, compositionName, updateListener);
        } else {
            // Saving happens only if the user confirms; the stay button has no callback.
            showExitWithSavedPopup(baseDialog -> saveAndNavigate(savedCompId, compositionName, updateListener, baseDialog));
        }
    }

    private void saveAndNavigate(String savedCompId, HashMap<String, PlayerDetails> compositionName, UpdateListener updateListener, BaseDialog baseDialog) {
        buildAndSaveComposition(savedCompId, compositionName, updateListener);
    }

    private void showCompositionExit(BaseDialog.OkListener okListener, BaseDialog.CancelListener cancelListener) {
        showCompositionExitPopup(true, okListener, cancelListener);
    }


    /**
     * The lazy-load callback sends a request for the given tag and hands the resulting TabContent
     * to the listener.
     */
    public MyCompositionsFragment createListHandler() {
        MyCompositionsFragment fragment = new MyCompositionsFragment();
        fragment.setPresenter(refreshListener);
        fragment.setLazyLoadListener((tag, listener) -> openScreen(tag, listener));
        return fragment;
    }

    private void openScreen(String tag, SelectionListener listener) {
        HomeConfig config = new HomeConfig();
        config.setTag(tag);
        // Uses a fresh HomeConfig carrying only the tag.
        getConfig().createRequestManager().sendRequest(createRequest("2", config, listener));
    }

    /**
     * Launches the watch screen. Its info callback opens the points summary dialog and its table
     * callback opens the seasonal table. The stack is primaryStack when it holds a
     * BuildCompositionFragment, and secondaryStack otherwise.
     */
    public void openMainScreen(String tag) {
        WatchCompositionFragment fragment = new WatchCompositionFragment();
        fragment.setListener(new WatchCompositionFragment.WatchCompositionListener() {
            @Override
            public void onInfoClicked() {
                getConfig().getCurrentActivity().showDialog(new FantasyPointsSummaryDialog());
            }

            @Override
            public void onMoveToTable(HomeConfig config) {
                openSeasonalTable(config);
            }
        });
        fragment.setPresenter(refreshListener);
        AppOptions options = new AppOptions();
        options.setDebugMode(false);
        options.setNotificationsEnabled(false);
        options.setTestMode(true);
        HomeConfig config = new HomeConfig();
        config.setTitleAndSection(tag, HomeConfig.HomeSection.MAIN);
        getConfig().getCurrentActivity().launchFragments(hasPlayerScreenInStack() ? primaryStack : secondaryStack, fragment,
                options,
                createRequest("2", config, null));

    }

    private void openSeasonalTable(HomeConfig config) {
        SeasonalTableFragment fragment = createTabFragment();
        Bundle bundle = new Bundle();
        // The fragment reads its tab id from this argument key.
        bundle.putString("tabId", "3");
        fragment.setArguments(bundle);
        AppOptions options = new AppOptions();
        options.setDebugMode(false);
        options.setNotificationsEnabled(false);
        options.setTestMode(true);
        getConfig().getCurrentActivity().launchFragments(hasPlayerScreenInStack() ? primaryStack : secondaryStack, fragment,
                options,
                createRequest("2", config, null));
    }

    public SeasonalTableFragment createTabFragment() {
        SeasonalTableFragment fragment = new SeasonalTableFragment();
        fragment.setPresenter(refreshListener);

        return fragment;
    }

    /**
     * Only a successful result reaches the listener, cast to TabContent, and send does nothing on
     * error. A null listener makes the request fire without any callback.
     */
    private FantasyTabRequest createRequest(String tag,
                                            HomeConfig config, SelectionListener listener) {
        return new FantasyTabRequest(tag,
                config, new TypedRequestSender() {
            @Override
            public void send(String tag, BaseServerRequest request, BaseResponse.ErrorInfo info) {
            }

            @Override
            public void sendTyped(String tag, BaseServerRequest request,
                                  BaseResponse result) {
                if (listener != null) {
                    listener.onSelected((TabContent) result);
                }
            }
        });
    }


    private void sendUpdateRequest(String compositionId, HashMap<String, String> compsInfo, HashMap<String, PlayerDetails> compositionName,
                                   final UpdateListener updateListener) {
        getConfig().createRequestManager().
                sendRequest(createUpdateRequest(compositionId, compsInfo, compositionName, updateListener));
    }



    /**
     * On success the listener gets the original player map and id. updatePlayerSearch then selects
     * the tab keyed by MyCompositionsFragment's simple name, if the building screen is current.
     * Errors are ignored.
     */
    private SetFantasyBoardRequest createUpdateRequest(String compositionId, HashMap<String, String>
            compsInfo, HashMap<String, PlayerDetails> compositionName,
                                                       final UpdateListener updateListener) {
        return new SetFantasyBoardRequest(compositionId, compsInfo,
                new TypedRequestSender() {
                    @Override
                    public void send(String s, BaseServerRequest baseServerRequest, BaseResponse.ErrorInfo errorInfo) {

                    }

                    @Override
            public void sendTyped(String tag, BaseServerRequest request, BaseResponse response) {
                        if (updateListener != null) {
                            updateListener.onUpdate(compositionName, compositionId);
                        }
                updatePlayerSearch(MyCompositionsFragment.class.getSimpleName());
            }
        });
    }



    interface UpdateListener {
        void onUpdate(HashMap<String, PlayerDetails> compositionName,
                      String compositionId);
    }

    /**
     * Stops at the first BuildCompositionFragment. It throws if primaryStack was never set by
     * openHomeScreen.
     */
    private boolean hasPlayerScreenInStack() {
        boolean hasPlayerScreenInStack = false;
        Iterator<Fragment> follow = primaryStack.iterator();
        while (follow.hasNext() && !hasPlayerScreenInStack) {
            hasPlayerScreenInStack = follow.next() instanceof BuildCompositionFragment;
        }
        return hasPlayerScreenInStack;
    }

    /**
     * Maps each trimmed position key to the player's player_id for the request. Example: key "ab7"
     * becomes "7". Keys shorter than two characters would throw.
     */
    private void buildAndSaveComposition(String compositionId, HashMap<String, PlayerDetails> compositionName, UpdateListener updateListener) {
        HashMap<String, String> compsInfo = new HashMap<>();
        for (Map.Entry<String, PlayerDetails> entry : compositionName.entrySet()) {
            String key = entry.getKey();
            String playe_id = entry.getValue().getPlayerId();
            // the request uses the position key without its first two characters
            compsInfo.put(key.substring(2, key.length()), playe_id);
        }
        sendUpdateRequest(compositionId, compsInfo, compositionName, updateListener);
    }

    public interface RefreshListener {
        void onRefresh(String tag, HomeConfig config,
                       SelectionListener listener);
    }

    /**
     * Receives the TabContent that createRequest delivers on success.
     */
    public interface SelectionListener extends RequestSender {
        void onSelected(TabContent tabContent);
    }

    /**
     * Does nothing unless the building screen is the current fragment.
     */
    public void updatePlayerSearch(String sectionTag) {
        BaseFragment fragment =
                getConfig().getCurrentActivity().getCurrentFragment();
        if (fragment instanceof BuildCompositionFragment) {
            ((BuildCompositionFragment) fragment).selectTabByKey(sectionTag);
        }
    }

}
