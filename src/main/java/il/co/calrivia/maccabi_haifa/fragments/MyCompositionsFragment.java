/*
 * Lists the user's compositions one page at a time and loads the next page as the list scrolls.
 * The first response fills the list or shows the empty state. Later pages are requested through
 * the LazyLoadListener when the last visible row reaches nextLoadThreshold, and their results are
 * appended. The scroll listener and matchCallback share page and nextLoadThreshold. The scroll
 * listener advances both before it sends a request, a successful response resets the threshold,
 * and an error rolls both back one page so the same page can be requested again.
 */
package il.co.calrivia.maccabi_haifa.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.maccabi_haifa.adapter.CompositionAdapter;
import il.co.calrivia.maccabi_haifa.model.GameItem;
import il.co.calrivia.maccabi_haifa.navigation.NavigationManager;
import il.co.calrivia.maccabi_haifa.response.TabContent;
import il.co.calrivia.managers.ProcessController;
import il.co.calrivia.model.BaseResponse;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.ui.TranslationManager;
import il.co.calrivia.widgets.InManageTextView;

import java.util.List;

/**
 * My Compositions inner screen fragment
 */
public class MyCompositionsFragment extends BaseMaccabiFragment {

    private LinearLayout noCompositionLayout;
    private LinearLayout tableContainer;
    private InManageTextView noCompositionMessage;
    private InManageTextView gameDateTitle;
    private InManageTextView enemyTitle;
    private InManageTextView scoreTitle;
    private RecyclerView compositionsList;
    /**
     * Zero-based index of the page last requested; 0 is the first page.
     */
    private int page = 0;
    /**
     * Taken from the latest response's items-per-page value; it is 0 until the first response
     * arrives.
     */
    private int pageSize;
    /**
     * The number of items whose end triggers the next page request. Each successful response
     * sets it one page past the pages loaded.
     */
    private int nextLoadThreshold;
    /**
     * When null, reaching the threshold still advances page and the threshold, but no request is
     * sent.
     */
    private LazyLoadListener lazyLoadListener;

    @Override
    protected BaseMaccabiFragment.ActionBarType getActionBarType(ProcessController pc) {
        return BaseMaccabiFragment.ActionBarType.ACTION_BAR_TAB;
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);

        // The first request runs only when the state is restored with a tab id and presenter is
        // set. Its result comes back through matchCallback while page is still 0.
        if (savedInstanceState != null && savedInstanceState.containsKey("tabId")) {
            final String tabId = savedInstanceState.getString("tabId");

            if (presenter != null && tabId != null) {
                presenter.onRefresh(tabId, null, matchCallback);
            }
        }
    }

    @Override
    protected void initViews(View v) {
        noCompositionLayout = (LinearLayout) v.findViewById(R.id.llNoComposition);
        tableContainer = (LinearLayout) v.findViewById(R.id.llTableContainer);
        noCompositionMessage = (InManageTextView) v.findViewById(R.id.tvNoCompositionMessage);
        gameDateTitle = (InManageTextView) v.findViewById(R.id.tvGameDateTitle);
        enemyTitle = (InManageTextView) v.findViewById(R.id.tvEnemyTitle);
        scoreTitle = (InManageTextView) v.findViewById(R.id.tvScoreTitle);
        compositionsList = (RecyclerView) v.findViewById(R.id.rvMyCompositions);
    }

    @Override
    protected void applyLocalizedStrings(TranslationManager tm) {
        noCompositionMessage.setText(tm.resolve("no_compositions_to_show", R.string.no_compositions_to_show));
        gameDateTitle.setText(tm.resolve("my_composition_section_time_of_game", R.string.my_composition_section_time_of_game));
        enemyTitle.setText(tm.resolve("my_composition_section_rival_team", R.string.my_composition_section_rival_team));
        scoreTitle.setText(tm.resolve("my_composition_section_points", R.string.my_composition_section_points));
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_my_compositions;
    }

    /**
     * A lazy load's page is added under the rows already shown. Otherwise a null or empty list
     * shows only the empty-state layout and returns before any adapter is built.
     */
    private void showCompositions(List<GameItem> gameWeek) {
        // page above 0 together with an existing adapter marks a lazy-load result. A null page
        // adds nothing, and the empty-state layout is not touched on this path.
        if (page > 0 && compositionsList.getAdapter() != null) {
            if (gameWeek != null) {
                ((CompositionAdapter) compositionsList.getAdapter()).appendItems(gameWeek);
            }
            return;
        }

        final boolean showNoCompositionLayout = gameWeek == null || gameWeek.isEmpty();
        noCompositionLayout.setVisibility(showNoCompositionLayout ? View.VISIBLE : View.GONE);
        tableContainer.setVisibility(showNoCompositionLayout ? View.GONE : View.VISIBLE);

        if (showNoCompositionLayout) {
            return;
        }

        CompositionAdapter adapter = new CompositionAdapter(getMaccabiApp(), gameWeek);
        adapter.setOnItemSelectedListener(this::onCompositionClick);
        compositionsList.addOnScrollListener(scrollListener);
        compositionsList.setAdapter(adapter);
        // The divider is added only when the list has no decoration yet, so building the adapter
        // again does not stack dividers.
        if (compositionsList.getItemDecorationCount() == 0) {
            DividerItemDecoration divider = new DividerItemDecoration(getMaccabiApp(),
                    LinearLayoutManager.VERTICAL);
            Drawable dividerDrawable = getMaccabiApp().getResources().getDrawable(R.drawable.feed_row_divider);
            divider.setDrawable(dividerDrawable);
            compositionsList.addItemDecoration(divider);
        }
        compositionsList.setLayoutManager(new LinearLayoutManager(getMaccabiApp()));
    }

    private void onCompositionClick(GameItem item, int pos, View v) {
        // A state of 2 opens the player search for BuildCompositionFragment2's simple name; any
        // other state opens the main screen for the item's game id.
        if (item.getState() != 2) {
            getMaccabiApp().getNavigationManager()
                    .openMainScreen(item.getGameId());
        } else {
            getMaccabiApp().getNavigationManager()
                    .updatePlayerSearch(BuildCompositionFragment2.class.getSimpleName());
        }
    }

    private final NavigationManager.SelectionListener matchCallback = new NavigationManager.SelectionListener() {
        @Override
        public void onSelected(TabContent content) {
            if (content != null) {
                // With 10 items per page and page 0, the threshold becomes 10, so reaching row
                // index 9 requests page 1; when page 1 arrives it becomes 20. A null content
                // leaves both counters unchanged.
                pageSize = content.getItemsPerPage();
                nextLoadThreshold = pageSize * (page + 1);
                showCompositions(content.getResults());
            }
        }

        @Override
        public void send(String errorMessage, BaseServerRequest request, BaseResponse.ErrorInfo errorInfo) {
            // Undoes the scroll listener's advance. If page 2 fails, page returns to 1 and the
            // threshold to 20, so scrolling back to row 19 requests page 2 again.
            page--;
            nextLoadThreshold -= pageSize;
        }
    };


    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // The cast holds because this listener is only added in showCompositions, right before
            // a LinearLayoutManager is set.
            final int lastVisibleItem = ((LinearLayoutManager) compositionsList.getLayoutManager()).findLastVisibleItemPosition();

            // Fires only when the last visible row is exactly the threshold minus one. The
            // threshold is raised at once, so further scrolling that stops on the same row does
            // not send a second request.
            if (lastVisibleItem == nextLoadThreshold - 1) {
                page++;
                nextLoadThreshold += pageSize;

                if (lazyLoadListener != null) {
                    // The page goes out as a decimal string, so the second page is sent as "1".
                    lazyLoadListener.onLazyLoad(String.valueOf(page), matchCallback);
                }
            }
        }
    };

    public void setLazyLoadListener(LazyLoadListener lazyLoadListener) {
        this.lazyLoadListener = lazyLoadListener;
    }

    /**
     * An implementer fetches the given page and reports the outcome to matchCallback: onSelected
     * appends the rows, and send rolls the counters back.
     */
    public interface LazyLoadListener {
        void onLazyLoad(String page, NavigationManager.SelectionListener matchCallback);
    }
}
