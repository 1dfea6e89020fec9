/*
 * Shows the best-player vote for a game: a header logo, the game result, a countdown or an ended
 * label, and a three-column grid of lineup and bench players split by full-width section headers.
 * restoreState rebuilds the list and the vote timing from the saved VoteState. initViews binds the
 * views and grid layout, applyLocalizedStrings sets the texts, and onViewsReady attaches a
 * BestPlayerAdapter over the same list. Tapping a player disables that view and hands the game id
 * and player id to the VoteListener, which must be set beforehand or taps do nothing.
 */
package il.co.calrivia.maccabi_haifa.fragments;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import il.co.calrivia.imagecache.ImageHelper;
import il.co.calrivia.managers.DateFormatter;
import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.maccabi_haifa.adapter.BestPlayerAdapter;
import il.co.calrivia.maccabi_haifa.content.ListItem;
import il.co.calrivia.maccabi_haifa.custom_views.GameResultView;
import il.co.calrivia.maccabi_haifa.model.GameItem2;
import il.co.calrivia.maccabi_haifa.model.ImageItem;
import il.co.calrivia.maccabi_haifa.model.PlayerVotable;
import il.co.calrivia.maccabi_haifa.response.VoteState;
import il.co.calrivia.managers.ProcessController;
import il.co.calrivia.ui.ScreenUtils;
import il.co.calrivia.ui.TranslationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChooseBestPlayerFragment extends BaseMaccabiFragment {

    private TextView headerView;
    private TextView subtitleView;
    private TextView timeLeftView;
    private RecyclerView playersList;
    /**
     * Built in restoreState in this order: lineup header, lineup players, bench header, bench
     * players. It stays null when the saved state has no vote key, and both the adapter and the
     * spacing decoration read it.
     */
    private List<ListItem> players;
    /**
     * Zero means nothing is selected. Whenever the list is built, position 0 is the lineup header,
     * so it is never a player.
     */
    private int selectedPosition;
    private GameItem2 gameResult;
    private long countdownEnd;
    private HashMap<String, ImageItem> logos;
    /**
     * Set once in restoreState by comparing the clock with countdownEnd, and not checked again
     * later.
     */
    private boolean votingOpen;
    private VoteListener voteListener;

    @Override
    protected ActionBarType getActionBarType(ProcessController controller) {
        ActionBarType actionBarType = ActionBarType.ACTION_BAR_INNER;
        actionBarType.setLabel(controller.getConfig().resolve("mvp_headline", R.string.mvp_headline));
        return actionBarType;
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);

        // With a null VoteState the list stays empty, and gameResult, countdownEnd and votingOpen
        // keep the values they already had.
        if (savedInstanceState.containsKey("getBestPlayers")) {
            VoteState voteState = (VoteState) savedInstanceState.getSerializable("getBestPlayers");

            players = new ArrayList<>();
            if (voteState != null) {

                players.add(createSection(getMaccabiApp().createProcessManager().getConfig()
                        .resolve("select_best_player_lineup_players_title", R.string.select_best_player_lineup_players_title)));
                // A null player list becomes empty, so its section header still shows with nothing
                // under it.
                players.addAll(voteState.getLineupPlayers() != null ? voteState.getLineupPlayers() : new ArrayList<>());

                players.add(createSection(getMaccabiApp().createProcessManager().getConfig()
                        .resolve("select_best_player_substitution_players_title", R.string.select_best_player_substitution_players_title)));
                players.addAll(voteState.getBenchedPlayers() != null ? voteState.getBenchedPlayers() : new ArrayList<>());

                gameResult = voteState.getGame();
                countdownEnd = voteState.getVoteEndsMs();
                // Example: if the vote ends in 90 minutes, the current time is 5,400,000 ms below
                // countdownEnd, so voting is open.
                votingOpen = DateFormatter.getCurrentTime(getMaccabiApp()) < countdownEnd;
            }
        }

        // Loaded outside the check so initViews can always look up the header logo key.
        logos = getMaccabiApp().getAppConfig().getApplicationImages();
    }

    @Override
    protected void initViews(View contentView) {
        ImageView logoView = (ImageView) contentView.findViewById(R.id.ivHeaderLogo);
        if (logos.containsKey("bestplayer_upper_logo")) {
            ImageHelper.loadImage(logos.get("bestplayer_upper_logo").getImagePath(), logoView);
        }
        contentView.findViewById(R.id.vSeparator4).setVisibility(View.GONE);

        headerView = (TextView) contentView.findViewById(R.id.tvHeader);
        subtitleView = (TextView) contentView.findViewById(R.id.tvSubTitle);
        timeLeftView = (TextView) contentView.findViewById(R.id.tvTimeLeft);
        GameResultView gameResultView = (GameResultView) contentView.findViewById(R.id.vGameResult);
        // Binds whatever gameResult restoreState set.
        gameResultView.bind(gameResult, getMaccabiApp(), false);

        playersList = (RecyclerView) contentView.findViewById(R.id.rvPlayers);
        GridLayoutManager layoutManager = new GridLayoutManager(getMaccabiApp(), 3);
        // Section headers take the full row, players one column each
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                BestPlayerAdapter adapter = (BestPlayerAdapter) playersList.getAdapter();
                // The adapter's view type is used as an ItemType ordinal, so the two must stay
                // aligned or this lookup picks the wrong span or throws.
                ListItem.ItemType itemType = ListItem.ItemType.values()[adapter.getItemViewType(position)];
                switch (itemType) {
                    case SECTION:
                        return 3;
                }

                return 1;
            }
        });
        playersList.setLayoutManager(layoutManager);
        // The count check keeps a second call from stacking another spacing decoration.
        if (playersList.getItemDecorationCount() == 0)
            playersList.addItemDecoration(new SpacingDecoration(ScreenUtils.dpToPx(getMaccabiApp(), 16.0F)));
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected void applyLocalizedStrings(TranslationManager tm) {
        headerView.setText(tm.resolve("watched_the_game", R.string.watched_the_game));
        subtitleView.setText(tm.resolve("mvp_subtitle", R.string.mvp_subtitle));

        if (votingOpen) {
            // Remaining time is measured at call time. Above one hour the hours string is used,
            // otherwise the last-hour string. Example: 5,400,000 ms exceeds 3,600,000, so the
            // hours text shows, while exactly 3,600,000 falls to the last-hour text.
            long timeLeft = countdownEnd - DateFormatter.getCurrentTime(getMaccabiApp());
            timeLeftView.setTextColor(Color.BLACK);
            timeLeftView.setText(tm.getFormattedString(timeLeft > DateUtils.HOUR_IN_MILLIS ? "voting_countdown_hours" : "voting_countdown_last_hour",
                    timeLeft > DateUtils.HOUR_IN_MILLIS ? R.string.voting_countdown_hours : R.string.voting_countdown_last_hour,
                    DateFormatter.formatDuration(timeLeft)));

        } else {
            timeLeftView.setText(tm.resolve("rating_ended", R.string.rating_ended));
            timeLeftView.setTextColor(getResources().getColor(R.color.color_7d7f84));
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_choose_best_player;
    }

    @Override
    protected void onViewsReady() {
        BestPlayerAdapter adapter = new BestPlayerAdapter(getMaccabiApp(), players);

        // Star taps only record the selection; voting goes through item selection on the next
        // line.
        adapter.setStarClickListener(position -> selectPlayer(position));
        adapter.setOnItemSelectedListener((item, position, view) -> onPlayerClick(item, position, view));
        playersList.setAdapter(adapter);
    }

    private void selectPlayer(int position) {
        // Redraws the previously selected row so it can drop its selected look. The newly selected
        // row is not refreshed here.
        if (selectedPosition != 0) {
            playersList.getAdapter().notifyItemChanged(selectedPosition);
        }
        selectedPosition = position;
    }

    private void onPlayerClick(ListItem item, int position, View view) {
        if (voteListener != null && item instanceof PlayerVotable) {
            // Disabling the tapped view blocks a second vote from repeated taps. Section items
            // fail the instanceof check and are ignored.
            view.setEnabled(false);
            voteListener.onVoteClick(gameResult.getId(), ((PlayerVotable) item).getPlayerId());
        }
    }

    public void setVoteListener(VoteListener voteListener) {
        this.voteListener = voteListener;
    }

    private SectionItem createSection(String title) {
        SectionItem sectionItem = new SectionItem();
        sectionItem.setTitle(title);

        return sectionItem;
    }

    /**
     * Adds spacing above each player cell and below the final one. Section headers get no offsets.
     */
    class SpacingDecoration extends RecyclerView.ItemDecoration {

        private final int spacing;

        SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (ListItem.ItemType.values()[parent.getAdapter().getItemViewType(parent.getChildAdapterPosition(view))] != ListItem.ItemType.SECTION) {
                outRect.top = spacing;
                // The last adapter position equals players.size() - 1 because the adapter shows
                // the same list. A list of 12 gives bottom spacing only at position 11.
                if (position == players.size() - 1) {
                    outRect.bottom = spacing;
                }
            }
        }
    }

    /**
     * A header row whose item type is SECTION, so the grid gives it all three columns.
     */
    public class SectionItem implements ListItem {

        private String title;

        public String getTitle() {
            return title;
        }

        private void setTitle(String title) {
            this.title = title;
        }

        @Override
        public ItemType getItemType() {
            return ItemType.SECTION;
        }
    }

    /**
     * Implemented by the screen's host to submit a vote; the fragment does not send the vote
     * itself.
     */
    public interface VoteListener {

        void onVoteClick(String gameItemId, String playerId);
    }
}
