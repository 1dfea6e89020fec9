/*
 * Shows the fans' best-player vote for one game: a header logo, the game result, a countdown or an
 * ended notice, the total vote count, and a list of players with their ratings. restoreState takes
 * the VoteState from the "getBestPlayers" extra, decides once whether voting is still open, and
 * loads the app's image map; the view hooks then read these fields. Selecting an item in the list
 * moves a shadow view to that item's position. Taps on the previous-games label go to a
 * PreviousGamesListener supplied from outside.
 */
package il.co.calrivia.maccabi_haifa.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.maccabi_haifa.adapter.PlayerRatingAdapter;
import il.co.calrivia.maccabi_haifa.custom_views.GameResultView;
import il.co.calrivia.maccabi_haifa.model.PlayerVote;
import il.co.calrivia.maccabi_haifa.model.ImageItem;
import il.co.calrivia.maccabi_haifa.response.VoteState;
import il.co.calrivia.managers.DateFormatter;
import il.co.calrivia.managers.ProcessController;
import il.co.calrivia.imagecache.ImageHelper;
import il.co.calrivia.ui.TranslationManager;

import java.util.HashMap;
import java.util.List;

public class PlayersRatingFragment extends BaseMaccabiFragment {
    // views
    private TextView headerText;
    private TextView previousGamesText;
    private TextView timeLeftText;
    private TextView ratingValueText;
    private TextView ratingTitleText;
    private RecyclerView playersList;
    private FrameLayout shadowView;
    // data
    private HashMap<String, ImageItem> logoImages;
    /**
     * Dereferenced by initViews and the later hooks, so it must have been restored from the extras
     * before they run.
     */
    private VoteState bestPlayers;
    /**
     * Computed once in restoreState. The countdown text uses a fresh current time, but the open or
     * closed branch is not checked again.
     */
    private boolean votingOpen;
    /**
     * RecyclerView adds up the offsets of every decoration it holds, so without this guard each
     * further onViewsReady call would widen the side margins by another 12dp.
     */
    private boolean decorationAdded;


    @Override
    protected ActionBarType getActionBarType(ProcessController processController) {
        ActionBarType actionBarType = ActionBarType.ACTION_BAR_INNER;
        actionBarType.setLabel(processController.getConfig().resolve("mvp_headline", R.string.mvp_headline));
        return actionBarType;
    }

    @Override
    protected void restoreState(Bundle extras) {
        super.restoreState(extras);
        // Without the key, bestPlayers keeps its previous value (null the first time) and
        // votingOpen stays false.
        if (extras.containsKey("getBestPlayers"))
        {
            bestPlayers = (VoteState) extras.getSerializable("getBestPlayers");
            // Voting is open while the current time, in ms, is before the vote end. For example,
            // an end of 1,000 with a current time of 999 counts as open, and a current time of
            // 1,000 counts as closed.
            votingOpen = DateFormatter.getCurrentTime((Context) getMaccabiApp()) < bestPlayers.getVoteEndsMs();
        }

        // Loaded whether or not the vote extra exists; it may be null, which initViews checks.
        logoImages = getMaccabiApp().getAppConfig().getApplicationImages();
    }

    @Override
    protected void initViews(View parentView) {
        // header logo
        ImageView logoView = (ImageView) parentView.findViewById(R.id.ivHeaderLogo);
        // The logo is loaded only when the map exists and has the "bestplayer_upper_logo" entry;
        // otherwise the ImageView keeps whatever the layout gives it.
        if (logoImages != null && logoImages.containsKey("bestplayer_upper_logo")) {
            ImageHelper.loadImage(logoImages.get("bestplayer_upper_logo").getImagePath(), logoView);
        }
        parentView.findViewById(R.id.vSeparator4).setVisibility(View.VISIBLE);

        // find views
        headerText = (TextView) parentView.findViewById(R.id.tvHeader);
        previousGamesText = (TextView) parentView.findViewById(R.id.tvPreviousGames);
        timeLeftText = (TextView) parentView.findViewById(R.id.tvTimeLeft);
        ratingTitleText = (TextView) parentView.findViewById(R.id.tvNumRatingTitle);
        ratingValueText = (TextView) parentView.findViewById(R.id.tvRatingValue);
        playersList = (RecyclerView) parentView.findViewById(R.id.rvPlayersRating);
        shadowView = (FrameLayout)parentView.findViewById(R.id.flShadow);
        ((GameResultView)parentView.findViewById(R.id.vGameResult)).bind(bestPlayers.getGame(), getMaccabiApp(), false);
    }

    @Override
    protected void applyLocalizedStrings(TranslationManager translationManager) {
        headerText.setText(translationManager.resolve("fans_rating_title", R.string.fans_rating_title));
        previousGamesText.setText(translationManager.resolve("previous_games", R.string.previous_games));

        if (votingOpen)
        {
            // Milliseconds left, recomputed at the time of labelling rather than taken from
            // restoreState.
            long timeLeft = bestPlayers.getVoteEndsMs() - DateFormatter.getCurrentTime((Context) getMaccabiApp());
            String time = DateFormatter.formatDuration(timeLeft);
            // 3,600,000 ms is one hour. For example, 5,400,000 ms left (1.5 h) uses the hours
            // string in black text, while 1,800,000 ms left uses the last-hour string and keeps
            // the colour set by the layout.
            if (timeLeft > 3600000)
            {
                timeLeftText.setText(translationManager.getFormattedString("voting_countdown_hours", R.string.voting_countdown_hours, time));
                timeLeftText.setTextColor(Color.BLACK);
            }
            else
            {
                timeLeftText.setText(translationManager.getFormattedString("voting_countdown_last_hour", R.string.voting_countdown_last_hour, time));
            }
        }
        else
        {
            timeLeftText.setText(translationManager.resolve("rating_ended", R.string.rating_ended));
            timeLeftText.setTextColor(getResources().getColor(R.color.color_7d7f84));
        }

        previousGamesText.setText(translationManager.resolve("previous_games", R.string.previous_games));
        // The vote count sits in its own view, so the title only gets a trailing space.
        ratingTitleText.setText(new StringBuilder(translationManager.resolve("total_votes", R.string.total_votes) + " "));
        ratingValueText.setText(bestPlayers.getTotalVotes());
    }

    @Override
    protected void setupViews() {
        previousGamesText.setOnClickListener(this::onPreviousGamesClicked);
    }


    private void onPreviousGamesClicked(View view) {
        // With no listener set, the tap is ignored.
        if (listener != null)
        {
            listener.onPreviousGamesClick();
        }
    }

    @Override
    protected void onViewsReady() {
        List<PlayerVote> playersRatings = bestPlayers.getVotePlayers();
        PlayerRatingAdapter adapter = new PlayerRatingAdapter(getMaccabiApp(), playersRatings, bestPlayers.getSelectedPlayerId());
        // The adapter reports a y coordinate for the selected row, and positionShadow places the
        // shadow from it.
        adapter.setOnItemSelectedListener(this::positionShadow);
        playersList.setAdapter(adapter);
        playersList.setLayoutManager(new LinearLayoutManager(getMaccabiApp()));
        if (!decorationAdded) {
            // 12dp is converted to pixels for the current display; at a density of 2.0 this gives
            // 24px on each side.
            playersList.addItemDecoration(new SpacingDecoration((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getMaccabiApp().getResources().getDisplayMetrics())));
            decorationAdded = true;
        }
    }

    private void positionShadow(float y)
    {
        // The shadow is placed 6dp below the reported y and then shown. For example, y = 300 at a
        // density of 3.0 gives 318px.
        shadowView.setY(y + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getMaccabiApp().getResources().getDisplayMetrics()));
        shadowView.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_players_rating;
    }


    /**
     * Gives every list item the same left and right inset; the top and bottom stay at zero.
     */
    class SpacingDecoration extends RecyclerView.ItemDecoration {

        private final int spacing;

        SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.right = spacing;
                outRect.left = spacing;
        }
    }

    // listener
    private PreviousGamesListener listener;

    public void setPreviousGamesListener(PreviousGamesListener listener) {
        this.listener = listener;
    }

    public interface PreviousGamesListener {
        void onPreviousGamesClick();
    }
}
