/*
 * A fragment that shows a list of feed blocks in a RecyclerView for one of three screen types: the
 * home feed, a league's games, or an inner news tab. restoreState reads its state from the bundle;
 * initViews and setupViews then pick a refresh mode (pull to refresh, paging on scroll, or none),
 * and getTitleRes builds the FeedAdapter from items. Data comes from an outside DataSource.
 * loadTabs reloads the whole home feed into dataLoadListener, while loadPage and
 * listener.onPageLoad answer to responseListener, which either replaces the list on a tab load or
 * appends a page. Block clicks are routed to a TabItemListener, and while started the screen
 * listens for all-games responses to refresh a league list.
 */
package il.co.calrivia.maccabi_haifa.fragments;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import il.co.calrivia.custom_views.InmanagePagerView;
import il.co.calrivia.interfaces.RequestSender;
import il.co.calrivia.managers.ProcessController;
import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.maccabi_haifa.adapter.FeedAdapter;
import il.co.calrivia.maccabi_haifa.content.BlockHolder;
import il.co.calrivia.maccabi_haifa.model.Banner;
import il.co.calrivia.maccabi_haifa.model.GamesSchedule;
import il.co.calrivia.maccabi_haifa.model.HomeSection;
import il.co.calrivia.maccabi_haifa.model.SliderItem;
import il.co.calrivia.maccabi_haifa.model.TitleItem2;
import il.co.calrivia.maccabi_haifa.response.BoardsHolder;
import il.co.calrivia.maccabi_haifa.response.HomepageList;
import il.co.calrivia.maccabi_haifa.response.NewsTabResponse;
import il.co.calrivia.maccabi_haifa.navigation.ScreenNavigator.AllGamesListener;
import il.co.calrivia.model.BaseResponse;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.ui.ScreenUtils;
import il.co.calrivia.ui.TranslationManager;
import il.co.calrivia.widgets.InManageTextView;

import java.util.ArrayList;
import java.util.List;

public class ContentScreen extends BaseMaccabiFragment {
    private ScreenType screenType;
    private String tabId;
    /**
     * Keeps the spacing decoration from being added twice when getTitleRes runs again, such as
     * after a tab load; each extra decoration would add its offsets again.
     */
    private boolean decorationAdded;
    /**
     * Set from the bundle, then overwritten by dispatchStart, onResume and dispatchBottomReached
     * just before each request they send.
     */
    private RefreshMode refreshMode;
    private DataSource dataSource;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TabItemListener tabItemListener;
    private InManageTextView emptyView;
    /**
     * Null until it is supplied by the bundle, the app's home items or a tab load; on an INNER
     * screen a null list means the tab has not loaded yet, which setUserVisibleHint and
     * getTitleRes both check.
     */
    private List<BlockHolder> items;
    /**
     * Needed on LEAGUE screens before views are built, since getTitleRes and registerWithActivity
     * read its games and last-game index.
     */
    private GamesSchedule league;

    /**
     * Registered only between onStart and onStop; when new boards arrive it swaps this league's
     * games into the adapter, but only while the current fragment is a GamesBoardScreen and this
     * screen has a league.
     */
    private final AllGamesListener allGamesListener = new AllGamesListener() {
        @Override
        public void onAllGames(BoardsHolder response) {
            if (!(getMaccabiApp().getCurrentActivity().getCurrentFragment() instanceof GamesBoardScreen)
                    || league == null) {
                return;
            }
            String id = league.getIdString();
            // A league with no games is left as it is, so only lists that already had games get
            // refreshed.
            if(!league.getGames().isEmpty()){
                // league id "0" is shown in the all-games tab
                if(id.equalsIgnoreCase("0")) {
                    // Looks up the merged all-games schedule, which GamesBoardScreen stores under
                    // this key.
                    id = "999";
                }
                GamesSchedule newGametour = response.getBoards().get(id);
                // A league missing from the new response keeps its old games.
                if(newGametour == null) {
                    return;
                }
                FeedAdapter adapter = (FeedAdapter) recyclerView.getAdapter();
                adapter.setItems(newGametour.getGames());
            }
        }

        @Override
        public void send(String message, BaseServerRequest request, BaseResponse.ErrorInfo error) { }
    };

    /**
     * Order matters here: a MAIN screen first takes the app's home items, but an inner_list in the
     * bundle replaces them; refresh_option defaults to NONE, which leaves pull to refresh off and
     * no scroll paging.
     */
    @Override
    protected void restoreState(Bundle bundle) {
        super.restoreState(bundle);
        if (bundle.containsKey("screen_type")) {
            screenType = (ScreenType) bundle.getSerializable("screen_type");
        }

        if (screenType != null && screenType.equals(ScreenType.MAIN)) {
            items = getMaccabiApp().getHomeItems().getHomeItems();
        }

        if (bundle.containsKey("inner_list")) {
            //noinspection unchecked
            items = (List<BlockHolder>) bundle.get("inner_list");
        }

        if (bundle.containsKey("tab_id")) {
            tabId = bundle.getString("tab_id");
        }
        refreshMode = bundle.containsKey("refresh_option") ? (RefreshMode) bundle.getSerializable("refresh_option")
                : RefreshMode.NONE;
        
        if (bundle.containsKey("league_list")) {
            league = (GamesSchedule) bundle.getSerializable("league_list");
        }
    }

    @Override
    public boolean shouldRefreshOnResume() {
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the removal in onStop, so the navigator stops calling this fragment once it
        // is stopped.
        getMaccabiApp().getScreenNavigator().addListener(allGamesListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the home feed auto-scrolls and reloads on resume; the reload follows the same steps
        // as a pull in dispatchStart.
        if (screenType == ScreenType.MAIN && recyclerView.getAdapter() != null) {
            ((FeedAdapter)recyclerView.getAdapter()).resumeAutoScroll();

            if (dataSource != null) {
                refreshMode = RefreshMode.SWIPE_TO_REFRESH;
                dataSource.loadTabs(dataLoadListener);

            } else {
                // With no data source there is nothing to load, so any running spinner is cleared.
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads a tab on demand: the first time the page becomes visible with no items, the host
        // is asked to load it, and the answer comes back as a TAB_LOAD through responseListener.
        if(isVisibleToUser && items == null && tabId != null && listener != null){
            listener.onPageLoad(tabId, responseListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (screenType == ScreenType.MAIN && recyclerView.getAdapter() != null) {
            ((FeedAdapter) recyclerView.getAdapter()).stopAutoScroll();
        }
    }

    @Override
    public void onStop(){
        super.onStop();
        getMaccabiApp().getScreenNavigator().removeListener(allGamesListener);
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        // On the first view the adapter is built; on later views of the home feed only the facts
        // block is redrawn, at the index the home items report.
        if(isFirstView()) {
            getTitleRes();
        } else if(screenType == ScreenType.MAIN) {
            recyclerView.getAdapter().notifyItemChanged(getMaccabiApp().getHomeItems().getFactsIndex());
        }
    }

    @Override
    protected void initViews(View view) {
        // Views are looked up only on the first view; later calls keep the existing references.
        if(isFirstView()) {
            recyclerView = view.findViewById(R.id.rvList);
            progressBar = view.findViewById(R.id.pbLazyLoad);
            emptyView = view.findViewById(R.id.tvEmptyList);
            registerWithActivity();
            swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
            swipeRefreshLayout.setColorSchemeColors(getPrimaryColor());
            // For paged lists the page size comes from the news-per-page config, and the first
            // trigger is one page long: with a page size of 10, the next page is requested when
            // item 9 becomes the last one visible.
            if(refreshMode.equals(RefreshMode.LAZY_LOAD)) {
                pageSize = getMaccabiApp().getAppConfig().getNewsPerPage();
                nextLoadThreshold = pageSize;
            }
        }
    }

    @Override
    protected void setupViews() {
        if(refreshMode.equals(RefreshMode.LAZY_LOAD)){
            recyclerView.addOnScrollListener(scrollListener);
        }

        // The pull gesture works only on SWIPE_TO_REFRESH screens; dispatchStart handles it.
        swipeRefreshLayout.setEnabled(refreshMode.equals(RefreshMode.SWIPE_TO_REFRESH));
        swipeRefreshLayout.setOnRefreshListener(this::dispatchStart);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_main;
    }

    @SuppressWarnings("EmptyMethod")
    @Override
    protected void applyLocalizedStrings(TranslationManager translator) {  }

    @Override
    protected ActionBarType getActionBarType(ProcessController controller) {
        // Home gets the main action bar with a translated title; every other type gets the tab bar
        // with no label set here.
        boolean isMainScreen = screenType == ScreenType.MAIN;
        ActionBarType actionBarType = isMainScreen ? ActionBarType.ACTION_MAIN: ActionBarType.ACTION_BAR_TAB;

        if (isMainScreen) {
            String titleKey = "home_mhaifa_header_title";
            int defaultTitle = R.string.home_mhaifa_header_title;
            TranslationManager manager = controller.getConfig();
            String title = manager.resolve(titleKey, defaultTitle);
            actionBarType.setLabel(title);
        }
        return actionBarType;
    }

    private void dispatchStart() {
        // Reloads the whole home feed; dataLoadListener handles the answer and stops the spinner
        // on both success and error.
        if (dataSource != null) {
            refreshMode = RefreshMode.SWIPE_TO_REFRESH;
            dataSource.loadTabs(dataLoadListener);
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Builds and attaches the FeedAdapter for the current items. An INNER screen with no items yet
     * returns early and is built later, when the tab load answers; a LEAGUE screen always starts
     * with an empty list and gets its games through allGamesListener.
     */
    private void getTitleRes() {
        if (screenType.equals(ScreenType.INNER) && items == null) {
            return;
        }

        if(screenType.equals(ScreenType.LEAGUE)){
            items = new ArrayList<>();
        }

        final FeedAdapter adapter = new FeedAdapter(getMaccabiApp(), items, screenType.equals(ScreenType.MAIN));
        recyclerView.setLayoutManager(new LinearLayoutManager(getMaccabiApp()));

        if (!decorationAdded) {
            // A 12 dp gap, converted to pixels for the decoration.
            recyclerView.addItemDecoration(new SpacingDecoration(ScreenUtils.dpToPx(getMaccabiApp(), 12.0f)));
            decorationAdded = true;
        }

        if (screenType.equals(ScreenType.LEAGUE)) {
            recyclerView.scrollToPosition(league.getLastGameIndex());
        }

        // Social and video clicks go to the tab listener only when one is set; otherwise they are
        // dropped.
        adapter.setFeedListener(new FeedAdapter.FeedListener() {
            @Override
            public void onFacebookClick(String link) {
                if (tabItemListener != null) {
                    tabItemListener.onFacebookClick(link);
                }
            }

            @Override
            public void onYoutubeClick(String link) {
                if (tabItemListener != null) {
                    tabItemListener.onYoutubeClick(link);
                }
            }

            @Override
            public void onInstagramClick(String link) {
                if (tabItemListener != null) {
                    tabItemListener.onInstagramClick(link);
                }
            }

            @Override
            public void onTwitterClick(String link) {
                if (tabItemListener != null) {
                    tabItemListener.onTwitterClick(link);
                }
            }

            @Override
            public void onVideoClick(String link) {
                if (tabItemListener != null) {
                    tabItemListener.onVideoClick(link);
                }
            }
        });

        adapter.setOnItemSelectedListener((content, position, v) -> onItemClick(content,position,v));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Maps a clicked block to a TabItemListener call by its block type; other block types and a
     * missing listener are ignored.
     */
    private void onItemClick(BlockHolder content, int position, View rootView) {
        if(tabItemListener == null || content == null) {
            return;
        }
        switch (content.getBlockType()){
            case SLIDER:
                HomeSection section = (HomeSection) content;
                View view = getView();
                // The slider's link is taken from the page the pager in this fragment's view is
                // showing; with no view, currentPage stays -1 and nothing fires.
                int currentPage = view == null ? -1 : ((InmanagePagerView) view.findViewById(R.id.vPagerGallery)).getCurrentItem();

                if (currentPage != -1) {
                    tabItemListener.onSliderClick(((SliderItem) section.getItems().get(currentPage)).getLink());
                }
                break;
            case TITLE:
                TitleItem2 title = (TitleItem2) content;
                tabItemListener.onTitleClick(title.getSubtitle());
                break;
            case NEWS:
                tabItemListener.onNewsClick(tabId, content);
                break;
            case BANNER:
                Banner banner = (Banner) content;
                tabItemListener.onBannerClick(banner.getLink());
            default:
                break;
        }
    }

    /**
     * Steps to the next page before sending and raises the trigger by one page. Since page starts
     * at 0, the first request asks for page "1"; with a page size of 10 the next trigger becomes
     * item 19. A failed request rolls both values back in responseListener.send.
     */
    private void dispatchBottomReached(){
        progressBar.setVisibility(View.VISIBLE);
        page++;
        nextLoadThreshold += pageSize;
        if (dataSource != null) {
            refreshMode = RefreshMode.LAZY_LOAD;
            dataSource.loadPage(String.valueOf(page), tabId, responseListener);
        }
    }

    /**
     * Shows the translated no-data text when an INNER tab has loaded an empty list or a LEAGUE has
     * no games; it only shows the text and does not hide it.
     */
    public void registerWithActivity() {
        if(screenType.equals(ScreenType.INNER) && items != null){
            if(items.isEmpty()){
                emptyView.setText(getMaccabiApp().createProcessManager().getConfig().resolve("no_data_available", R.string.no_data_available));
                emptyView.setVisibility(View.VISIBLE);
            }
        }else if(screenType.equals(ScreenType.LEAGUE)){
            if(league.getGames().isEmpty()){
                emptyView.setText(getMaccabiApp().createProcessManager().getConfig().resolve("no_data_available", R.string.no_data_available));
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setTabItemListener(TabItemListener listener) {
        this.tabItemListener = listener;
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public interface DataLoadListener extends RequestSender {
        void onDataLoaded(HomepageList news);
    }

    public interface ResponseListener extends RequestSender{
        void onResponse(NewsTabResponse response, RefreshMode option);
    }

    /**
     * Supplied by the host: loadTabs answers to a DataLoadListener with the full home list, and
     * loadPage answers to a ResponseListener with one page of a tab.
     */
    public interface DataSource {
        void loadTabs(DataLoadListener listener);

        void loadPage(String page, String tabId, ResponseListener responseListener);

    }

    /**
     * Adds block clicks, routed by onItemClick, to the adapter's social callbacks.
     */
    public interface TabItemListener extends FeedAdapter.FeedListener {
        void onNewsClick(String tabId, BlockHolder content);
        void onSliderClick(String link);
        void onTitleClick(String link);
        void onBannerClick(String link);
    }

    /**
     * Spaces items by type. Title and slider blocks get no offsets. Games blocks get side spacing,
     * plus bottom spacing and top spacing on position 0 on INNER and LEAGUE screens. Every other
     * block gets full spacing, with top spacing only at position 0, so neighbouring items are
     * split by one gap.
     */
    class SpacingDecoration extends RecyclerView.ItemDecoration {
        private final int spacing;
        SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Relies on the adapter's view type being the ordinal of a BlockHolder.BlockType.
            BlockHolder.BlockType type = BlockHolder.BlockType.values()[parent.getAdapter().getItemViewType(position)];
            if(type == BlockHolder.BlockType.TITLE || type == BlockHolder.BlockType.SLIDER || type == BlockHolder.BlockType.GAMES) {
                if(type == BlockHolder.BlockType.GAMES){
                    if(screenType == ScreenType.INNER || screenType == ScreenType.LEAGUE) {
                        outRect.top = position == 0 ? spacing : 0;
                        outRect.bottom = spacing;
                    }
                    outRect.right = spacing;
                    outRect.left = spacing;
                }
                return;
            }
            outRect.top = position == 0 ? spacing : 0;
            outRect.right = spacing;
            outRect.left = spacing;
            outRect.bottom = spacing;
        }
    }

    /**
     * TAB_LOAD replaces the list, LAZY_LOAD appends a page, SWIPE_TO_REFRESH reloads the home
     * feed, and NONE turns off both paging and the pull gesture.
     */
    public enum RefreshMode {
        NONE, TAB_LOAD, LAZY_LOAD, SWIPE_TO_REFRESH
    }
    public enum ScreenType {
        MAIN, LEAGUE, INNER
    }

    private final DataLoadListener dataLoadListener = new DataLoadListener() {
        @Override
        public void onDataLoaded(HomepageList news) {
            // Rebuilds the blocks from the homepage data through the app's home items, then
            // replaces the adapter's whole list.
            items = getMaccabiApp().getHomeItems().buildItems(news.getHomepage());
            FeedAdapter adapter = (FeedAdapter) recyclerView.getAdapter();
            adapter.setItems(items);
            swipeRefreshLayout.setRefreshing(false);
        }

        @Override
        public void send(String message, BaseServerRequest request, BaseResponse.ErrorInfo error) {
            swipeRefreshLayout.setRefreshing(false);
        }
    };

    /**
     * Paging state: page is the last page requested, pageSize the items per page, and
     * nextLoadThreshold the item count that triggers the next request; the -1 values stay as they
     * are unless the screen is LAZY_LOAD.
     */
    private int page = 0;
    private int pageSize = -1;
    private int nextLoadThreshold = -1;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @SuppressWarnings("ConstantConditions")
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int lastVisibleItem = ((LinearLayoutManager) ContentScreen.this.recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            // Triggers when the last visible position is the last item of the pages loaded so far;
            // dispatchBottomReached then moves the threshold on, so the same position does not
            // trigger again.
            if (lastVisibleItem == nextLoadThreshold -1) {
                dispatchBottomReached();
            }
        }
    };

    private final ResponseListener responseListener = new ResponseListener() {
        @Override
        public void onResponse(NewsTabResponse response, RefreshMode option) {
            // The mode comes from the caller, not from refreshMode; other modes are ignored.
            switch (option){
                case TAB_LOAD:
                    // A tab load replaces the items and builds the adapter, which getTitleRes
                    // skipped while items were null.
                    items = new ArrayList<>(response.getNews());
                    getTitleRes();
                    registerWithActivity ();
                    break;

                case LAZY_LOAD:
                    @SuppressWarnings("ConstantConditions") FeedAdapter adapter = (FeedAdapter)
                            recyclerView.getAdapter();
                    List<BlockHolder> parsed = new ArrayList<>(response.getNews());
                    adapter.appendItems(parsed);
                    progressBar.setVisibility(View.GONE);
                    break;
            }
        }

        @Override
        public void send(String message, BaseServerRequest request, BaseResponse.ErrorInfo error) {
            // Undoes the page and threshold step of dispatchBottomReached, so the same page is
            // requested on the next trigger.
            page--;
            nextLoadThreshold -= pageSize;
            progressBar.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
        }
    };
}
