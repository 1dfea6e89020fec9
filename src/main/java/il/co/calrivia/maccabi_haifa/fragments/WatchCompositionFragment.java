/*
 * Displays a fantasy team's result for one round: the game result, the user's points and rank, and
 * either the pitch formation or a points table of players, toggled by two icons. Team data comes
 * from a TabContent saved under "getFantasyTab" in the state bundle or delivered later to
 * selectionListener. setFantasyTeam copies it into fields, and registerWithActivity redraws the
 * result and score block. onViewsReady opens the field or table view by clicking the matching
 * icon. While the fragment is resumed and the game is not yet played, a Timer asks the presenter
 * each minute for a refresh, passing selectionListener.
 */
package il.co.calrivia.maccabi_haifa.fragments;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;

import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.maccabi_haifa.adapter.WatchCompositionAdapter;
import il.co.calrivia.maccabi_haifa.adapter.WatchPopupAdapter;
import il.co.calrivia.maccabi_haifa.data.HomeConfig;
import il.co.calrivia.maccabi_haifa.custom_views.GameResultView;
import il.co.calrivia.maccabi_haifa.custom_views.PlayerView;
import il.co.calrivia.maccabi_haifa.model.GameItem2;
import il.co.calrivia.maccabi_haifa.model.PlayerDetails;
import il.co.calrivia.maccabi_haifa.navigation.NavigationManager;
import il.co.calrivia.maccabi_haifa.response.TabContent;
import il.co.calrivia.managers.ProcessController;
import il.co.calrivia.model.BaseResponse;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.ui.TranslationManager;
import il.co.calrivia.user.UserProfile;
import il.co.calrivia.widgets.InManageButton;
import il.co.calrivia.widgets.InManageTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class WatchCompositionFragment extends BaseMaccabiFragment {

    private InManageTextView myScoreText, scoreText, placeText, pointsDescriptionText, compositionTitleText, lineUpText, coachText, playerTitleText,
            scoreTitleText, descriptionTitleText, totalScoreTitleText, totalScoreText;
    private InManageButton moveToTableButton;
    private ImageView infoIcon, fieldIcon, tableIcon;
    private LinearLayout yourScoreLayout, lineUpLayout, tableLayout;
    private RelativeLayout formationLayout;
    private GameResultView gameResultView;
    private RecyclerView playersRecycler;

    /**
     * Created by startRefreshTimer on resume, and cancelled on pause or by its own task once
     * another fragment is current.
     */
    private Timer refreshTimer;

    private GameItem2 fantasyTeam;
    /**
     * Captured in applyLocalizedStrings; dispatchStart, showFormation and dispatchPause read it,
     * so they need that call to have run first.
     */
    private TranslationManager strings;

    /**
     * Keyed by position code; each key selects the player view whose id name is "vPlayer" plus the
     * code.
     */
    private HashMap<String, PlayerDetails> playersByPosition;
    /**
     * currentTab is "2" after the field view is opened and "1" after the table view; it stays null
     * until one of them is opened.
     */
    private String myScore, myPlace, totalPlayers, teamId, defaultTab, fantasyId, currentTab;

    private WatchCompositionListener listener;

    private final NavigationManager.SelectionListener selectionListener = new NavigationManager.SelectionListener() {

        @Override
        public void onSelected(TabContent tab) {
            // Replaces the team data and redraws the game result and score block; the formation or
            // table already showing is not rebuilt.
            setFantasyTeam(tab);
            registerWithActivity();
        }

        // Request callbacks are ignored here.
        @Override
        public void send(String title, BaseServerRequest request, BaseResponse.ErrorInfo errorInfo) { }
    };

    @Override
    protected ActionBarType getActionBarType(ProcessController processController) {
        ActionBarType actionBarType = ActionBarType.ACTION_BAR_INNER;
        actionBarType.setLabel(processController.getConfig().resolve("fantasy_tab_my_results", R.string.fantasy_tab_my_results));
        return actionBarType;
    }

    @Override
    protected void restoreState(Bundle state) {
        super.restoreState(state);

        // Only a non-null TabContent saved under this key fills fantasyId, defaultTab and the team
        // data.
        if (state != null && state.containsKey("getFantasyTab")) {
            TabContent tab = (TabContent) state.getSerializable("getFantasyTab");
            if (tab != null) {
                fantasyId = tab.getTabId();
                // The display type is the default tab and is compared against "2" in
                // onViewsReady.
                defaultTab = tab.getDisplayType();
                setFantasyTeam(tab);
            }
        }
    }

    private void setFantasyTeam(TabContent tab) {
        fantasyTeam = tab.getGameSummary();

        myScore = tab.getPoints();
        // Missing points show as "0", here and in the table footer.
        if (myScore == null || myScore.isEmpty()) myScore = "0";
        myPlace = tab.getRank();
        totalPlayers = tab.getTotalPlayers();
        teamId = tab.getFormationId();
        playersByPosition = tab.getBoardPlayers();
    }

    @Override
    protected void initViews(View view) {
        gameResultView = (GameResultView) view.findViewById(R.id.vGameResult);
        yourScoreLayout = (LinearLayout) view.findViewById(R.id.llYourScore);
        myScoreText = (InManageTextView) view.findViewById(R.id.tvYourScore);
        scoreText = (InManageTextView) view.findViewById(R.id.tvScore);
        placeText = (InManageTextView) view.findViewById(R.id.tvPlaceInTable);
        moveToTableButton = (InManageButton) view.findViewById(R.id.btnMoveToTable);
        pointsDescriptionText = (InManageTextView) view.findViewById(R.id.tvPointsDescription);
        infoIcon = (ImageView) view.findViewById(R.id.ivInfo);
        fieldIcon = (ImageView) view.findViewById(R.id.ivField);
        tableIcon = (ImageView) view.findViewById(R.id.ivTable);
        lineUpLayout = (LinearLayout) view.findViewById(R.id.llYourLineUpFormation);
        compositionTitleText = (InManageTextView) view.findViewById(R.id.tvCompositionTitle);
        lineUpText = (InManageTextView) view.findViewById(R.id.tvLineUp);
        formationLayout = (RelativeLayout) view.findViewById(R.id.rlFormation);
        coachText = (InManageTextView) view.findViewById(R.id.tvCoach);
        tableLayout = (LinearLayout) view.findViewById(R.id.llTable);
        playerTitleText = (InManageTextView) view.findViewById(R.id.tvPlayerTitle);
        scoreTitleText = (InManageTextView) view.findViewById(R.id.tvScoreTitle);
        descriptionTitleText = (InManageTextView) view.findViewById(R.id.tvDescriptionTitle);
        playersRecycler = (RecyclerView) view.findViewById(R.id.rvPlayers);
        totalScoreTitleText = (InManageTextView) view.findViewById(R.id.tvTotalScoreTitle);
        totalScoreText = (InManageTextView) view.findViewById(R.id.tvTotalScore);
    }

    @Override
    protected void applyLocalizedStrings(TranslationManager translationManager) {
        strings = translationManager;

        pointsDescriptionText.setText(translationManager.resolve("my_composition_points_desc", R.string.my_composition_points_desc));
    }

    @Override
    protected void setupViews() {
        infoIcon.setOnClickListener(this::onInfoClick);
        fieldIcon.setOnClickListener(this::onFieldClick);
        tableIcon.setOnClickListener(this::onTableClick);
        moveToTableButton.setOnClickListener(this::onMoveToTableClick);
    }

    private void onInfoClick(View v) {
        if (listener != null) listener.onInfoClicked();
    }

    private void onFieldClick(View v) {
        // isShown is false while the layout is hidden, so tapping the view that is already open
        // does nothing.
        if (!lineUpLayout.isShown()) {
            currentTab = "2";
            lineUpLayout.setVisibility(View.VISIBLE);
            tableLayout.setVisibility(View.GONE);
            fieldIcon.setColorFilter(ContextCompat.getColor(getMaccabiApp(), R.color.primary_color));
            tableIcon.setColorFilter(ContextCompat.getColor(getMaccabiApp(), R.color.black));

            // The formation is drawn only when a formation id is present.
            if (teamId != null && !teamId.isEmpty()) showFormation(teamId);
        }
    }

    private void onTableClick(View v) {
        if (!tableLayout.isShown()) {
            currentTab = "1";
            tableLayout.setVisibility(View.VISIBLE);
            lineUpLayout.setVisibility(View.GONE);
            fieldIcon.setColorFilter(ContextCompat.getColor(getMaccabiApp(), R.color.black));
            tableIcon.setColorFilter(ContextCompat.getColor(getMaccabiApp(), R.color.primary_color));

            // Fills the players table from playersByPosition each time the table view is opened.
            dispatchPause();
        }
    }

    private void onMoveToTableClick(View v) {
        if (listener != null) {
            HomeConfig config = new HomeConfig();
            // Points the host at the round table section for the same game id.
            config.setTitleAndSection(fantasyTeam.getId(), HomeConfig.HomeSection.ROUND_TABLE);
            listener.onMoveToTable(config);
        }
    }

    @Override
    protected void onViewsReady() {
        // After redrawing, one icon is clicked. currentTab, once set by a click, wins over
        // defaultTab. Example: with currentTab null and defaultTab "2", fieldIcon is clicked and
        // the formation opens; with defaultTab "1" or any other value, tableIcon is clicked. The
        // comparison ignores case.
        registerWithActivity();

        ((currentTab == null ? defaultTab.equalsIgnoreCase("2") : currentTab.equalsIgnoreCase("2"))
                ? fieldIcon : tableIcon).performClick();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The refresh timer runs only for a game not yet played.
        if (fantasyTeam != null && !fantasyTeam.isPlayed()) startRefreshTimer();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops further refreshes while paused.
        if (refreshTimer != null) refreshTimer.cancel();
    }

    private PlayerView findPlayerView(String code) {
        // Resolves the view id by name in the app package, e.g. code "7" looks for the id named
        // "vPlayer7" inside lineUpLayout.
        return (PlayerView) lineUpLayout.findViewById(getResources().getIdentifier("vPlayer" + code, "id", getMaccabiApp().getPackageName()));
    }

    private void registerWithActivity() {
        showGameResult();
        dispatchStart();
    }

    private void showGameResult() {
        if (fantasyTeam != null) gameResultView.bind(fantasyTeam, getMaccabiApp(), true);
    }

    private void dispatchStart() {
        // The score block shows only when a total player count is present. The place reads as rank
        // slash total, e.g. myPlace "12" and totalPlayers "340" give "12/340".
        if (totalPlayers != null && !totalPlayers.isEmpty()) {
            yourScoreLayout.setVisibility(View.VISIBLE);
            myScoreText.setText(strings.resolve("my_composition_my_points_title", R.string.my_composition_my_points_title));
            scoreText.setText(myScore);
            placeText.setText(strings.getFormattedString("my_composition_my_points_table_place", R.string.my_composition_my_points_table_place, myPlace + "/" + totalPlayers));
            moveToTableButton.setText(strings.resolve("my_composition_my_points_table_btn", R.string.my_composition_my_points_table_btn));
        } else yourScoreLayout.setVisibility(View.GONE);
    }

    private void showFormation(String currentFormation) {
        compositionTitleText.setText(strings.resolve("my_composition_my_opening_team", R.string.my_composition_my_opening_team));
        // The formation's title comes from app config, wrapped in brackets, e.g. a title T shows
        // as "[T]".
        lineUpText.setText(new StringBuilder("[" + getMaccabiApp().getAppConfig().getTeamFormations().get(currentFormation).getTitle() + "]"));

        int id;
        // Formation ids "1", "2" and "3" pick layouts view_team_composition_433, _532 and _442.
        // Any other id returns here, after the titles are set, leaving the previous formation,
        // players and coach text in place.
        switch (currentFormation) {
            case "1":
                id = R.layout.view_team_composition_433;
                break;
            case "2":
                id = R.layout.view_team_composition_532;
                break;
            case "3":
                id = R.layout.view_team_composition_442;
                break;
            default:
                return;
        }

        // Clearing first keeps a single formation inside formationLayout when the field view is
        // opened again.
        formationLayout.removeAllViews();
        formationLayout.addView(View.inflate(getMaccabiApp(), id, null));
        // Runs after the new layout is added, so the per-position player views can be found.
        setFormationPlayers();
        UserProfile user = getMaccabiApp().getLoginFlow().getUser();

        // The coach line shows the logged-in user's first and last name joined by a space.
        coachText.setText(strings.getFormattedString("game_area_coach_name", R.string.game_area_coach_name, user.getFirstName() + " " + user.getLastName()));
    }

    private void setFormationPlayers() {
        for (Map.Entry<String, PlayerDetails> playerItem : playersByPosition.entrySet()) {
            // Each entry binds to its own position view, so map order doesn't matter here.
            findPlayerView(playerItem.getKey()).bindPlayer(playerItem.getValue());
        }
    }

    private void dispatchPause() {
        // Without player data, the table headers, rows and footer are left unchanged.
        if (playersByPosition != null) {
            playerTitleText.setText(strings.resolve("my_composition_table_section_player", R.string.my_composition_table_section_player));
            scoreTitleText.setText(strings.resolve("my_composition_table_section_points", R.string.my_composition_table_section_points));
            descriptionTitleText.setText(strings.resolve("my_composition_table_section_more", R.string.my_composition_table_section_more));

            // HashMap values come in no set order, so row order is not tied to positions.
            WatchCompositionAdapter adapter = new WatchCompositionAdapter(getMaccabiApp(), new ArrayList<>(playersByPosition.values()));
            adapter.setOnItemSelectedListener((item, position, anchor) -> showPlayerPopup(item, position, anchor));

            playersRecycler.setAdapter(adapter);
            DividerItemDecoration dividerDecoration = new DividerItemDecoration(getMaccabiApp(), DividerItemDecoration.VERTICAL);
            dividerDecoration.setDrawable(getMaccabiApp().getResources().getDrawable(R.drawable.feed_row_divider));
            // dispatchPause runs on each table open, so the divider is added only while none
            // exists, to avoid stacking dividers.
            if (playersRecycler.getItemDecorationCount() == 0)
                playersRecycler.addItemDecoration(dividerDecoration);
            playersRecycler.setLayoutManager(new LinearLayoutManager(getMaccabiApp()));

            totalScoreTitleText.setText(strings.resolve("my_composition_table_footer_overall_gained", R.string.my_composition_table_footer_overall_gained));

            // The footer total reuses myScore, which is "0" when points were missing.
            totalScoreText.setText(strings.getFormattedString("my_composition_table_footer_overall_gained_points", R.string.my_composition_table_footer_overall_gained_points, myScore));
        }
    }

    private void showPlayerPopup(PlayerDetails item, int position, View anchor) {
        ListPopupWindow popup = new ListPopupWindow(getMaccabiApp());

        // The popup anchors to the vClick view found two parents above the tapped view, not to the
        // tapped view itself.
        popup.setAnchorView(((View) anchor.getParent().getParent()).findViewById(R.id.vClick));
        popup.setBackgroundDrawable(getMaccabiApp().getResources().getDrawable(R.drawable.team_composition_pop_up));
        popup.setModal(true);

        // Lists the player's events in the order getSortedEvents returns.
        WatchPopupAdapter adapter = new WatchPopupAdapter(item.getSortedEvents());
        popup.setAdapter(adapter);
        popup.show();
    }

    // Refreshes the fantasy tab every minute while this fragment is the current one
    private void startRefreshTimer() {
        // A cancelled Timer can't accept new tasks, so each start creates a fresh one.
        refreshTimer = new Timer();
        TimerTask refreshTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's thread; once the current fragment is no longer a
                // WatchCompositionFragment, the timer cancels itself.
                if (getMaccabiApp().getCurrentActivity().getCurrentFragment() instanceof WatchCompositionFragment) {
                    // Prepares a Looper for this thread once; Looper.prepare throws if the thread
                    // already has one, hence the null check.
                    if (Looper.myLooper() == null) Looper.prepare();
                    if (presenter != null) {
                        HomeConfig config = new HomeConfig();
                        // Requests the MAIN section for the same game id, and passes
                        // selectionListener so the refreshed tab can reach onSelected.
                        config.setTitleAndSection(fantasyTeam.getId(), HomeConfig.HomeSection.MAIN);
                        presenter.onRefresh(fantasyId, config, selectionListener);
                    }
                } else refreshTimer.cancel();
            }
        };
        // First run after 60 000 ms, then every 60 000 ms at a fixed rate.
        refreshTimer.scheduleAtFixedRate(refreshTask, 60L * 1000L, 60L * 1000L);
    }

    public void setListener(WatchCompositionListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_watch_composition;
    }

    /**
     * Host callbacks for the info icon and the move-to-table button.
     */
    public interface WatchCompositionListener {

        void onInfoClicked();

        void onMoveToTable(HomeConfig config);
    }
}
