/*
 * Shows a list of previous games with their ratings. The game list is read from the saved-state
 * bundle, and the column headers are filled with translated strings. A recycler with a divider is
 * then bound to an adapter over that list. Row taps are reduced to a game id and passed to an
 * optional outside listener. The adapter takes whatever history holds when onViewsReady runs, so
 * restoreState must have filled it first.
 */
package il.co.calrivia.maccabi_haifa.fragments;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.maccabi_haifa.adapter.PreviousRatingsAdapter;
import il.co.calrivia.maccabi_haifa.model.Game;
import il.co.calrivia.maccabi_haifa.response.PreviousGamesList;
import il.co.calrivia.managers.ProcessController;
import il.co.calrivia.ui.TranslationManager;
import il.co.calrivia.widgets.InManageRecyclerView;
import il.co.calrivia.widgets.InManageTextView;

import java.util.List;

public class BestPlayersHistoryFragment extends BaseMaccabiFragment {

    private InManageRecyclerView ratingsRecycler;
    private InManageTextView gameDateView;
    private InManageTextView enemyView;
    private InManageTextView yourChoiceView;
    private InManageTextView fansChoiceView;
    private List<Game> history;
    private OnPreviousGameClickListener gameClickListener;

    @Override
    protected ActionBarType getActionBarType(ProcessController processController) {
        // Labels the shared ACTION_BAR_INNER constant with the fans rating title, resolved from
        // the config by key and resource id.
        ActionBarType type = ActionBarType.ACTION_BAR_INNER;
        type.setLabel(processController.getConfig().resolve("fans_rating_title", R.string.fans_rating_title));
        return type;
    }


    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        // The bundle is read without a null check, so this path needs a non-null bundle; a missing
        // key or a null value leaves history as it was.
        if (savedInstanceState.containsKey("getBestPlayersHistory")) {
            PreviousGamesList games = (PreviousGamesList) savedInstanceState.getSerializable("getBestPlayersHistory");
            if (games != null) {
                history = games.getPreviousGames();
            }
        }
    }

    @Override
    protected void setupViews() {


    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_best_players_history;
    }

    @Override
    protected void initViews(View v) {
        // Each cast assumes the layout declares this id with the matching InManage widget type; a
        // mismatch throws here.
        ratingsRecycler = (InManageRecyclerView) v.findViewById(R.id.rvPreviousRating);
        gameDateView = (InManageTextView) v.findViewById(R.id.tvGameDate);
        enemyView = (InManageTextView) v.findViewById(R.id.tvEnemy);
        yourChoiceView = (InManageTextView) v.findViewById(R.id.tvYourChoice);
        fansChoiceView = (InManageTextView) v.findViewById(R.id.tvFansChoice);
    }

    @Override
    protected void applyLocalizedStrings(TranslationManager translationManager) {
        gameDateView.setText(translationManager.resolve("tab_game_date", R.string.tab_game_date));
        enemyView.setText(translationManager.resolve("tab_enemy", R.string.tab_enemy));
        yourChoiceView.setText(translationManager.resolve("tab_your_choice", R.string.tab_your_choice));
        fansChoiceView.setText(translationManager.resolve("tab_fans_choice", R.string.tab_fans_choice));
    }

    @Override
    protected void onViewsReady() {
        // A new adapter is built on each call from the current history list.
        PreviousRatingsAdapter adapter = new PreviousRatingsAdapter(getMaccabiApp(), history);
        adapter.setOnItemSelectedListener(this::onItemClick);
        ratingsRecycler.setLayoutManager(new LinearLayoutManager(getMaccabiApp()));
        // A second LinearLayoutManager is made only to read its default vertical orientation,
        // which matches the one set on the recycler.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getMaccabiApp(),
                new LinearLayoutManager(getMaccabiApp()).getOrientation());
        dividerItemDecoration.setDrawable(getMaccabiApp().getResources().getDrawable(R.drawable.feed_row_divider));
        // Decorations pile up across calls, so a divider is added only when none exists yet,
        // keeping rows from drawing stacked dividers if onViewsReady runs again on the same
        // recycler.
        if (ratingsRecycler.getItemDecorationCount() == 0)
            ratingsRecycler.addItemDecoration(dividerItemDecoration);
        ratingsRecycler.setAdapter(adapter);

    }

    /**
     * Only the game id reaches the listener; taps do nothing while no listener is set.
     */
    private void onItemClick(Game game, int position, View view) {
        if (gameClickListener != null) {
            gameClickListener.onPreviousGameClick(game.getGameId());
        }
    }

    public void setOnPreviousGameClickListener(OnPreviousGameClickListener listener) {
        gameClickListener = listener;
    }

    public interface OnPreviousGameClickListener {
        void onPreviousGameClick(String gameId);
    }

}
