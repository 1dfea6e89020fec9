/*
 * Shows a paged table of ranked users with a sort selector, in one of two modes: embedded with a
 * game summary, when restored from a serialized tab, or as a standalone tab, when given only a tab
 * id. Every data request goes to the presenter with a HomeConfig that carries the sort id and,
 * when paging, a direction and cursor. Every reply returns through dataListener. The listener
 * either starts a Facebook permission login, or stores the tab, refreshes the header, cursors and
 * load-more buttons in onRowsLoaded, and then creates, replaces, prepends or appends adapter rows.
 * loadedSortId follows the rows on screen and selectedSortId follows the spinner; a sort request
 * is sent only when the two differ.
 */
package il.co.calrivia.maccabi_haifa.fragments;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.login.LoginManager;

import il.co.calrivia.adapters.BindingListAdapter;
import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.maccabi_haifa.adapter.PlayerRankingAdapter;
import il.co.calrivia.maccabi_haifa.custom_views.GameResultView;
import il.co.calrivia.maccabi_haifa.model.GameItem2;
import il.co.calrivia.maccabi_haifa.model.RankedUser;
import il.co.calrivia.maccabi_haifa.model.SectionHeader;
import il.co.calrivia.maccabi_haifa.navigation.NavigationManager;
import il.co.calrivia.maccabi_haifa.data.HomeConfig;
import il.co.calrivia.maccabi_haifa.response.AppConfig;
import il.co.calrivia.maccabi_haifa.response.TabContent;
import il.co.calrivia.managers.ProcessController;
import il.co.calrivia.model.BaseResponse;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.ui.TranslationManager;
import il.co.calrivia.ui.UrlUtils;
import il.co.calrivia.user.UserProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SeasonalTableFragment extends BaseMaccabiFragment {
    /**
     * Set to true by restoreState for any non-null bundle, and back to false when the bundle holds
     * only "tabId"; it picks the action bar type and whether the game result is shown.
     */
    private boolean embedded;
    /**
     * "up", "down" or "" for a full load; set before a page request and read and cleared in
     * onRowsLoaded.
     */
    private String loadDirection = "";
    /**
     * Order number of a row, sent as the cursor for the next page in that direction; "" after an
     * empty reply.
     */
    private String upCursor;
    private String downCursor;
    private String tabId;
    /**
     * selectedSortId is the spinner's choice; loadedSortId is the sort of the rows shown, starting
     * as the first sorted option from onCreate.
     */
    private String selectedSortId, loadedSortId;
    private TabContent fantasyTab;
    private UserProfile userSettings;
    private List<RankedUser> teams;
    private List<SectionHeader> sortOptions;
    private String defaultTabId;

    private TextView nameHeader, totalRankHeader, rankHeader;
    private TextView rankText, rankValue, sortByText;
    private TextView upText, downText;
    private TextView noResultText;
    private RecyclerView rankingTable;
    private GameResultView gameResultView;
    private Spinner sortSpinner;
    private View loadDownView, loadUpView;
    private View noResultView, topContainer;

    private final NavigationManager.SelectionListener dataListener = new NavigationManager.SelectionListener() {
        @Override
        public void onSelected(TabContent content) {
            // Every presenter reply arrives here; a null reply is ignored.
            if (content == null) {
                return;
            }
            // Missing permissions are requested as one joined string, and this reply is dropped
            // without touching the table.
            if (!content.getMissedFacebookPermissions().isEmpty()) {
                LoginManager.getInstance().logInWithReadPermissions(getMaccabiApp().getCurrentActivity(), Collections.singletonList(UrlUtils.joinItems(content.getMissedFacebookPermissions())));
                return;
            }
            List<RankedUser> table = content.getTable();
            // A null table is treated as empty, so the no-result view is shown.
            if (table == null) {
                table = new ArrayList<>();
            }
            // Must be set before onRowsLoaded, which does nothing while fantasyTab is null.
            fantasyTab = content;
            onRowsLoaded(table);
            // The first reply creates the adapter; later replies with an empty direction replace
            // all rows, and other replies page in rows.
            if (rankingTable.getAdapter() == null) {
                setupTable(table);
            } else {
                if (content.getDirection().isEmpty()) {
                    resetRows(table);
                } else {
                    updateRows(table);
                }
            }
        }

        @Override
        public void send(String s, BaseServerRequest baseServerRequest, BaseResponse.ErrorInfo errorInfo) {
        }
    };

    private final View.OnClickListener loadMoreClickListener = this::onLoadMoreClick;

    private void onLoadMoreClick(View v) {
        switch (v.getId()) {
            case R.id.vLoadMoreUp: {
                // The direction is set before the request so onRowsLoaded knows which cursor the
                // reply moves.
                loadDirection = "up";
                loadRows(upCursor);
                break;
            }
            case R.id.vLoadMoreDown: {
                loadDirection = "down";
                loadRows(downCursor);
                break;
            }
        }
    }

    private void loadRows(String cursor) {
        // presenter is inherited; while it is null the click does nothing. fantasyTab must already
        // be set, since it is read below.
        if (presenter == null) return;
        HomeConfig homeConfig = new HomeConfig();
        homeConfig.setSubtitle(String.valueOf(selectedSortId));
        homeConfig.setKeys(loadDirection, cursor);
        // The round id is added only when the tab has a game summary.
        if (fantasyTab.getGameSummary() != null) {
            homeConfig.setTitleAndSection(fantasyTab.getGameSummary().getId(), HomeConfig.HomeSection.ROUND_TABLE);
        }
        presenter.onRefresh(tabId, homeConfig, dataListener);
    }

    private void onRowsLoaded(List<RankedUser> table) {
        // Also called from initViews with the restored rows; with no tab yet it returns before
        // touching any view.
        if (fantasyTab == null) {
            return;
        }
        String headerText = fantasyTab.getHeaderText();
        rankValue.setText(headerText);
        showNoResult(table.isEmpty());
        // E.g. a reply whose first row has order number 41 sets the cursor to "41"; an empty reply
        // sets "". A full load sets both cursors.
        switch (loadDirection) {
            case "up":
                upCursor = table.isEmpty() ? "" : String.valueOf(table.get(0).getOrderNum());
                break;
            case "down":
                downCursor = table.isEmpty() ? "" : String.valueOf(table.get(0).getOrderNum());
                break;
            default:
                downCursor = table.isEmpty() ? "" : String.valueOf(table.get(0).getOrderNum());
                upCursor = table.isEmpty() ? "" : String.valueOf(table.get(0).getOrderNum());
        }
        // Cleared so a later reply not started by a load-more tap is treated as a full load.
        loadDirection = "";
        // A false tag marks that no further page exists in that direction.
        if (!loadedSortId.equalsIgnoreCase(selectedSortId)) {
            // loadedSortId still holds the previous sort here, because resetRows and updateRows
            // run after this method; on a sort change both flags are reset so only this reply's
            // page flags apply.
            loadUpView.setTag(null);
            loadDownView.setTag(null);
        }
        if (!fantasyTab.hasPreviousPage()) {
            loadUpView.setTag(false);
        }
        if (!fantasyTab.hasNextPage()) {
            loadDownView.setTag(false);
        }
        // These run after showNoResult and override its visibility for the load views: a null or
        // true tag shows the view. E.g. hasNextPage false sets the down tag to false, which hides
        // the down view.
        Object groupHasUpperTeams = loadUpView.getTag();
        Object groupHasLowerTeams = loadDownView.getTag();
        loadUpView.setVisibility((groupHasUpperTeams == null || ((boolean) groupHasUpperTeams)) ? View.VISIBLE : View.GONE);
        loadDownView.setVisibility((groupHasLowerTeams == null || ((boolean) groupHasLowerTeams)) ? View.VISIBLE : View.GONE);
        if (embedded) {
            // Only the embedded mode has a visible game result view to bind.
            gameResultView.bind(fantasyTab.getGameSummary(), getMaccabiApp(), true);
        }
    }

    private void updateRows(List<RankedUser> table) {
        // Records the sort of the rows now shown; "up" puts the new rows above the current ones,
        // and any other direction adds them below.
        PlayerRankingAdapter adapter = (PlayerRankingAdapter) rankingTable.getAdapter();
        loadedSortId = fantasyTab.getSortBy();
        if (fantasyTab.getDirection().equalsIgnoreCase("up")) {
            adapter.prependItems(table);
        } else {
            adapter.appendItems(table);
        }
    }

    private void resetRows(List<RankedUser> table) {
        // Full reload: every row is replaced and the loaded sort is recorded.
        PlayerRankingAdapter adapter = (PlayerRankingAdapter) rankingTable.getAdapter();
        adapter.setItems(table);
        loadedSortId = fantasyTab.getSortBy();
    }

    private void showNoResult(boolean show) {
        // Shows either the no-result view or the table section, never both at once.
        noResultView.setVisibility(show ? View.VISIBLE : View.GONE);
        topContainer.setVisibility(show ? View.GONE : View.VISIBLE);
        rankingTable.setVisibility(show ? View.GONE : View.VISIBLE);
        loadUpView.setVisibility(show ? View.GONE : View.VISIBLE);
        loadDownView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    protected ActionBarType getActionBarType(ProcessController processController) {
        // Embedded uses the inner action bar; a standalone tab uses the tab bar.
        if (embedded) {
            return ActionBarType.ACTION_BAR_INNER;
        }
        return ActionBarType.ACTION_BAR_TAB;
    }

    private void registerWithActivity() {
        // Full reload for the selected sort: no direction or cursor is set. fantasyTab must be
        // non-null, since its game summary is read.
        HomeConfig homeConfig = new HomeConfig();
        GameItem2 gameSummary = fantasyTab.getGameSummary();
        if (gameSummary != null) {
            homeConfig.setTitleAndSection(gameSummary.getId(), HomeConfig.HomeSection.ROUND_TABLE);
        }
        homeConfig.setSubtitle(selectedSortId);
        presenter.onRefresh(tabId, homeConfig, dataListener);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_seasonal_table;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig appConfig = getMaccabiApp().getAppConfig();
        // Options are ordered by SectionHeader's natural order; get(0) needs at least one option,
        // and that first option becomes the default sort.
        sortOptions = new ArrayList<>(appConfig.getFantasyTableSortBy().values());
        Collections.sort(sortOptions);
        loadedSortId = sortOptions.get(0).getIdString();
        userSettings = getMaccabiApp().getLoginFlow().getUser();
        // Id of the friends sort, which only Facebook users may load.
        defaultTabId = appConfig.getSortByFacebookFriendsId();
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        // A null bundle leaves embedded false and requests nothing.
        if (savedInstanceState == null) {
            return;
        }
        embedded = true;
        if (savedInstanceState.containsKey("getFantasyTab")) {
            fantasyTab = (TabContent) savedInstanceState.getSerializable("getFantasyTab");
            if (fantasyTab != null) {
                tabId = fantasyTab.getTabId();
                // The rows are copied into a new list for the adapter built later in onViewsReady.
                teams = new ArrayList<>(fantasyTab.getTable());
                loadedSortId = fantasyTab.getSortBy();
            }
        } else if (savedInstanceState.containsKey("tabId")) {
            embedded = false;
            tabId = savedInstanceState.getString("tabId");
            // Standalone mode requests the first page for the default sort, provided a presenter
            // and a tab id exist.
            if (presenter != null && tabId != null) {
                HomeConfig homeConfig = new HomeConfig();
                homeConfig.setSubtitle(loadedSortId);
                presenter.onRefresh(tabId, homeConfig, dataListener);
            }
        }
    }

    @Override
    protected void initViews(View fragmentView) {
        noResultView = fragmentView.findViewById(R.id.llNoResult);
        noResultText = (TextView) fragmentView.findViewById(R.id.tvNoResult);
        topContainer = fragmentView.findViewById(R.id.llTopContainer);
        rankingTable = (RecyclerView) fragmentView.findViewById(R.id.rvRankingTable);
        loadUpView = fragmentView.findViewById(R.id.vLoadMoreUp);
        upText = (TextView) loadUpView.findViewById(R.id.tvText);
        upText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.up, 0, 0, 0);
        loadDownView = fragmentView.findViewById(R.id.vLoadMoreDown);
        downText = (TextView) loadDownView.findViewById(R.id.tvText);
        downText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.down, 0, 0, 0);
        loadDownView.findViewById(R.id.vSeparatorBottom).setVisibility(View.GONE);
        // The table stays hidden until data arrives and onRowsLoaded calls showNoResult again.
        showNoResult(true);
        gameResultView = (GameResultView) fragmentView.findViewById(R.id.vGameResult);
        // Depends on restoreState having set embedded before the views are built.
        gameResultView.setVisibility(embedded ? View.VISIBLE : View.GONE);
        View sortByView = fragmentView.findViewById(R.id.vSortBy);
        sortByText = (TextView) sortByView.findViewById(R.id.tvSortBy);
        rankValue = (TextView) sortByView.findViewById(R.id.tvRankValue);
        rankText = (TextView) sortByView.findViewById(R.id.tvRank);
        nameHeader = (TextView) fragmentView.findViewById(R.id.tvNameHeader);
        totalRankHeader = (TextView) fragmentView.findViewById(R.id.tvTotalRankHeader);
        rankHeader = (TextView) fragmentView.findViewById(R.id.tvRankHeader);
        sortSpinner = (Spinner) sortByView.findViewById(R.id.spinner);
        // Shows restored embedded rows; without a tab it returns at once.
        onRowsLoaded(teams);
    }

    @Override
    protected void applyLocalizedStrings(TranslationManager translator) {
        sortByText.setText(translator.resolve("seasonal_table_header_sort_by", R.string.seasonal_table_header_sort_by));
        rankText.setText(translator.resolve("seasonal_table_header_your_position", R.string.seasonal_table_header_your_position));
        nameHeader.setText(translator.resolve("seasonal_table_header_name", R.string.seasonal_table_header_name));
        totalRankHeader.setText(translator.resolve("seasonal_table_header_total_points", R.string.seasonal_table_header_total_points));
        rankHeader.setText(translator.resolve("seasonal_table_header_rank", R.string.seasonal_table_header_rank));
        upText.setText(translator.resolve("seasonal_table_header_refresh_up", R.string.seasonal_table_header_refresh_up));
        downText.setText(translator.resolve("seasonal_table_header_refresh_down", R.string.seasonal_table_header_refresh_down));
        noResultText.setText(translator.resolve("seasonal_table_no_result", R.string.seasonal_table_no_result));
    }

    @Override
    protected void setupViews() {
        loadUpView.setOnClickListener(loadMoreClickListener);
        loadDownView.setOnClickListener(loadMoreClickListener);
    }

    @Override
    protected void onViewsReady() {
        // Sets up the spinner, then selects the loaded sort's index; if that fires onItemSelected,
        // no request is made, because the ids match.
        if (sortOptions != null) {
            sortSpinner.setAdapter(new SortByAdapter(sortOptions));
            sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    selectedSortId = sortOptions.get(i).getIdString();
                    // Passes for Facebook users and for any sort other than defaultTabId, so
                    // non-Facebook users picking the friends sort send no request.
                    if ((userSettings.isFacebookUser() || !selectedSortId.equalsIgnoreCase(defaultTabId))
                            || userSettings.isFacebookUser()) {
                        if (presenter != null
                                && !loadedSortId.equalsIgnoreCase(selectedSortId)) {
                            registerWithActivity();
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            sortSpinner.setSelection(getTitleRes());
        }
        // Restored embedded rows get their adapter here; in standalone mode the first reply
        // creates it.
        if (teams != null) {
            setupTable(teams);
        }
    }

    private int getTitleRes() {
        // Exact, case-sensitive match of loadedSortId; e.g. with option ids a, b, c and
        // loadedSortId "b" it returns 1, and an unknown id falls back to 0.
        for (int i = 0; i < sortOptions.size(); i++) {
            if (sortOptions.get(i).getIdString().equals(loadedSortId)) {
                return i;
            }
        }
        return 0;
    }

    private void setupTable(List<RankedUser> teams) {
        // Only the first call builds the adapter, divider and layout manager; later calls do
        // nothing, so row changes go through resetRows or updateRows. The current user's id is
        // passed to the adapter.
        if (rankingTable.getAdapter() == null) {
            rankingTable.setAdapter(new PlayerRankingAdapter(getMaccabiApp(), teams, userSettings.getUserId()));
            DividerItemDecoration divider = new DividerItemDecoration(getMaccabiApp(),
                    DividerItemDecoration.VERTICAL);
            android.graphics.drawable.Drawable horizontal = getMaccabiApp().getResources()
                    .getDrawable(R.drawable.feed_row_divider);
            divider.setDrawable(horizontal);

            rankingTable.addItemDecoration(divider);
            rankingTable.setLayoutManager(new LinearLayoutManager(getMaccabiApp()));
        }
    }

    /**
     * Spinner rows showing each sort option's title.
     */
    private class SortByAdapter extends BindingListAdapter<SectionHeader> {
        SortByAdapter(List<SectionHeader> items) {
            super(R.layout.row_sort_by, items);
        }

        @Override
        protected void bindView(SectionHeader item, int position, View view) {
            TextView textView = (TextView) view.findViewById(R.id.tvSortByTitle);
            textView.setText(item.getTitle());
            // The friends sort is locked for non-Facebook users: dimmed, and the clickable row swallows the tap.
            textView.setAlpha((!userSettings.isFacebookUser()
                    && item.getIdString().equalsIgnoreCase(defaultTabId))
                    ? 0.5f : 1.0f);
            textView.setClickable(!userSettings.isFacebookUser()
                    && item.getIdString().equalsIgnoreCase(defaultTabId));
        }
    }
}
