/*
 * Lets the user build a team lineup for a game before a deadline. The user picks one of three
 * formation radios and one of four role radios, then fills formation slots by tapping a slot and a
 * player from a grid, in either order. Tab data arrives through selectionListener, which stores it
 * and calls dispatchStart to show, bind and start everything. The working lineup lives in
 * playerHashMap (slot key to player), starts from the saved lineup in boardPlayers, is edited by
 * the tap handlers through shared pending-selection fields, and goes to the save listener
 * unchanged.
 */
package il.co.calrivia.maccabi_haifa.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import il.co.calrivia.user.UserProfile;
import il.co.calrivia.dialogs.BaseDialog;
import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.maccabi_haifa.adapter.MyTeamAdapter;
import il.co.calrivia.maccabi_haifa.content.CompositionRow;
import il.co.calrivia.maccabi_haifa.content.CompositionRow.SelectionState;
import il.co.calrivia.maccabi_haifa.custom_views.GameResultView;
import il.co.calrivia.maccabi_haifa.custom_views.PlayerView;
import il.co.calrivia.maccabi_haifa.model.Formation;
import il.co.calrivia.maccabi_haifa.model.GameItem2;
import il.co.calrivia.maccabi_haifa.model.PlayerDetails;
import il.co.calrivia.maccabi_haifa.navigation.NavigationManager;
import il.co.calrivia.maccabi_haifa.response.TabContent;
import il.co.calrivia.managers.DateFormatter;
import il.co.calrivia.managers.ProcessController;
import il.co.calrivia.model.BaseResponse;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.ui.ScreenUtils;
import il.co.calrivia.ui.TranslationManager;
import il.co.calrivia.widgets.InManageButton;
import il.co.calrivia.widgets.InManageTextView;
import il.co.calrivia.widgets.InManageWebView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class BuildCompositionFragment2 extends BaseMaccabiFragment {

    private LinearLayout noCompositionLayout;
    private InManageTextView cantBuildTitleView;
    private InManageTextView cantBuildMessageView;
    private LinearLayout compositionContainer;
    private InManageWebView headerWebView;
    private GameResultView gameResultView;
    private InManageTextView timeLeftView;
    private InManageTextView instructionsView;
    private InManageTextView chooseCompositionView;
    private RadioGroup compositionGroup;
    private LinearLayout formationContainer;
    private InManageTextView refereeView;
    private InManageTextView choosePlayerView;
    private RadioGroup roleGroup;
    private RecyclerView playersList;
    private InManageButton saveButton;
    private TranslationManager mTranslationManager;
    private Timer mTimer;
    /**
     * True only when the last tab received was editable; it decides whether the lineup or the
     * cant-build layout is shown.
     */
    private boolean dataLoaded;
    private GameItem2 model;
    private String formationId;
    /**
     * Deadline in epoch milliseconds, used by the countdown text, the timer delay and the save
     * call.
     */
    private long endTimeMillis;
    private String headerData;
    /**
     * Formation key ("1" to "3") to Formation from app config, whose getPositions maps slot keys
     * to placeholder players.
     */
    private HashMap<String, Formation> playersByPosition;
    /**
     * Role key ("1" to "4") to Formation from the tab, supplying that role's selectable players
     * and the position ids its slots accept.
     */
    private HashMap<String, Formation> playersById;
    /**
     * Saved lineup, slot key to player; null means nothing was saved, which also changes the
     * countdown text, the reset path and the save arguments.
     */
    private HashMap<String, PlayerDetails> boardPlayers;
    /**
     * Working lineup, slot key to player, rebuilt from boardPlayers or emptied whenever a
     * formation is applied or reset.
     */
    private HashMap<String, PlayerDetails> playerHashMap;
    /**
     * Formation code of the saved lineup, as "1" to "3".
     */
    private String formationIdForPos;
    /**
     * Default role key from app config, used for the first list and the first checked role radio.
     */
    private String positionId;
    /**
     * Radio id of the applied formation; 0 until one has been applied, which skips the change
     * confirmation.
     */
    private int selectedFormationId;
    private InstructionsListener instructionsListener;
    private SaveCompositionListener saveListener;
    private ChangeCompositionListener changeListener;
    /**
     * Adapter position of the last list row tapped while no slot was pending; -1 means none.
     */
    private int selectedTmp = -1;
    /**
     * Slot key awaiting a player from the list; set by a slot tap and cleared once a player is
     * placed or the role changes.
     */
    private String selectedKey;
    private String selectedRoleKey;
    /**
     * List player awaiting a slot; set by a list tap and cleared once it is placed or the role
     * changes.
     */
    private PlayerDetails selectedPlayer;
    /**
     * Slot whose highlight is reset by clearPendingPlayer on the next slot tap.
     */
    private String cEntryKey;
    /**
     * Player shown in the slot when it was tapped, so its list row can be unmarked when someone
     * replaces it.
     */
    private PlayerDetails previousPlayer;

    /**
     * Receives tab content from the presenter. A non-null tab always reaches dispatchStart, so a
     * read-only tab still switches to the cant-build layout; only an editable one copies its data
     * into the fields and sets texts first. A null tab changes nothing.
     */
    private final NavigationManager.SelectionListener selectionListener = new NavigationManager.SelectionListener() {
        @Override
        public void onSelected(TabContent tabData) {
            if (tabData != null) {
                dataLoaded = tabData.isEditable();
                if (dataLoaded) {
                    model = tabData.getGameSummary();
                    endTimeMillis = tabData.getFantasyEndMs();
                    playersById = tabData.getPlayersByPosition();
                    formationIdForPos = tabData.getFormationId();
                    headerData = tabData.getHeaderText();
                    boardPlayers = tabData.getBoardPlayers();
                    playersByPosition = getMaccabiApp().getAppConfig().getTeamFormations();
                    positionId = getMaccabiApp().getAppConfig().getDefaultPlayerRoleId();

                    // Runs before dispatchStart starts the timer, so the countdown shows at once
                    // instead of after the first timer delay.
                    updateTimeLeft();

                    instructionsView.setText(mTranslationManager.resolve("filling_instructions", R.string.filling_instructions));
                    chooseCompositionView.setText(mTranslationManager.resolve("winning_composition_arrange_players", R.string.winning_composition_arrange_players));

                    UserProfile profile = getMaccabiApp().getLoginFlow().getUser();
                    refereeView.setText(mTranslationManager.getFormattedString("build_composition_coach_name", R.string.build_composition_coach_name, profile.getFirstName() + " " + profile.getLastName()));

                    choosePlayerView.setText(mTranslationManager.resolve("winning_composition_choose_player", R.string.winning_composition_choose_player));
                    saveButton.setText(mTranslationManager.resolve("winning_composition_save_lineup", R.string.winning_composition_save_lineup));
                }
                dispatchStart();
            }
        }

        // Request errors reported through this listener are ignored here.
        @Override
        public void send(String tag, BaseServerRequest request, BaseResponse.ErrorInfo error) {
        }
    };

    @Override
    protected ActionBarType getActionBarType(ProcessController processController) {
        return ActionBarType.ACTION_BAR_TAB;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_build_composition;
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        // After recreation the tab content is requested again with selectionListener, so the
        // screen refills through onSelected instead of from the bundle.
        if (savedInstanceState != null && savedInstanceState.containsKey("tabId")) {
            String tabId = savedInstanceState.getString("tabId");
            if (presenter != null && tabId != null) {
                presenter.onRefresh(tabId, null, selectionListener);
            }
        }
    }

    @Override
    protected void initViews(View rootView) {
        noCompositionLayout = (LinearLayout) rootView.findViewById(R.id.llCantBuildComposition);
        cantBuildTitleView = (InManageTextView) rootView.findViewById(R.id.tvCantBuildCompositionTitle);
        cantBuildMessageView = (InManageTextView) rootView.findViewById(R.id.tvCantBuildCompositionMessage);
        compositionContainer = (LinearLayout) rootView.findViewById(R.id.llContainer);
        headerWebView = (InManageWebView) rootView.findViewById(R.id.wvHeader);
        gameResultView = (GameResultView) rootView.findViewById(R.id.vGameResult);
        timeLeftView = (InManageTextView) rootView.findViewById(R.id.tvTimeLeft);
        instructionsView = (InManageTextView) rootView.findViewById(R.id.tvInstructions);
        chooseCompositionView = (InManageTextView) rootView.findViewById(R.id.tvChooseComposition);
        compositionGroup = (RadioGroup) rootView.findViewById(R.id.rgChooseComposition);
        formationContainer = (LinearLayout) rootView.findViewById(R.id.llFormationContainer);
        refereeView = (InManageTextView) rootView.findViewById(R.id.tvReferee);
        choosePlayerView = (InManageTextView) rootView.findViewById(R.id.tvChoosePlayer);
        roleGroup = (RadioGroup) rootView.findViewById(R.id.rgChoosePlayerRole);
        playersList = (RecyclerView) rootView.findViewById(R.id.rvPlayers);
        saveButton = (InManageButton) rootView.findViewById(R.id.btnSaveComposition);
    }

    @Override
    protected void applyLocalizedStrings(TranslationManager translationManager) {
        this.mTranslationManager = translationManager;
        cantBuildTitleView.setText(translationManager.resolve("cant_build_lineup_title", R.string.cant_build_lineup_title));
        cantBuildMessageView.setText(translationManager.resolve("cant_build_lineup_description", R.string.cant_build_lineup_description));
    }

    @Override
    protected void setupViews() {
        instructionsView.setOnClickListener(v -> {
            if (instructionsListener != null) {
                instructionsListener.showInstructionsPopup();
            }
        });

        // Switching formation keeps only the saved lineup for the saved formation; other
        // formations start from an empty lineup.
        compositionGroup.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton selectedRadio = (RadioButton) group.findViewById(checkedId);
            // Re-checking the radio that is already applied, as the cancel path and
            // setUserVisibleHint do, is ignored by the id comparison, so it neither asks again nor
            // resets the lineup.
            if (selectedRadio.isChecked() && selectedFormationId != checkedId) {
                // Confirmation is asked only when the lineup differs from the saved one and a
                // formation was already applied; the first check from dispatchStart goes straight
                // to the else branch.
                if (isCompositionChanged() && selectedFormationId != 0) {
                    if (changeListener != null) {
                        changeListener.onChangeComposition(dialog -> {
                            // Example: saved formation "2" and the user returns to rbComposition2,
                            // so the copy of boardPlayers is restored; choosing rbComposition3
                            // starts with an empty map.
                            playerHashMap = (boardPlayers != null && checkedId == compositionToRadioId(formationIdForPos)) ? new HashMap<>(boardPlayers) : new HashMap<>();
                            applyFormation(checkedId);
                        }, dialog -> {
                            // Cancelling puts the old radio back; that second callback matches
                            // selectedFormationId and does nothing.
                            compositionGroup.check(selectedFormationId);
                        });
                    }
                } else {
                    playerHashMap = (boardPlayers != null && checkedId == compositionToRadioId(formationIdForPos)) ? new HashMap<>(boardPlayers) : new HashMap<>();
                    applyFormation(checkedId);
                }
            }
        });

        roleGroup.setOnCheckedChangeListener((group, checkedId) -> {
            onRoleSelected(checkedId);
        });

        saveButton.setOnClickListener(v -> {
            if (saveListener != null) {
                // With no saved lineup the saved formation code is sent as an empty string; the
                // working map itself is passed, not a copy.
                saveListener.saveComposition(endTimeMillis, boardPlayers == null ? "" : formationIdForPos, formationId, playerHashMap);
            }
        });
    }
    @Override
    public void onPause() {
        super.onPause();
        // A cancelled Timer cannot schedule again, which is why startCountdownTimer always creates
        // a new one.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible with a saved lineup, unsaved edits are dropped and
        // the saved formation and players are shown again.
        if (isVisibleToUser && boardPlayers != null) {
            playerHashMap = new HashMap<>(boardPlayers);
            int idComposition = compositionToRadioId(formationIdForPos);
            // Applied before the radio is checked, so the check callback sees the same id and does
            // not reset the map a second time.
            applyFormation(idComposition);
            compositionGroup.check(idComposition);
        }
    }

    /**
     * Returns false for an empty lineup, true for any non-empty lineup when nothing is saved, and
     * otherwise true if any saved slot holds a different player object.
     */
    public boolean isCompositionChanged() {
        if (playerHashMap == null || playerHashMap.isEmpty()) {
            return false;
        }
        if (boardPlayers == null) {
            return true;
        }
        for (Map.Entry<String, PlayerDetails> entry : boardPlayers.entrySet()) {
            String key = entry.getKey();
            // Compares references, not player ids, and looks only at slots present in the saved
            // lineup; slots added beyond them do not count as a change.
            if (playerHashMap.get(key) != boardPlayers.get(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps a formation code to its radio id, or 0 for any other code; a null code throws, because
     * switching on a null String raises NullPointerException.
     */
    private int compositionToRadioId(String formationIdForPos) {
        switch (formationIdForPos) {
            case "1":
                return R.id.rbComposition1;
            case "2":
                return R.id.rbComposition2;
            case "3":
                return R.id.rbComposition3;
        }
        return 0;
    }

    /**
     * Same mapping for role keys "1" to "4"; unknown keys give 0, which callers treat as nothing
     * to check.
     */
    private int roleToRadioId(String positionId) {
        switch (positionId) {
            case "1":
                return R.id.rbPlayerRole1;
            case "2":
                return R.id.rbPlayerRole2;
            case "3":
                return R.id.rbPlayerRole3;
            case "4":
                return R.id.rbPlayerRole4;
        }
        return 0;
    }

    /**
     * Looks the slot view up by resource name, so slot key "7" needs a view named vPlayer7 in the
     * inflated formation layout.
     */
    private PlayerView getPlayerView(String key) {
        int resId = getResources().getIdentifier("vPlayer" + key, "id", getMaccabiApp().getPackageName());
        return (PlayerView) formationContainer.findViewById(resId);
    }

    /**
     * The returned list belongs to playersById; each player is marked CHOSEN when the working
     * lineup holds an equal player and NONE otherwise. The role key must be present, or the lookup
     * fails.
     */
    private List<PlayerDetails> getRolePlayers(String role) {
        List<PlayerDetails> cl = playersById.get(role).getPlayers();
        for (PlayerDetails item : cl) {
            item.setCompositionType(playerHashMap.containsValue(item) ? CompositionRow.SelectionState.CHOSEN : CompositionRow.SelectionState.NONE);
        }
        return cl;
    }

    /**
     * Resets the lineup: with nothing saved it clears every slot and empties the map, otherwise it
     * restores the saved lineup on the currently checked formation.
     */
    public void getTitleRes() {
        if (boardPlayers == null) {
            MyTeamAdapter adapter = (MyTeamAdapter) playersList.getAdapter();
            for (Map.Entry<String, PlayerDetails> entry : playerHashMap.entrySet()) {
                PlayerView playerView = getPlayerView(entry.getKey());
                playerView.setPlayerNameAndScore("");
                playerView.loadPlayerImage("", false);
                // Attached rows are matched by player id, case-insensitive, so the cleared
                // player's row loses its chosen mark.
                for (int j = 0; j < playersList.getChildCount(); j++) {
                    PlayerDetails pd = (PlayerDetails) adapter.getItem(j);
                    if (pd.getPlayerId().equalsIgnoreCase(entry.getValue().getPlayerId())) {
                        pd.setCompositionType(CompositionRow.SelectionState.NONE);
                        adapter.notifyItemChanged(j);
                        break;
                    }
                }
            }
            // Cleared only after the loop, because the loop reads the entries being cleared.
            playerHashMap.clear();
            if (selectedRoleKey != null) {
                // Reselecting the role rebuilds the list and slot views from the now empty map.
                onRoleSelected(roleToRadioId(selectedRoleKey));
            }
        } else {
            playerHashMap = new HashMap<>(boardPlayers);
            applyFormation(compositionGroup.getCheckedRadioButtonId());
        }
    }

    /**
     * Sets the saved lineup and formation code read later by dispatchStart, setUserVisibleHint and
     * the save button; the map is kept, not copied.
     */
    public void setSavedComposition(HashMap<String, PlayerDetails> boardPlayers, String formationCode) {
        this.boardPlayers = boardPlayers;
        formationIdForPos = formationCode;
    }

    /**
     * Shows the lineup or the cant-build layout, and only for an editable tab loads the header,
     * binds the game, restarts the timer, copies the saved lineup and sets up the radios and
     * player list.
     */
    private void dispatchStart() {
        noCompositionLayout.setVisibility(dataLoaded ? View.GONE : View.VISIBLE);
        compositionContainer.setVisibility(dataLoaded ? View.VISIBLE : View.GONE);
        if (!dataLoaded) return;

        loadHeader();
        bindGame();
        startCountdownTimer();

        // HashMap's copy constructor is shallow, so edits to slots leave boardPlayers intact while
        // the player objects stay shared.
        playerHashMap = boardPlayers == null ? new HashMap<>() : new HashMap<>(boardPlayers);

        if (playersById != null && !playersById.isEmpty()) {
            int radioId = compositionToRadioId(formationIdForPos);
            // An unknown saved code gives 0, so no formation is checked and formationId keeps its
            // previous value.
            if (radioId != 0) {
                // Checking fires the composition listener, which applies the formation; its role
                // refresh returns early until a role radio is checked.
                compositionGroup.check(radioId);
                formationId = formationIdForPos;
            }
            fillRoleLabels(compositionGroup, playersByPosition);
            fillRoleLabels(roleGroup,playersById);
            // Must come before the role radio is checked, because the role callback casts and
            // fills the list adapter.
            setupPlayersList();
            radioId = roleToRadioId(positionId);
            if (radioId != 0) {
                roleGroup.check(radioId);
            }
        }
    }

    /**
     * Loads the header HTML with the request token; URL loads inside it go to the deep link
     * handler.
     */
    private void loadHeader() {
        if (headerData!= null && !headerData.isEmpty()) {
            String token = getMaccabiApp().createRequestManager().getToken();
            headerWebView.loadHtml(token, headerData, "");
            headerWebView.setOnShouldOverrideUrlLoadingListener((view, url) -> {
                getMaccabiApp().getDeepLinkHandler().handleLink(view);
            });
        }
    }

    private void bindGame() {
        if (model != null) {
            gameResultView.bind(model, getMaccabiApp(), true);
        }
    }

    /**
     * Shows the time left until the deadline, clamped at zero so a passed deadline shows a zero
     * duration.
     */
    private void updateTimeLeft() {
        long currentTimeMillis = DateFormatter.getCurrentTime(getMaccabiApp());
        long timeLeft = endTimeMillis - currentTimeMillis;
        if (timeLeft < 0) {
            timeLeft = 0;
        }
        String formattedTime = DateFormatter.formatDuration(timeLeft);
        // More than one hour picks the hours message, otherwise the minutes message; for example
        // 90 minutes left gives index 1 and the hours text.
        int timeUnitIndex = timeLeft > DateUtils.HOUR_IN_MILLIS ? 1 : 0;
        // The my_composition variants are used when a saved lineup exists.
        String messageSuffix = boardPlayers == null ? "winning_countdown_hours" : "winning_countdown_hours_my_composition";
        String messageSuffixMin = boardPlayers == null ? "winning_countdown_minutes" :  "winning_countdown_minutes_my_composition";

        int messageDefaultSing = boardPlayers == null ? R.string.winning_countdown_hours : R.string.winning_countdown_hours_my_composition;
        int messageDefaultSingMin = boardPlayers == null ? R.string.winning_countdown_minutes : R.string.winning_countdown_minutes_my_composition;
        timeLeftView.setText(getMaccabiApp().createProcessManager().getConfig().getFormattedString(timeUnitIndex == 0 ? messageSuffixMin : messageSuffix,
                timeUnitIndex == 0 ? messageDefaultSingMin : messageDefaultSing, formattedTime));
    }

    /**
     * Refreshes the countdown on a timer whose first delay and period equal the time from now
     * until the top of the next hour plus the deadline's minute.
     */
    private void startCountdownTimer() {
        mTimer = new Timer();
        Calendar timeStart = Calendar.getInstance();
        Calendar timeEnd = Calendar.getInstance();
        timeStart.set(Calendar.MILLISECOND, 0);
        timeStart.set(Calendar.SECOND, 0);
        timeStart.set(Calendar.MINUTE, 0);
        timeEnd.setTimeInMillis(endTimeMillis);
        // Example: now 10:20, deadline minute 45, so 10:00 plus one hour plus 45 minutes is 11:45
        // and the delay is 85 minutes. The result is always positive, as the current hour's start
        // plus one hour lies ahead of now.
        long overAllTime = (timeStart.getTimeInMillis() + DateUtils.HOUR_IN_MILLIS + (timeEnd.get(Calendar.MINUTE) * DateUtils.MINUTE_IN_MILLIS)) - System.currentTimeMillis();

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on a background thread, so the view update is posted to the UI
                // thread.
                timeLeftView.post(() -> updateTimeLeft());
            }
        };

        mTimer.scheduleAtFixedRate(task, overAllTime, overAllTime);
    }

    /**
     * Records the radio id and formation key, then picks the slot layout by the formation's title;
     * titles other than the three known ones return before anything is inflated.
     */
    private void applyFormation(int checkedId) {
        selectedFormationId = checkedId;
        formationId = radioIdToKey(checkedId);

        int layoutId;
        if (playersByPosition.containsKey(formationId)) {
            switch (playersByPosition.get(formationId).getTitle()) {
                case "4-3-3":
                    layoutId = R.layout.view_team_composition_433;
                    break;
                case "4-4-2":
                    layoutId = R.layout.view_team_composition_442;
                    break;
                case "5-3-2":
                    layoutId = R.layout.view_team_composition_532;
                    break;
                default:
                    return;
            }
            formationContainer.removeAllViews();
            // Replacing the views drops the old slot views with their click listeners.
            formationContainer.addView(View.inflate(getMaccabiApp(), layoutId, null));
            // Slots must be bound before the role refresh reads them through getPlayerView.
            prepareViews();
            onRoleSelected(roleGroup.getCheckedRadioButtonId());
        }
    }

    /**
     * Binds each slot of the current formation to its placeholder player and routes taps on it to
     * handlePlayerTap.
     */
    private void prepareViews() {
        for (Map.Entry<String, PlayerDetails> entry : playersByPosition.get(formationId).getPositions().entrySet()) {
            String key = entry.getKey();
            PlayerView playerView = getPlayerView(key);
            PlayerDetails cl = playerView.getPlayerLineUp();
            // A newly inflated slot may have no bound player yet, so the reset is skipped for it.
            if (cl != null) {
                cl.setCompositionType(CompositionRow.SelectionState.NONE);
            }
            playerView.bindPlayer(entry.getValue());
            playerView.setOnClickListener(v -> handlePlayerTap(playerView, key));
        }
    }
    /**
     * Writes titles from the map onto the group's radios by key; radios whose key is missing keep
     * their layout text.
     */
    private void fillRoleLabels(RadioGroup roleGroup,HashMap<String, Formation> data) {
        // Starts at child 1, so the group's first child is never relabelled.
        for (int i = 1; i < roleGroup.getChildCount(); i++) {
            View view = roleGroup.getChildAt(i);
            if (view instanceof RadioButton) {
                String positionKey = radioIdToKey(view.getId());
                if (data.containsKey(positionKey)) {
                    RadioButton rb = ((RadioButton) view);
                    rb.setText(data.get(positionKey).getTitle());
                }
            }
        }
    }

    /**
     * Creates the grid adapter with the default role's players, four columns per row.
     */
    private void setupPlayersList() {
        MyTeamAdapter adapter = new MyTeamAdapter(getMaccabiApp(), new ArrayList<>(getRolePlayers(positionId)), "");
        playersList.setLayoutManager(new GridLayoutManager(getMaccabiApp(), 4));
        // Added only once, since this runs on every dispatchStart and repeated decorations would
        // add up the spacing.
        if (playersList.getItemDecorationCount() == 0)
            playersList.addItemDecoration(new GameCompositionFragment.SpacingDecoration(ScreenUtils.dpToPx(getMaccabiApp(), 2.0F)));
        adapter.setOnItemSelectedListener((item, position, view) -> {handleListPlayerTap(item, position);});
        playersList.setAdapter(adapter);
    }

    /**
     * Redraws each slot with its placed player or placeholder, enabling only slots whose player's
     * position id is among the role's optional general positions.
     */
    private void refreshPlayerViews(String positionId) {
        Map<String, PlayerDetails> pMap = playersByPosition.get(formationId).getPositions();
        for (Map.Entry entry : pMap.entrySet()) {
            String pKey = (String) entry.getKey();
            PlayerView playerView = getPlayerView(pKey);
            // A placed player wins over the formation's placeholder for the same slot key.
            PlayerDetails playerDetails = (PlayerDetails) (playerHashMap.containsKey(pKey) ? playerHashMap.get(pKey) : entry.getValue());
            if (playerView != null && playerDetails != null) {
                String image = playerDetails.getImage();
                boolean optionalGeneralPositions = playersById.get(positionId).getOptionalGeneralPositions().contains(playerDetails.getPositionId());
                // An empty image gets a placeholder background, active or disabled by the role
                // rule, and the slot's name is left as it is.
                if (image.isEmpty()) {
                    playerView.getIvPlayerImage().setBackgroundResource(optionalGeneralPositions ? R.drawable.placeholder : R.drawable.placeholder_disable);
                } else {
                    playerView.loadPlayerImage(image, !optionalGeneralPositions);
                    playerView.setPlayerNameAndScore(playerDetails.getName());
                }
                playerView.setEnabled(optionalGeneralPositions);
                playerView.setImageSize(1.f);
            }
        }
    }

    /**
     * Changes the list and slot enablement to the role of the given radio, and drops any pending
     * slot or player choice.
     */
    private void onRoleSelected(int roleId) {
        String roleKey = radioIdToKey(roleId);
        // Stored before the key check, so an unknown key is still remembered for getTitleRes.
        selectedRoleKey = roleKey;
        if (!playersById.containsKey(roleKey)) {
            return;
        }
        selectedKey = null;
        selectedPlayer = null;
        ((MyTeamAdapter) playersList.getAdapter()).setItems(new ArrayList(getRolePlayers(roleKey)));
        refreshPlayerViews(roleKey);
    }

    // A tap on a slot selects it, or places the player already picked from the list there.
    private void handlePlayerTap(PlayerView playerView, String entryKey) {
        // Holds the player placed in the slot, or the slot's bound player when it is empty; its
        // image is used for redrawing the slot.
        PlayerDetails playerDetails;
        if (playerHashMap.containsKey(entryKey)) {
            playerDetails = playerHashMap.get(entryKey);
        } else {
            playerDetails = playerView.getPlayerLineUp();
        }
        // With no list player pending the tap only toggles the slot; otherwise the pending player
        // is placed in it.
        if (selectedPlayer == null) {
            PlayerDetails cl = playerView.getPlayerLineUp();
            CompositionRow.SelectionState state;
            // NONE and CHOSEN both become SELECTED, any other state goes back to NONE, so two taps
            // on a slot select and release it.
            switch (cl.getCompositionType()) {
                case NONE:
                    state = SelectionState.SELECTED;
                    break;
                case CHOSEN:
                    state = SelectionState.SELECTED;
                    break;
                default:
                    state = SelectionState.NONE;
            }
            // Resets the previously highlighted slot before the new one is recorded.
            clearPendingPlayer();
            cEntryKey = entryKey;
            cl.setCompositionType(state);
            playerView.setSelectionState(playerView, state, playerDetails.getImage());
            // Saved so the list tap that fills this slot can unmark the player it replaces.
            previousPlayer = playerDetails;
            selectedKey = entryKey;
            if (state == SelectionState.SELECTED) {
                // The delay lets the highlight draw before the player grid is scrolled into view.
                new Handler().postDelayed(() -> focusPlayersList(), 500);
            }
        } else {
            playerView.setSelectionState(playerView, SelectionState.NONE, selectedPlayer.getImage());
            playerView.setPlayerNameAndScore(selectedPlayer.getName());
            // Takes the player out of any slot it already holds, so a player appears only once; it
            // runs before the put so the new entry survives.
            removeChosenPlayer();
            // The player takes the position id of the slot's bound player.
            selectedPlayer.setPositionId(playerView.getPlayerLineUp().getPositionId());
            playerHashMap.put(entryKey, selectedPlayer);
            // Resets the row highlighted by the list tap that picked this player.
            refreshPlayerAt(selectedTmp);
            playersList.getAdapter().notifyItemChanged(selectedTmp);
            // Only attached rows are recomputed; rows off screen get their marks when the list is
            // rebuilt.
            for (int i=0; i < playersList.getChildCount(); i++) {
                PlayerView view = (PlayerView) playersList.getChildAt(i).findViewById(R.id.vPlayer);
                PlayerDetails cl = view.getPlayerLineUp();
                cl.setCompositionType(playerHashMap.values().contains(cl) ? SelectionState.CHOSEN : SelectionState.NONE);
                playersList.getAdapter().notifyItemChanged(i);
            }
            selectedPlayer = null;
            selectedKey = null;
        }
    }

    private void focusPlayersList() {
        playersList.getParent().requestChildFocus(playersList, playersList);
        playersList.clearFocus();
    }

    // With a slot selected the tapped player is placed in it; otherwise the player itself is selected.
    private void handleListPlayerTap(CompositionRow item, int position) {
        if (item instanceof PlayerDetails) {
            PlayerDetails player = (PlayerDetails) item;
            String image = player.getImage();
            // A pending slot means the slot was tapped first, so this tap places the player there.
            if (selectedKey != null) {
                PlayerDetails cPlaya;
                selectedPlayer = player;
                // Runs when the slot is filled or this player sits in another slot.
                if (playerHashMap.containsKey(selectedKey) || playerHashMap.values().contains(selectedPlayer)) {
                    cPlaya = playerHashMap.get(selectedKey);
                    if (cPlaya != null) {
                        // The image is blank when the slot already holds this very player,
                        // otherwise it is the tapped player's image.
                        image = cPlaya.getPlayerId().equalsIgnoreCase(selectedPlayer.getPlayerId()) ? "" : selectedPlayer.getImage();
                    }
                    // Empties whichever slot holds the tapped player, matched by player id.
                    removeChosenPlayer();
                }
                selectedPlayer.setCompositionType(selectedPlayer.getPlayerId().equalsIgnoreCase(player.getPlayerId()) ? SelectionState.CHOSEN : SelectionState.NONE);
                playersList.getAdapter().notifyItemChanged(position);
                PlayerView playerView = getPlayerView(selectedKey);
                playerView.setSelectionState(playerView, SelectionState.NONE, image);
                for (int i = 0; i < playersList.getChildCount(); i++) {
                    PlayerView pv = (PlayerView) playersList.getChildAt(i).findViewById(R.id.vPlayer);
                    PlayerDetails pd = pv.getPlayerLineUp();
                    // previousPlayer is set by the slot tap that set selectedKey, so here it is
                    // the slot's former occupant or placeholder, whose row is unmarked.
                    if (pd.getPlayerId().equalsIgnoreCase(previousPlayer.getPlayerId())) {
                        pd.setCompositionType(SelectionState.NONE);
                        playersList.getAdapter().notifyItemChanged(i);
                        break;
                    }
                }
                // Slot keys are compared case-insensitively to find the slot's position id.
                for (Map.Entry<String, PlayerDetails> entry : playersByPosition.get(formationId).getPositions().entrySet()) {
                    if (entry.getKey().equalsIgnoreCase(selectedKey)) {
                        player.setPositionId(entry.getValue().getPositionId());
                        break;
                    }
                }
                // Replaces the former occupant of the slot in the working lineup.
                playerHashMap.put(selectedKey, player);
                playerView.setPlayerNameAndScore(selectedPlayer.getCompositionType() == SelectionState.CHOSEN ? selectedPlayer.getName() : "");
                selectedKey = null;
                selectedPlayer = null;
                new Handler().postDelayed(() -> focusPlayers(), 500);
            } else {
                // Without a pending slot the tap toggles the player's highlight and leaves it
                // pending for a later slot tap.
                SelectionState state= SelectionState.NONE;
                switch (player.getCompositionType()) {
                    case NONE:
                        state = SelectionState.SELECTED;
                        break;
                    case CHOSEN:
                        state = SelectionState.SELECTED;
                        break;
                    case SELECTED:
                        // A second tap drops the highlight back to CHOSEN if the player is in the
                        // lineup, or to NONE if not.
                        state = playerHashMap.containsValue(player) ? SelectionState.CHOSEN : SelectionState.NONE;
                        break;
                }
                // Resets the row that was highlighted before, then remembers this row for the next
                // reset.
                refreshPlayerAt(selectedTmp);
                selectedTmp = position;
                player.setCompositionType(state);
                playersList.getAdapter().notifyItemChanged(position);
                selectedPlayer = player;

                if (state == SelectionState.SELECTED) {
                    // After the highlight draws, scrolls the formation radios into view on the way
                    // to the slots.
                    new Handler().postDelayed(() -> focusRoleGroup(), 500);
                }
            }
        }
    }

    /**
     * Asks the parent to bring the composition radio group into view, then drops the focus again.
     */
    private void focusRoleGroup() {
        compositionGroup.getParent().requestChildFocus(compositionGroup, compositionGroup);
        compositionGroup.clearFocus();
    }

    /**
     * Passes the composition radio group, not the list, as the child to bring into view, then
     * clears the list's focus.
     */
    private void focusPlayers() {
        playersList.getParent().requestChildFocus(compositionGroup, compositionGroup);
        playersList.clearFocus();
    }

    /**
     * Removes the first slot whose player id matches selectedPlayer, case-insensitive, and blanks
     * that slot's view; selectedPlayer must be non-null.
     */
    private void removeChosenPlayer() {
        Iterator<Map.Entry<String, PlayerDetails>> iterator = playerHashMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, PlayerDetails> entry = iterator.next();
            if (entry.getValue().getPlayerId().equalsIgnoreCase(selectedPlayer.getPlayerId())) {
                iterator.remove();
                PlayerView playerView = getPlayerView(entry.getKey());
                playerView.setSelectionState(playerView, SelectionState.NONE, "");
                playerView.setPlayerNameAndScore("");
                break;
            }
        }
    }

    /**
     * Recomputes the CHOSEN or NONE mark for the row at the given adapter position; -1 means no
     * row and does nothing.
     */
    private void refreshPlayerAt(int selectedTmp) {
        if (selectedTmp != -1) {
            // The row is looked up by its adapter position; a row that is not attached is null
            // and skipped.
            RecyclerView.ViewHolder holder = playersList.findViewHolderForAdapterPosition(selectedTmp);
            View childAt = holder != null ? holder.itemView : null;
            if (childAt != null) {
                PlayerView playerView = (PlayerView) childAt.findViewById(R.id.vPlayer);
                PlayerDetails cl = playerView.getPlayerLineUp();
                cl.setCompositionType(playerHashMap.containsValue(cl) ? SelectionState.CHOSEN : SelectionState.NONE);
                playersList.getAdapter().notifyItemChanged(selectedTmp);
            }
        }
    }

    /**
     * Redraws the recorded slot as unselected with its placed player's image, or its bound
     * player's image when empty, then forgets it.
     */
    private void clearPendingPlayer() {
        if (cEntryKey != null) {
            PlayerView playerView = getPlayerView(cEntryKey);
            if (playerView != null) {
                PlayerDetails playerDetails = playerHashMap.containsKey(cEntryKey) ? playerHashMap.get(cEntryKey) : playerView.getPlayerLineUp();
                playerView.setSelectionState(playerView, CompositionRow.SelectionState.NONE, playerDetails.getImage());
            }
            cEntryKey = null;
        }
    }

    public void setInstructionsListener(InstructionsListener instructionsListener) {
        this.instructionsListener = instructionsListener;
    }

    public void setSaveListener(SaveCompositionListener saveListener) {
        this.saveListener = saveListener;
    }

    public void setChangeListener(ChangeCompositionListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Implemented by the host to show the filling instructions when the instructions text is
     * tapped.
     */
    public interface InstructionsListener {
        void showInstructionsPopup();
    }

    /**
     * Implemented by the host to confirm a formation switch that would drop edits; the OK listener
     * applies the switch and the cancel listener restores the old radio.
     */
    public interface ChangeCompositionListener {
        void onChangeComposition(BaseDialog.OkListener okListener, BaseDialog.CancelListener cancelListener);
    }

    /**
     * Maps radio ids from both groups to shared keys, so rbComposition1 and rbPlayerRole1 both
     * give "1"; any other id gives an empty key.
     */
    private String radioIdToKey(int radioId) {
        switch (radioId) {
            case R.id.rbComposition1:
            case R.id.rbPlayerRole1:
                return "1";
            case R.id.rbComposition2:
            case R.id.rbPlayerRole2:
                return "2";
            case R.id.rbComposition3:
            case R.id.rbPlayerRole3:
                return "3";
            case R.id.rbPlayerRole4:
                return "4";
        }
        return "";
    }

    /**
     * Receives the deadline, the saved formation code or an empty string, the current formation
     * key and the working lineup.
     */
    public interface SaveCompositionListener {
        void saveComposition(long endTimeMillis, String formationIdForPos, String formationId, HashMap<String, PlayerDetails> playerHashMap);
    }
}
