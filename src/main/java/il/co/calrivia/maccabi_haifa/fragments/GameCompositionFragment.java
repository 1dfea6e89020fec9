/*
 * Shows the starting lineups and substitutes of a game's two teams, stored under the keys team_a
 * and team_b, as a formation pitch plus a four-column substitutes grid, with tabs to switch
 * between the teams. Data comes from restoreState or through gameAreaListener after
 * setUserVisibleHint requests it. The first full response is built in getTitleRes, which inflates
 * one formation layout per team, binds player views found by generated resource names and fills
 * the grid. getTitleRes also starts a Timer that asks for a forced refresh every minute, and a
 * forced response only merges new player events into the existing views through
 * registerWithActivity. The timer is cancelled when the tab is hidden or the fragment pauses, and
 * a new one is started when the tab is shown or resumed.
 */
package il.co.calrivia.maccabi_haifa.fragments;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.maccabi_haifa.activities.MainActivity;
import il.co.calrivia.maccabi_haifa.adapter.MyTeamAdapter;
import il.co.calrivia.maccabi_haifa.content.CompositionRow;
import il.co.calrivia.maccabi_haifa.custom_views.PlayerView;
import il.co.calrivia.maccabi_haifa.model.PlayerDetails;
import il.co.calrivia.maccabi_haifa.model.TeamLineup;
import il.co.calrivia.maccabi_haifa.navigation.ScreenNavigator;
import il.co.calrivia.maccabi_haifa.response.TabDetail;
import il.co.calrivia.maccabi_haifa.ui.OverlayHelper;
import il.co.calrivia.imagecache.ImageHelper;
import il.co.calrivia.managers.ProcessController;
import il.co.calrivia.ui.Logger;
import il.co.calrivia.ui.ScreenUtils;
import il.co.calrivia.ui.TranslationManager;
import il.co.calrivia.widgets.InManageTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class GameCompositionFragment extends BaseMaccabiFragment {

    private RelativeLayout container;
    private RelativeLayout formationContainer;
    private RelativeLayout homeTeamContainer;
    private RelativeLayout awayTeamContainer;
    private View homeTeamView;
    private View awayTeamView;
    private View tabContainer;
    private View notYetPanel;
    private View contentPanel;
    private InManageTextView notYetMessage;
    private Button chooseCompositionButton;
    private InManageTextView compositionTitle;
    private View homeFormation;
    private View awayFormation;
    private InManageTextView lineUpText;
    private InManageTextView coachText;
    private RecyclerView substitutionList;
    private InManageTextView substitutionTitle;

    /**
     * Lineups keyed by homeTeamKey and awayTeamKey. The field is null until the first response or
     * a restored state, and that null is what makes setUserVisibleHint request data.
     */
    private HashMap<String, TeamLineup> teams;
    private OverlayHelper popUpController;
    /**
     * Copies of each team's substitutes, taken on a full load; the adapter gets a further copy of
     * one of them, and homeIndexes and awayIndexes hold positions in these lists.
     */
    private List<CompositionRow> homeSubstitutes;
    private List<CompositionRow> awaySubstitutes;
    private String tabId;
    private String gameId;
    /**
     * dispatchStart replaces this field with a new Timer on every call; all other code only
     * cancels it.
     */
    private Timer refreshTimer;

    /**
     * Player views in the formation layouts are looked up by resource name, made of this prefix
     * plus the player key; for example, key 9 gives the id name vPlayer9.
     */
    private final String playerViewPrefix = "vPlayer";
    private final String homeTeamKey = "team_a";
    private final String awayTeamKey = "team_b";
    /**
     * Map a substitute's getPlayerId() to its position in homeSubstitutes or awaySubstitutes, so
     * refreshed events can be written into the matching adapter row.
     */
    private final HashMap<String, Integer> homeIndexes = new HashMap<>();
    private final HashMap<String, Integer> awayIndexes = new HashMap<>();

    /**
     * Set when the home team's lineup map is empty. In that case onGameArea shows the not-yet
     * panel instead of formations, and showTeam and styleTeamContainer leave the adapter and
     * formations alone.
     */
    private boolean noHomeLineup;
    /**
     * The team whose tab is selected. updateSubstitutes writes events only for this team, because
     * the adapter holds only its substitutes.
     */
    private boolean homeSelected;

    /**
     * A press on the fragment's root view closes any open overlay; of the tested actions, only
     * ACTION_DOWN passes. performClick's result is true only when the view has a click listener,
     * and that value is returned as the handled flag.
     */
    private final View.OnTouchListener touchListener = (view, event) -> {
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_HOVER_ENTER && event.getAction() != MotionEvent.ACTION_MOVE) {
            popUpController.hideOverlay();
        }
        return view.performClick();
    };

    private final View.OnClickListener clickListener = view -> {
        switch (view.getId()) {
            case R.id.vHomeTeam:
                selectTeam(true, false);
                break;
            case R.id.vAwayTeam:
                selectTeam(false, false);
                break;
            // Switches to the more navigation item, then opens the fantasy page through the
            // deep-link handler.
            case R.id.btnChooseComposition:
                ((MainActivity) getMaccabiApp().getCurrentActivity()).selectNavItem(R.id.navigation_more, false);
                getMaccabiApp().getDeepLinkHandler().handleLink("mhaifa://?page=fantasy");
                break;
        }
    };

    private final ScreenNavigator.GameAreaListener gameAreaListener = new ScreenNavigator.GameAreaListener() {
        @Override
        public void onGameArea(TabDetail response, boolean forceRefresh) {
            teams = response.getExtras();
            // A refresh keeps the views built on the first load and only merges events into them,
            // so a changed formation or lineup in the new response is not redrawn.
            if (forceRefresh) {
                Logger.logError("composition updated!");
                registerWithActivity();
                return;
            }
            if (teams != null && teams.containsKey(homeTeamKey)) {
                // Selects the team whose isMyTeam is set: home when team_a has it, away otherwise.
                // Passing setup as true stops showTeam from replacing the adapter items, because
                // dispatchResume already builds the adapter with that same team's list.
                selectTeam(teams.get(homeTeamKey).isMyTeam(), true);
                noHomeLineup = teams.get(homeTeamKey).getLineupPlayers().isEmpty();
                if (noHomeLineup) {
                    container.setVisibility(View.VISIBLE);
                    tabContainer.setVisibility(View.VISIBLE);
                    notYetPanel.setVisibility(View.VISIBLE);

                    // Only the team headers are bound in this branch; no formations are inflated
                    // and no adapter is set.
                    for (Map.Entry<String, TeamLineup> entry : teams.entrySet()) {
                        boolean home = entry.getKey().equalsIgnoreCase(homeTeamKey);
                        TeamLineup team = entry.getValue();
                        bindTeamHeader(home ? homeTeamContainer : awayTeamContainer, team.getTeamIcon(), team.getTeamTitle());
                    }
                } else {
                    getTitleRes();
                }
            } else {
                // With no data, or no home team in it, the tabs and the not-yet panel are shown
                // without any lineup content.
                tabContainer.setVisibility(View.VISIBLE);
                notYetPanel.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_game_composition;
    }

    @Override
    protected ActionBarType getActionBarType(ProcessController processController) {
        return ActionBarType.ACTION_BAR_NONE;
    }

    @Override
    protected void restoreState(Bundle savedState) {
        // Reads the response passed under content, plus the tab and game ids that every later
        // request needs.
        super.restoreState(savedState);
        if (savedState != null) {
            if (savedState.containsKey("content")) {
                TabDetail response = (TabDetail) savedState.getSerializable("content");
                if (response != null) {
                    teams = response.getExtras();
                }
            }
            if (savedState.containsKey("tab_id")) {
                tabId = savedState.getString("tab_id");
            }
            if (savedState.containsKey("game_id")) {
                gameId = savedState.getString("game_id");
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Data is requested only once, while no teams are loaded. Hiding the tab cancels the
            // timer; a cancelled Timer cannot run again, so showing the tab starts a new one.
            if (teams == null && tabId != null) {
                if (listener != null)
                    listener.onGameAreaRequested(gameId, tabId, gameAreaListener, false);
            } else if (refreshTimer != null) {
                refreshTimer.cancel();
                dispatchStart();
            }
        } else {
            // Hiding the tab stops the minute-by-minute refresh.
            if (refreshTimer != null) {
                refreshTimer.cancel();
            }
        }
    }

    @Override
    protected void initViews(View view) {
        tabContainer = view.findViewById(R.id.llTabContainer);
        notYetPanel = view.findViewById(R.id.rlNotYet);
        notYetMessage = (InManageTextView) view.findViewById(R.id.tvNotYetMessage);
        chooseCompositionButton = (Button) view.findViewById(R.id.btnChooseComposition);
        contentPanel = view.findViewById(R.id.vContentPanel);
        container = (RelativeLayout) view.findViewById(R.id.rlContainer);
        homeTeamContainer = (RelativeLayout) view.findViewById(R.id.rlHomeTeamContainer);
        awayTeamContainer = (RelativeLayout) view.findViewById(R.id.rlAwayTeamContainer);
        homeTeamView = view.findViewById(R.id.vHomeTeam);
        awayTeamView = view.findViewById(R.id.vAwayTeam);
        formationContainer = (RelativeLayout) view.findViewById(R.id.rlFormationContainer);
        substitutionList = (RecyclerView) view.findViewById(R.id.rvSubstitution);
        coachText = (InManageTextView) view.findViewById(R.id.tvCoach);
        lineUpText = (InManageTextView) view.findViewById(R.id.tvLineUp);
        compositionTitle = (InManageTextView) view.findViewById(R.id.tvCompositionTitle);
        substitutionTitle = (InManageTextView) view.findViewById(R.id.tvSubstitutionTitle);
        // One overlay helper serves the popups of both pitch players and substitutes.
        popUpController = new OverlayHelper(container);

        // Builds the content at once when restoreState already supplied teams; otherwise
        // getTitleRes only makes the container visible.
        getTitleRes();
    }

    @Override
    protected void applyLocalizedStrings(TranslationManager translator) {
        notYetMessage.setText(translator.resolve("select_formation_text", R.string.select_formation_text));
        chooseCompositionButton.setText(translator.resolve("select_formation_btn", R.string.select_formation_btn));
        compositionTitle.setText(translator.resolve("game_composition_lineup_players", R.string.game_composition_lineup_players));
        substitutionTitle.setText(translator.resolve("game_composition_substitution_players", R.string.game_composition_substitution_players));
    }

    @Override
    protected void setupViews() {
        homeTeamView.setOnClickListener(clickListener);
        awayTeamView.setOnClickListener(clickListener);
        View view = getView();
        if (view != null) {
            // The touch listener is set on the root view, so a press outside any player closes the
            // overlay.
            view.setOnTouchListener(touchListener);
        }
        chooseCompositionButton.setOnClickListener(clickListener);
    }

    /**
     * Runs only for forced refreshes. For each team it takes the lineup players that have events,
     * finds their PlayerView in the formation inflated on the first load, adds the events and
     * rebinds the view; updateSubstitutes then handles the substitutes. Players whose view is not
     * found are skipped.
     */
    private void registerWithActivity() {
        for (Map.Entry<String, TeamLineup> entry : teams.entrySet()) {
            boolean home = entry.getKey().equalsIgnoreCase(homeTeamKey);
            TeamLineup team = entry.getValue();
            if (team != null) {
                for (PlayerDetails item : team.getLineupPlayers().values()) {
                    if (!item.getEventsByType().isEmpty()) {
                        PlayerView player = (PlayerView) (home ? homeFormation : awayFormation).findViewById
                                (getResources().getIdentifier(playerViewPrefix + item.getPlayerId(), "id", getMaccabiApp().getPackageName()));
                        if (player != null) {
                            player.getPlayerLineUp().addEvents(item.getEventsByType());
                            player.bindPlayer(item);
                        }
                    }
                }
                updateSubstitutes(home, team.getSubstitutes());
            }
        }
    }

    /**
     * Merges refreshed substitute events into adapter rows, found by position through homeIndexes
     * or awayIndexes. It does nothing for the team that is not shown, because that team's rows are
     * not in the adapter. The item-count check skips any position past the adapter's end. For
     * example, a substitute at position 2 in a five-row adapter gets its events added, and then
     * the whole grid is redrawn.
     */
    private void updateSubstitutes(boolean home, List<PlayerDetails> subs) {
        if (homeSelected == home) {
            MyTeamAdapter adapter = (MyTeamAdapter) substitutionList.getAdapter();

            for (PlayerDetails item : subs) {
                HashMap<String, List<String>> events = item.getEventsByType();
                if (!events.isEmpty()) {
                    HashMap<String, Integer> indexes = home ? homeIndexes : awayIndexes;

                    int index = indexes.get(item.getPlayerId());
                    if (adapter.getItemCount() > index) {
                        PlayerDetails player = (PlayerDetails) adapter.getItem(index);
                        player.addEvents(events);
                    }
                }
            }

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Does the full build from teams: starts the refresh timer, inflates and binds each team,
     * copies and indexes the substitutes, creates the grid adapter, and shows the content with
     * only the user's own team's formation visible. With no teams it only makes the container
     * visible.
     */
    private void getTitleRes() {
        if (teams != null && !teams.isEmpty()) {
            dispatchStart();

            container.setBackgroundColor(getResources().getColor(R.color.game_composition_background));
            for (Map.Entry<String, TeamLineup> entry : teams.entrySet()) {
                TeamLineup team = entry.getValue();
                boolean home = entry.getKey().equalsIgnoreCase(homeTeamKey);
                // Each call adds a newly inflated layout to formationContainer, and the fields
                // keep the latest one.
                setFormation(team.getFormation(), home);
                bindPlayers(team.getLineupPlayers(), home);
                if (home) {
                    bindTeamHeader(homeTeamContainer, team.getTeamIcon(), team.getTeamTitle());
                    homeSubstitutes = new ArrayList<>(team.getSubstitutes());
                } else {
                    bindTeamHeader(awayTeamContainer, team.getTeamIcon(), team.getTeamTitle());
                    awaySubstitutes = new ArrayList<>(team.getSubstitutes());
                }
            }

            // The indexes must follow the copies just made, because updateSubstitutes looks rows
            // up by these positions.
            buildIndexMap(homeIndexes, homeSubstitutes);
            buildIndexMap(awayIndexes, awaySubstitutes);

            // This must run after both substitute lists are assigned, since it picks one of them.
            dispatchResume();

            notYetPanel.setVisibility(View.GONE);
            container.setVisibility(View.VISIBLE);
            tabContainer.setVisibility(View.VISIBLE);
            contentPanel.setVisibility(View.VISIBLE);

            // teams must contain homeTeamKey here, or get returns null.
            boolean isHomeTeam = teams.get(homeTeamKey).isMyTeam();
            homeFormation.setVisibility(isHomeTeam ? View.VISIBLE : View.GONE);
            awayFormation.setVisibility(isHomeTeam ? View.GONE : View.VISIBLE);
        } else {
            container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills a team tab's icon and name through views found inside the given container.
     */
    private void bindTeamHeader(RelativeLayout container, String icon, String title) {
        ImageView teamIcon = (ImageView) container.findViewById(R.id.ivTeamIcon);
        ImageHelper.loadImage(icon, teamIcon);

        InManageTextView teamName = (InManageTextView) container.findViewById(R.id.tvTeamName);
        teamName.setText(title);
    }

    /**
     * Maps each player id to the position of its row. indexOf returns the first equal element,
     * which is the item itself when the rows are distinct; for example, [A, B, C] gives A to 0, B
     * to 1 and C to 2. put overwrites an id that is already present.
     */
    private void buildIndexMap(HashMap<String, Integer> map, List<CompositionRow> source) {
        for (CompositionRow item : source) {
            PlayerDetails player = (PlayerDetails) item;
            map.put(player.getPlayerId(), source.indexOf(player));
        }
    }

    /**
     * Creates a new Timer whose task first runs 60000 ms (one minute) after this call and then
     * every 60000 ms. Each run requests the game data with forceRefresh set to true, so
     * gameAreaListener takes the refresh path. When the current fragment is no longer a
     * GameAreaFragment, the task cancels its own timer instead.
     */
    private void dispatchStart() {
        refreshTimer = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                if (getMaccabiApp().getCurrentActivity().getCurrentFragment() instanceof GameAreaFragment) {
                    // The task runs on the Timer's own thread, which has no Looper at first.
                    // prepare is called only when none exists, because a second call on the same
                    // thread throws.
                    if (Looper.myLooper() == null) {
                        Looper.prepare();
                    }
                    if (listener != null)
                        listener.onGameAreaRequested(gameId, tabId, gameAreaListener, true);
                } else {
                    refreshTimer.cancel();
                }
            }
        };
        refreshTimer.scheduleAtFixedRate(doAsynchronousTask, 60000, 60000);
    }

    private void dispatchResume() {
        // Fills the grid for the team chosen by isMyTeam, which is the same team onGameArea
        // selects. The adapter gets its own copy of the list, and showTeam can later replace those
        // items with the other team's list.
        List<CompositionRow> adapterItems = new ArrayList<>(teams.get(homeTeamKey).isMyTeam() ? homeSubstitutes : awaySubstitutes);
        MyTeamAdapter adapter = new MyTeamAdapter(getMaccabiApp(), adapterItems, "");
        // Four columns, matching the four-item first row that SpacingDecoration gives top spacing.
        GridLayoutManager manager = new GridLayoutManager(getMaccabiApp(), 4);
        substitutionList.setLayoutManager(manager);
        // getTitleRes can run more than once on the same RecyclerView, and each addItemDecoration
        // call would add the spacing again, so the decoration is added only while none is present.
        if (substitutionList.getItemDecorationCount() == 0)
            substitutionList.addItemDecoration(new SpacingDecoration(ScreenUtils.dpToPx(getMaccabiApp(), 2.0F)));
        adapter.setOnItemSelectedListener((row, position, view) -> onSubstituteClick(row, position, view));
        substitutionList.setAdapter(adapter);
    }

    private void onSubstituteClick(CompositionRow item, int position, View view) {
        // Only PlayerDetails rows open the events popup, which is anchored to the row's
        // ivOpenPopUp view.
        if (item instanceof PlayerDetails) {
            View anchorContainer = view.findViewById(R.id.ivOpenPopUp);
            popUpController.showOverlay(anchorContainer, ((PlayerDetails) item).getEventsByType());
        }
    }

    /**
     * Formation codes 1, 2 and 3 select the 4-3-3, 5-3-2 and 4-4-2 layouts. lineUpText is shared
     * by both teams, so it ends up showing the formation of whichever team getTitleRes's HashMap
     * loop handles last.
     */
    private void setFormation(String formation, boolean home) {
        int formationLayout = 0;
        switch (formation) {
            case "1":
                formationLayout = R.layout.view_team_composition_433;
                lineUpText.setText("[4-3-3]");
                break;
            case "2":
                formationLayout = R.layout.view_team_composition_532;
                lineUpText.setText("[5-3-2]");
                break;
            case "3":
                formationLayout = R.layout.view_team_composition_442;
                lineUpText.setText("[4-4-2]");
                break;
        }
        if (home) {
            // The layout is inflated without a parent and added to formationContainer below.
            homeFormation = View.inflate(getMaccabiApp(), formationLayout, null);
        } else {
            awayFormation = View.inflate(getMaccabiApp(), formationLayout, null);
        }

        formationContainer.addView(home ? homeFormation : awayFormation);
    }

    private void bindPlayers(HashMap<String, PlayerDetails> players, boolean home) {
        for (Map.Entry<String, PlayerDetails> entry : players.entrySet()) {
            PlayerDetails item = entry.getValue();
            // The map key, not a field of the player, names the view that gets bound.
            bindPlayer(home ? homeFormation : awayFormation, entry.getKey(), item);
        }
    }

    private void bindPlayer(View team, String id, PlayerDetails player) {
        // The PlayerView is found by resource name; a key with no matching view in the inflated
        // formation is skipped by the null check.
        PlayerView playerView = (PlayerView) team.findViewById(getResources().getIdentifier(playerViewPrefix + id, "id", getMaccabiApp().getPackageName()));
        if (playerView != null) {
            playerView.bindPlayer(player);
            playerView.setOnClickListener(view -> onPlayerClick(playerView, player, view));
        }
    }

    private void onPlayerClick(PlayerView container, PlayerDetails player, View view) {
        View anchorContainer = container.findViewById(R.id.ivOpenPopUp);
        popUpController.showOverlay(anchorContainer, player.getEventsByType());
    }

    /**
     * Records the choice at once, for updateSubstitutes, but defers the drawing. When called on
     * the main thread, the posted showTeam runs after the current work finishes, so a call from
     * onGameArea sees the formations and adapter that getTitleRes builds.
     */
    private void selectTeam(boolean isHome, final boolean setup) {
        homeSelected = isHome;
        new Handler(Looper.getMainLooper()).post(() -> showTeam(isHome, setup));
    }

    private void showTeam(boolean isHome, boolean setup) {
        popUpController.hideOverlay();
        styleTeamContainer(homeTeamContainer, homeFormation, isHome);
        styleTeamContainer(awayTeamContainer, awayFormation, !isHome);

        // On the first selection, dispatchResume has already given the adapter this team's list.
        // With no home lineup, onGameArea sets no adapter to update.
        if (!noHomeLineup && !setup) {
            MyTeamAdapter adapter = (MyTeamAdapter) substitutionList.getAdapter();
            adapter.setItems(new ArrayList<>(isHome ? homeSubstitutes : awaySubstitutes));
        }

        String teamId = isHome ? homeTeamKey : awayTeamKey;
        String coach = teams.get(teamId).getCoachName();
        // An empty coach name hides the coach line but keeps its space, because the view is set to
        // INVISIBLE.
        if (!coach.isEmpty()) {
            // The coach name is inserted into the configured game_area_coach_name string.
            String coachName = getMaccabiApp().createProcessManager().getConfig().getFormattedString("game_area_coach_name", R.string.game_area_coach_name, coach);
            coachText.setText(coachName);
            coachText.setVisibility(View.VISIBLE);
        } else {
            coachText.setVisibility(View.INVISIBLE);
        }

        container.removeView(popUpController.getPopup());
    }

    /**
     * The boolean named setup marks the tab being selected. A selected tab gets a white background
     * and no foreground. An unselected tab gets the drop-shadow drawable in place of the
     * transparent background and, on API 23 and above, a translucent grey foreground. The
     * formation is shown or hidden to match, except when noHomeLineup is set, since onGameArea
     * inflates no formation in that case.
     */
    private void styleTeamContainer(RelativeLayout container, View formation, boolean setup) {
        int colorActive = getMaccabiApp().getResources().getColor(R.color.white_color);
        int colorInactive = getMaccabiApp().getResources().getColor(R.color.color_E8E8E8_30_opacity);
        Drawable dropShadow = getMaccabiApp().getResources().getDrawable(R.drawable.shadow_big);

        container.setBackgroundColor(setup ? colorActive : Color.TRANSPARENT);
        // View.setForeground is available on every View only from API 23.
        if (Build.VERSION.SDK_INT >= 23) {
            container.setForeground(setup ? null : new ColorDrawable(colorInactive));
        }
        if (!setup) {
            container.setBackground(dropShadow);
        }
        if (!noHomeLineup) {
            formation.setVisibility(setup ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the refreshes that onPause stopped again, while the tab is shown.
        if (refreshTimer != null && getUserVisibleHint()) {
            refreshTimer.cancel();
            dispatchStart();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the refresh while the fragment is paused; onResume starts a new timer.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    /**
     * Spaces the grid cells: every cell gets right and bottom spacing and no left spacing, and
     * only the first row also gets top spacing.
     */
    public static class SpacingDecoration extends RecyclerView.ItemDecoration {
        private final int spacing;

        SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // only the first grid row (4 columns) gets top spacing
            outRect.top = parent.getChildAdapterPosition(view) < 4 ? spacing : 0;
            // With 4 px spacing, for example, adapter position 2 gets a 4 px top offset and
            // position 5 gets 0 px; both get 4 px right and bottom.
            outRect.right = spacing;
            outRect.left = 0;
            outRect.bottom = spacing;
        }
    }
}
