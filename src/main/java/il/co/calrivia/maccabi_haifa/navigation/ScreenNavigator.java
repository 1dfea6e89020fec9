/*
 * Central singleton that moves the app between its screens. It builds the content tabs, news,
 * games, team, voting and contact fragments, chooses which back stack each goes on, and pairs each
 * with a server request whose callbacks pass the typed response back to a listener. Screens never
 * send requests themselves; they call back through the shared screenListener or the DataSource
 * objects built here, which create and send the matching request. Games-board results are also
 * sent to every registered AllGamesListener. While the permission prompt is open, calendar
 * reminders keep the pending event in fields so the permission callback can retry the insert.
 */
package il.co.calrivia.maccabi_haifa.navigation;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import il.co.calrivia.base.AppOptions;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.activities.BaseActivity;
import il.co.calrivia.fragments.BaseFragment;
import il.co.calrivia.interfaces.RequestSender;
import il.co.calrivia.interfaces.TypedRequestSender;
import il.co.calrivia.managers.DateFormatter;
import il.co.calrivia.managers.ShareManager;
import il.co.calrivia.model.BaseResponse;
import il.co.calrivia.model.BaseResponse.ErrorInfo;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_requests.RequestOptions;
import il.co.calrivia.ui.Logger;
import il.co.calrivia.ui.TranslationManager;
import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.maccabi_haifa.activities.FullScreenVideoActivity;
import il.co.calrivia.maccabi_haifa.activities.MainActivity;
import il.co.calrivia.maccabi_haifa.activities.YoutubeActivity;
import il.co.calrivia.maccabi_haifa.content.BlockHolder;
import il.co.calrivia.maccabi_haifa.fragments.ArticleFragment;
import il.co.calrivia.maccabi_haifa.fragments.BaseMaccabiFragment;
import il.co.calrivia.maccabi_haifa.fragments.BestPlayersHistoryFragment;
import il.co.calrivia.maccabi_haifa.fragments.ChooseBestPlayerFragment;
import il.co.calrivia.maccabi_haifa.fragments.ContactUsFragment;
import il.co.calrivia.maccabi_haifa.fragments.ContentScreen;
import il.co.calrivia.maccabi_haifa.fragments.ContentScreen.RefreshMode;
import il.co.calrivia.maccabi_haifa.fragments.ContentScreen.ScreenType;
import il.co.calrivia.maccabi_haifa.fragments.EventScheduleFragment;
import il.co.calrivia.maccabi_haifa.fragments.GameAreaFragment;
import il.co.calrivia.maccabi_haifa.fragments.GamesBoardScreen;
import il.co.calrivia.maccabi_haifa.fragments.MyTeamFragment;
import il.co.calrivia.maccabi_haifa.fragments.NewsTabsFragment;
import il.co.calrivia.maccabi_haifa.fragments.PlayerFragment;
import il.co.calrivia.maccabi_haifa.fragments.PlayersRatingFragment;
import il.co.calrivia.maccabi_haifa.fragments.TeamTabsFragment;
import il.co.calrivia.maccabi_haifa.model.GamesSchedule;
import il.co.calrivia.maccabi_haifa.model.News;
import il.co.calrivia.maccabi_haifa.response.BoardsHolder;
import il.co.calrivia.maccabi_haifa.response.EventList;
import il.co.calrivia.maccabi_haifa.response.HomepageList;
import il.co.calrivia.maccabi_haifa.response.NewsTabResponse;
import il.co.calrivia.maccabi_haifa.response.TabDetail;
import il.co.calrivia.maccabi_haifa.response.TabSection;
import il.co.calrivia.maccabi_haifa.response.VoteState;
import il.co.calrivia.maccabi_haifa.requests.ArticleRequest;
import il.co.calrivia.maccabi_haifa.requests.BestPlayersHistoryRequest;
import il.co.calrivia.maccabi_haifa.requests.BestPlayersRequest;
import il.co.calrivia.maccabi_haifa.requests.EventsRequest;
import il.co.calrivia.maccabi_haifa.requests.GameAreaRequest;
import il.co.calrivia.maccabi_haifa.requests.GamesRequest;
import il.co.calrivia.maccabi_haifa.requests.HomePageRequest;
import il.co.calrivia.maccabi_haifa.requests.MyTeamRequest;
import il.co.calrivia.maccabi_haifa.requests.NewsRequest;
import il.co.calrivia.maccabi_haifa.requests.PlayerRequest;
import il.co.calrivia.maccabi_haifa.requests.SelectBestPlayerRequest;
import il.co.calrivia.maccabi_haifa.requests.SendContactRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.TimeZone;

/**
 * Extends NavigationState, which supplies getConfig, appContext and the fragment stacks used
 * throughout (getDetailStack, getTempStack and the stack returned by unregisterReceivers). This
 * class only decides what is pushed onto them.
 */
public class ScreenNavigator extends NavigationState {

    /**
     * Single shared instance, created on the first getInstance call and never reset in this class.
     */
    private static ScreenNavigator instance;
    /**
     * Subscribers to games-board results and errors. addListener creates the list lazily and
     * markFinished replaces it with an empty one. notifyAllGames and notifyError iterate it, so
     * one of those two must have run before a games request completes.
     */
    private List<AllGamesListener> listeners;

    // region Calendar Reminder

    private String eventTitle;
    /**
     * eventTitle, eventStart and eventEnd hold the reminder that addCalendarReminder could not
     * write because a calendar permission was missing, so the permission callback can replay it
     * with the same values.
     */
    private long eventStart;
    private long eventEnd;

    // endregion

    // region ScreenNavigator

    private ScreenNavigator(BaseApplication appContext) {
        super(appContext);
    }

    /**
     * Returns the singleton, creating it from the given application on the first call. Later calls
     * ignore their argument and return the same object, even if a different application is passed.
     */
    public static ScreenNavigator getInstance(BaseApplication baseApplication) {
        if (instance == null) {
            instance = new ScreenNavigator(baseApplication);
        }
        return instance;
    }

    /**
     * Registers a listener at most once. Null is ignored, and a listener already in the list (by
     * equals) is not added again, so repeated registration does not cause duplicate callbacks.
     */
    public void addListener(AllGamesListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        if (listener != null) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Removes the listener if present; null is ignored.
     */
    public void removeListener(AllGamesListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public void markFinished() {
        // After the superclass runs, all registered listeners are dropped by swapping in a fresh
        // empty list, which also leaves the list non-null for later notifications.
        super.markFinished();
        listeners = new ArrayList<>();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The superclass handles the result first; the code below reacts only to the calendar
        // request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 10010 is the request code used for the calendar permissions
        if (requestCode == 10010) {
            // An empty result array (the prompt was interrupted) does nothing.
            if (grantResults.length > 0) {
                // Only the first entry is checked, which is WRITE_CALENDAR because
                // addCalendarReminder lists it before READ_CALENDAR. On grant the stored event is
                // replayed, and addCalendarReminder re-checks both permissions itself.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    addCalendarReminder(eventTitle, eventStart, eventEnd);
                } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    // On denial a translated message is shown, looked up by key with the matching
                    // string resource passed alongside it.
                    TranslationManager translations = getConfig().createProcessManager().getConfig();
                    getConfig().getDialogManager().showMessage(
                            translations.resolve("remind_me_permission_denied", R.string.remind_me_permission_denied)
                    );
                }
            }
        }
    }

    /**
     * Delivers a games-board result to every registered listener, skipping null entries.
     */
    private void notifyAllGames(BoardsHolder response) {
        for (AllGamesListener listener : listeners) {
            if (listener != null)
                listener.onAllGames(response);
        }
    }


    /**
     * Forwards a failed games request to every registered listener through the send callback
     * inherited from RequestSender.
     */
    private void notifyError(String extra, BaseServerRequest request, BaseResponse.ErrorInfo error) {
        for (AllGamesListener listener : listeners) {
            if (listener != null)
                listener.send(extra, request, error);
        }
    }

    /**
     * Launch options used by most screens here: debug and notifications off, test mode on. A new
     * object is built on each call, so one launch changing it cannot affect another.
     */
    private AppOptions createOptions() {
        AppOptions options = new AppOptions();
        options.setDebugMode(false);
        options.setNotificationsEnabled(false);
        options.setTestMode(true);
        return options;
    }

    /**
     * Shows the home content screen. If the top of the root stack is already a ContentScreen, that
     * fragment is shown again in place. Otherwise a new MAIN screen is built, and both stacks are
     * emptied first so it becomes the only root.
     */
    public void showMainScreen() {
        BaseActivity currentActivity = getConfig().getCurrentActivity();
        Stack<Fragment> rootStack = currentActivity.getRootStack();
        Fragment topFragment = null;
        // lastElement throws on an empty Stack, hence the check. An empty stack leaves topFragment
        // null, which fails the instanceof test and takes the rebuild path.
        if (!rootStack.isEmpty())
            topFragment = currentActivity.getRootStack().lastElement();
        if (topFragment instanceof ContentScreen) {
            currentActivity.replaceFragment(rootStack, topFragment, true);
        } else {
            ContentScreen contentScreen = createScreen(ScreenType.MAIN);
            // The fragment stack may not exist yet, so it is cleared only when present.
            if (currentActivity.getFragmentStack() != null)
                currentActivity.clearStack();
            currentActivity.clearRootStack();
            currentActivity.launchFragment(contentScreen, createOptions());
        }
    }

    // endregion

    // region Main

    public ContentScreen createScreen(ScreenType screenType) {
        // Builds a tabbed content screen. Its data source loads the tab list through the home-page
        // request and each page lazily by id, and the shared screenListener handles in-page loads.
        return createScreenWithListeners(screenType, new ContentScreen.DataSource() {
            @Override
            public void loadTabs(ContentScreen.DataLoadListener listener) {
                ScreenNavigator.this.getConfig().createRequestManager().sendRequest(createHomePageRequest(listener));
            }

            @Override
            public void loadPage(String screenId, String tabId, ContentScreen.ResponseListener listener) {
                // Page loads pass tabId first and screenId second to createLazyRequest. They are
                // tagged LAZY_LOAD, while loads coming through screenListener are tagged TAB_LOAD.
                ScreenNavigator.this.getConfig().createRequestManager().sendRequest(createLazyRequest(tabId, screenId, RefreshMode.LAZY_LOAD, listener));
            }
        }, screenListener);
    }

    // endregion

    // region Games List

    public ContentScreen createLeagueScreen(GamesSchedule games) {
        // League screens carry their schedule in the arguments and get no data source or screen
        // listener, so no refresh option is stored for them.
        return createScreenWithListeners(ScreenType.LEAGUE, games, null, null);
    }

    /**
     * Overload for screens without a league schedule.
     */
    private ContentScreen createScreenWithListeners(ScreenType screenType, ContentScreen.DataSource dataSource, ScreenListener screenListener) {
        return createScreenWithListeners(screenType, null, dataSource, screenListener);
    }

    /**
     * Assembles a ContentScreen. It stores the type, refresh mode and optional schedule in the
     * arguments, then attaches a click listener that routes taps on banners, news, social links,
     * videos, sliders and section titles.
     */
    private ContentScreen createScreenWithListeners(ScreenType screenType, GamesSchedule leagueList, ContentScreen.DataSource dataSource, ScreenListener screenListener) {

        ContentScreen contentScreen = new ContentScreen();
        Bundle bundle = new Bundle();
        if (screenType != null)
            bundle.putSerializable("screen_type", screenType);
        // The refresh mode is stored only when there is a data source: MAIN gets SWIPE_TO_REFRESH,
        // and any other type, or a null type, gets LAZY_LOAD. So createScreen(MAIN) uses
        // swipe-to-refresh, and a league screen has no refresh_option key at all.
        if (dataSource != null)
            bundle.putSerializable("refresh_option", screenType != null && screenType.equals(ScreenType.MAIN)
                    ? RefreshMode.SWIPE_TO_REFRESH : RefreshMode.LAZY_LOAD);
        if (leagueList != null)
            bundle.putSerializable("league_list", leagueList);
        contentScreen.setArguments(bundle);
        // One share manager is created per screen and captured by all the banner and social
        // callbacks below.
        ShareManager shareManager = getConfig().createShareManager();
        contentScreen.setTabItemListener(new ContentScreen.TabItemListener() {

            // Captured when the listener is built, not when a tap arrives, so taps keep using the
            // activity that was current at creation. That activity must be a MainActivity, or
            // building the screen throws ClassCastException.
            final MainActivity activity = (MainActivity) appContext.getCurrentActivity();

            @Override
            public void onBannerClick(String url) {

                shareManager.openCustomTab(getConfig(), url);
            }

            @Override
            public void onNewsClick(String screenId, BlockHolder block) {

                // The block must be a News instance for this cast to succeed.
                final News news = (News) block;
                if (news.isVideoOnly()) {
                    // Opened in a new task, and the transition animation is suppressed after
                    // starting it.
                    final Intent intent = new Intent(activity.getApplicationContext(), YoutubeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    final String videoUrl = news.getVideoLink();
                    // The video id is everything after the first "?v=". For "watch?v=abc", indexOf
                    // gives 5, the prefix becomes 8 and the id is "abc". With no marker, indexOf
                    // returns -1, the prefix becomes 0 and the whole link is passed as the id.
                    int prefixLength = videoUrl.indexOf("?v=");
                    prefixLength = prefixLength == -1 ? 0 : prefixLength + 3;
                    final String videoId = videoUrl.substring(prefixLength, videoUrl.length());
                    intent.putExtra("videoId", videoId);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(0, 0);

                } else {
                    // Non-video news switches the bottom navigation to the news item, then opens
                    // the article with screenId as its tab id.
                    activity.selectNavItem(R.id.navigation_news, false);
                    showTabScreen(screenId, news.getIdString());
                }
            }

            @Override
            public void onFacebookClick(String url) {

                shareManager.openFacebook(url);
            }

            @Override
            public void onYoutubeClick(String url) {

                shareManager.openYoutube(url);
            }

            @Override
            public void onInstagramClick(String url) {

                shareManager.openInstagram(url);
            }

            @Override
            public void onTwitterClick(String url) {

                shareManager.openTwitter(url);
            }

            @Override
            public void onVideoClick(String tableId) {

                // Video taps switch to the games table item before the id goes to the URL handler.
                // Slider taps below go to the handler without switching.
                activity.selectNavItem(R.id.navigation_games_table, false);
                appContext.createUrlHandler().handleLink(tableId);
            }

            @Override
            public void onSliderClick(String tableId) {

                appContext.createUrlHandler().handleLink(tableId);
            }

            @Override
            public void onTitleClick(String tableId) {

                // Section titles are routed by substring. An id containing "games" clears the
                // stack from unregisterReceivers and selects the games table; one containing
                // "news" clears the detail stack and selects news. The games test runs first, so
                // "games_news" goes to games. An id with neither leaves navId at 0 and nothing
                // happens.
                int navId = 0;
                if (tableId.contains("games")) {

                    unregisterReceivers().clear();
                    navId = R.id.navigation_games_table;
                } else if (tableId.contains("news")) {

                    getDetailStack().clear();
                    navId = R.id.navigation_news;
                }

                if (navId != 0) {

                    activity.selectNavItem(navId, true);
                }
            }
        });
        // Both may be null, as for league screens.
        contentScreen.setDataSource(dataSource);
        contentScreen.setListener(screenListener);
        return contentScreen;
    }

    // endregion

    // region News & Cards

    void showGameSchedule(String id) {
        // Shows the news tabs on the detail stack. A non-empty id always clears the stack and
        // starts a fresh NewsTabsFragment for that id. An empty id shows the stack's top fragment
        // again if there is one, and otherwise launches a new screen with the empty id.
        BaseActivity currentActivity = getConfig().getCurrentActivity();
        BaseFragment currentFragment = currentActivity.getCurrentFragment();
        // Already on the news tabs with no specific id requested, so there is nothing to change.
        if (currentFragment instanceof NewsTabsFragment && id.isEmpty())
            return;
        Stack<Fragment> stack = getDetailStack();
        // Leaving an article clears the stack, so an empty id then launches a fresh news tabs
        // screen instead of bringing the article back.
        if (currentFragment instanceof ArticleFragment) {
            stack.clear();
        }
        if (!id.isEmpty()) {
            stack.clear();
            currentActivity.launchFragments(stack, new NewsTabsFragment(), createOptions(), createNewsRequest(id));
        } else {
            if (stack.isEmpty())
                currentActivity.launchFragments(stack, new NewsTabsFragment(), createOptions(), createNewsRequest(id));
            else
                currentActivity.replaceFragment(stack, stack.lastElement(), true);
        }
    }

    /**
     * Opens the article for id on the detail stack, with video links inside it routed through
     * openUrl. The tab_id argument is set only when url is non-null; otherwise the fragment gets
     * no arguments.
     */
    void showTabScreen(String url, String id) {

        ArticleFragment articleFragment = new ArticleFragment();
        articleFragment.setVideoClickListener(url1 -> openUrl(url1));
        final Bundle bundle = new Bundle();
        if (url != null) {
            bundle.putString("tab_id", url);
            articleFragment.setArguments(bundle);
        }
        Stack<Fragment> stack = getDetailStack();
        // Consecutive articles replace each other: when an article is on top, the whole stack, not
        // just the top entry, is emptied before the new one is pushed.
        if (!stack.isEmpty() && stack.lastElement() instanceof ArticleFragment)
            stack.clear();
        getConfig().getCurrentActivity().launchFragments(stack, articleFragment, createOptions(), createArticleRequest(id));

    }

    /**
     * Chooses the player for a video link. Links on the YouTube host, over http or https, go to
     * the YouTube screen with an extracted id; anything else goes to the full-screen player with
     * the URL unchanged.
     */
    private void openUrl(String url) {

        String videoId = null;
        if (url.contains("http://www.youtube.com/") || url.contains("https://www.youtube.com/")) {

            // The id is the last path segment cut at its query. For a link ending
            // "/embed/xyz?rel=0", the tail after the last slash is "xyz?rel=0", and cutting at "?"
            // leaves "xyz".
            videoId = url.substring(url.lastIndexOf('/') + 1, url.length());
            videoId = videoId.substring(0, videoId.indexOf("?"));
        }

        if (videoId != null)
            openYoutube(videoId);
        else
            openFullScreenVideo(url);
    }

    private void openYoutube(String videoId) {

        // Built from the current activity and started without extra flags, unlike the news-block
        // path in onNewsClick.
        final Intent intent = new Intent(getConfig().getCurrentActivity(), YoutubeActivity.class);
        intent.putExtra("videoId", videoId);
        getConfig().getCurrentActivity().startActivity(intent);
    }

    private void openFullScreenVideo(String videoUrl) {

        // The link is passed under the "video_url" extra, while YouTube ids are passed under
        // "videoId".
        final Intent intent = new Intent(getConfig().getCurrentActivity(), FullScreenVideoActivity.class);
        intent.putExtra("video_url", videoUrl);
        getConfig().getCurrentActivity().startActivity(intent);
    }

    // endregion

    // region Games

    void showGames() {
        // Shows the games board on the stack returned by unregisterReceivers, and does nothing if
        // the board is already current. Coming from a game detail screen clears the stack so a new
        // board is launched. Otherwise an existing top fragment is shown again, and only an empty
        // stack gets a new GamesBoardScreen.
        BaseActivity currentActivity = getConfig().getCurrentActivity();
        BaseFragment currentFragment = currentActivity.getCurrentFragment();
        if (currentFragment instanceof GamesBoardScreen)
            return;
        Stack<Fragment> stack = unregisterReceivers();
        if (currentFragment instanceof GameAreaFragment) {
            stack.clear();
        }
        if (stack.isEmpty())
            currentActivity.launchFragments(stack, new GamesBoardScreen(), createOptions());
        else
            currentActivity.replaceFragment(stack, stack.lastElement(), true);
    }

    /**
     * Opens a game's detail area. As with articles, a game detail already on top causes the whole
     * stack to be cleared first. A null id leaves the fragment without arguments but is still
     * passed to createGameRequest.
     */
    void showGameDetails(String id) {
        GameAreaFragment gameAreaFragment = new GameAreaFragment();
        Bundle bundle = new Bundle();
        if (id != null) {
            bundle.putString("game_id", id);
            gameAreaFragment.setArguments(bundle);
        }
        Stack<Fragment> stack = unregisterReceivers();
        if (!stack.isEmpty() && stack.lastElement() instanceof GameAreaFragment) {
            stack.clear();
        }
        getConfig().getCurrentActivity().launchFragments(stack, gameAreaFragment, createOptions(), createGameRequest(id));
    }

    /**
     * Wires a game area fragment to the shared screenListener, so its tab and refresh loads go
     * through createGameAreaRequest. The argument must be a BaseMaccabiFragment or the cast
     * throws; the same object is returned.
     */
    public BaseFragment configureGameArea(BaseFragment fragment) {

        BaseMaccabiFragment baseFragment = (BaseMaccabiFragment) fragment;
        baseFragment.setListener(screenListener);

        return baseFragment;
    }

    // endregion

    // region Players

    public MyTeamFragment createNewsScreen() {

        // Builds the team screen. Player taps open that player's profile, and in-page loads use
        // the shared screenListener.
        MyTeamFragment myTeamFragment = new MyTeamFragment();
        myTeamFragment.setPlayerClickListener(s -> showPlayer(s));
        myTeamFragment.setListener(screenListener);

        return myTeamFragment;
    }

    void showPlayers() {
        // Launches the team tabs on the temp stack unless they are already current. The request
        // carries an empty website id and no VideoListener, so its result is not delivered through
        // a callback here.
        BaseActivity currentActivity = getConfig().getCurrentActivity();
        BaseFragment currentFragment = currentActivity.getCurrentFragment();
        if (currentFragment instanceof TeamTabsFragment) {
            return;
        }
        TeamTabsFragment teamFragment = new TeamTabsFragment();
        currentActivity.launchFragments(getTempStack(), teamFragment, createOptions(), createMyTeamRequest("", null));
    }

    void showVoting() {
        // Opens the history of best-player votes on the login flow's back stack. Choosing a
        // previous game runs checkBestPlayers for it, which decides between voting and results.
        // The history request's callbacks are empty.
        BestPlayersHistoryFragment fragment = new BestPlayersHistoryFragment();
        fragment.setOnPreviousGameClickListener(id -> checkBestPlayers(id));
        BaseActivity currentActivity = getConfig().getCurrentActivity();
        currentActivity.launchFragments(getConfig().getLoginFlow().getBackStackRef(), fragment, new AppOptions(false, true, false),
                createBestPlayersHistoryRequest());
    }

    private void showPlayer(String id) {

        // Each call pushes a new player screen onto the temp stack without clearing it.
        Stack<Fragment> stack = getTempStack();
        getConfig().getCurrentActivity().launchFragments(stack, new PlayerFragment(), createOptions(), createPlayerRequest(id));
    }

    void showPollScreen() {

        // Launches the event schedule unless it is already current, loading events for id "0" with
        // default options. Later per-event loads from the fragment go through loadBestPlayers with
        // their own listener.
        BaseActivity currentActivity = getConfig().getCurrentActivity();
        BaseFragment currentFragment = currentActivity.getCurrentFragment();
        if (currentFragment instanceof EventScheduleFragment) {
            return;
        }
        EventScheduleFragment voteFragment = new EventScheduleFragment();
        voteFragment.setLazyLoadListener((s, bestPlayersListener) -> loadBestPlayers(s, bestPlayersListener));
        currentActivity.launchFragments(getTempStack(), voteFragment, createOptions(), createMatchesRequest());
    }

    private void loadBestPlayers(String id, BestPlayersListener listener) {

        // Sends the events request for one id with RequestOptions(false, true, true). The result
        // returns through the listener's onBestPlayers.
        RequestOptions options = new RequestOptions(false, true, true);
        getConfig().createRequestManager().sendRequest(createMatchesRequestWith(id, options, listener));
    }

    void checkBestPlayers(String id) {

        // Fetches the vote state for the event and routes on it; request errors are ignored.
        getConfig().createRequestManager().sendRequest(createBestPlayersRequest(id, new TypedRequestSender() {

            @Override
            public void send(String s, BaseServerRequest request, BaseResponse.ErrorInfo errorInfo) {

            }

            @Override
            public void sendTyped(String s, BaseServerRequest request, BaseResponse response) {

                VoteState voteState = (VoteState) response;
                // The voting screen opens only while the user has not voted and the end time is at
                // or after the current time from DateFormatter. With voteEndsMs 2000, a current
                // time of 1500 and no vote, voting opens. An end of 1000, or any cast vote, shows
                // the results.
                if (!voteState.isVoted() && voteState.getVoteEndsMs() >= DateFormatter.getCurrentTime(getConfig())) {
                    showVotingScreen(voteState);
                } else {
                    showBestPlayersScreen(voteState);
                }
            }
        }));
    }

    private void showBestPlayersScreen(VoteState voteState) {
        // Results screen, pushed on the login flow's back stack with the vote state under
        // "getBestPlayers". Its previous-games link reopens the history through showVoting.
        PlayersRatingFragment ratingFragment = new PlayersRatingFragment();
        ratingFragment.setPreviousGamesListener(() -> showVoting());
        Bundle bundle = new Bundle();
        bundle.putSerializable("getBestPlayers", voteState);
        ratingFragment.setArguments(bundle);
        BaseActivity currentActivity = getConfig().getCurrentActivity();
        currentActivity.launchFragmentInStack(getConfig().getLoginFlow().getBackStackRef(), ratingFragment, new AppOptions(false, true, false));
    }

    private void showVotingScreen(VoteState voteState) {

        // Voting screen, on the same back stack and with the same argument key as the results
        // screen. The chosen player goes to submitVote together with the event id.
        final ChooseBestPlayerFragment voteFragment = new ChooseBestPlayerFragment();
        final Bundle bundle = new Bundle();
        bundle.putSerializable("getBestPlayers", voteState);
        voteFragment.setArguments(bundle);
        voteFragment.setVoteListener((s, s1) -> submitVote(s, s1));
        getConfig().getCurrentActivity().launchFragmentInStack(getConfig().getLoginFlow().getBackStackRef(), voteFragment, new AppOptions(false, true, false));
    }

    private void submitVote(final String eventId, String selectedPlayer) {
        // Submits the vote. Failures are ignored, and only a successful response moves on.
        getConfig().createRequestManager().sendRequest(createSelectBestPlayerRequest(eventId, selectedPlayer, new TypedRequestSender() {
            @Override
            public void send(String s, BaseServerRequest request, BaseResponse.ErrorInfo errorInfo) {

            }

            @Override
            public void sendTyped(String s, BaseServerRequest request, BaseResponse response) {

                LoginFlow loginFlow = getConfig().getLoginFlow();
                // Pops the top of the login flow's back stack, normally the voting screen pushed
                // by showVotingScreen, before anything else is shown.
                loginFlow.getBackStackRef().pop();
                // An active user goes straight to the reloaded vote state. Any other user first
                // sees a thank-you popup offering the login screen.
                if (loginFlow.getUser().isActive()) {
                    checkBestPlayers(eventId);
                } else {
                    final TranslationManager translations =
                            getConfig().createProcessManager().getConfig();
                    // The first lambda receives the dialog and does nothing; the second receives
                    // which button was pressed.
                    loginFlow.showPopup(R.drawable.ball_v,
                            translations.resolve("thanks_voting_title", R.string.thanks_voting_title),
                            translations.resolve("login_popup_text", R.string.login_popup_text),
                            translations.resolve("open_login_screen_btn", R.string.open_login_screen_btn),
                            translations.resolve("close_login_popup_btn", R.string.close_login_popup_btn),
                            baseDialog -> {

                            },
                            (dialogInterface, isPositive) -> {

                                // Only the positive button reloads the results. Dismissing leaves
                                // the current screen in place.
                                if (isPositive) {
                                    checkBestPlayers(eventId);
                                }
                            });
                }
            }
        }));

    }

    // endregion

    // region Support

    void showContactScreen() {

        // Opens the contact form on the temp stack unless it is already current. The form's five
        // values go to sendContact in positional order: category, message, name, email, phone.
        BaseActivity currentActivity = getConfig().getCurrentActivity();
        BaseFragment currentFragment = currentActivity.getCurrentFragment();
        if (currentFragment instanceof ContactUsFragment) {
            return;
        }
        ContactUsFragment contactUsFragment = new ContactUsFragment();
        contactUsFragment.setContactListener((s, s1, s2, s3, s4) -> sendContact(s, s1, s2, s3, s4));
        currentActivity.launchFragmentInStack(getTempStack(), contactUsFragment, createOptions());
    }

    // endregion

    // region Methods that support calendar reminders

    void addCalendarReminder(final String title, final long startTime, final long endTime) {

        // Adds a calendar event for a reminder. With both calendar permissions, it skips the
        // insert when an event already lies inside the time window, and otherwise inserts into the
        // primary calendar and confirms with a toast. Without the permissions, it requests both
        // and saves the arguments for the permission callback.
        final int readPermission = ContextCompat.checkSelfPermission(appContext, Manifest.permission.READ_CALENDAR);
        final int writePermission = ContextCompat.checkSelfPermission(appContext, Manifest.permission.WRITE_CALENDAR);
        if (readPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED) {

            // first, check if this event already exist
            final String[] COLUMNS = new String[]{
                    CalendarContract.Events._ID,
                    CalendarContract.Events.TITLE,
                    CalendarContract.Events.DTSTART,
                    CalendarContract.Events.DTEND
            };

            // Matches events lying wholly within the window. For start 1000 and end 5000, the
            // clause reads "(( dtstart >= 1000 ) AND ( dtend <= 5000 ))", so an event from 2000 to
            // 4000 counts as existing but one from 500 to 4000 does not.
            final String selection = "(( " + CalendarContract.Events.DTSTART + " >= " + startTime + " ) AND ( "
                    + CalendarContract.Events.DTEND + " <= " + endTime + " ))";

            final ContentResolver cr = appContext.getApplicationContext().getContentResolver();
            final Cursor cursor = cr.query(CalendarContract.Events.CONTENT_URI, COLUMNS, selection, null, null);
            // A null cursor skips the duplicate check, and the event is inserted.
            if (cursor != null) {
                boolean eventExist = false;
                // Only the first row is inspected; a non-empty _ID there counts as an existing
                // event.
                if (cursor.moveToFirst()) {
                    final String existingId = cursor.getString(0);
                    if (existingId != null && !existingId.isEmpty()) {
                        eventExist = true;
                    }
                }
                // Closed before the early return, so the cursor is released on both paths.
                cursor.close();
                if (eventExist) {
                    final TranslationManager translations =
                            getConfig().createProcessManager().getConfig();
                    Toast.makeText(getConfig(), translations.resolve("remind_me_exist",
                            R.string.remind_me_exist), Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // if we came here, than the calendar event does not exist
            final ContentValues event = new ContentValues();
            // The calendar id comes from findPrimaryCalendarId, which falls back to 1.
            event.put(CalendarContract.Events.CALENDAR_ID, findPrimaryCalendarId());
            event.put(CalendarContract.Events.DTSTART, startTime);
            event.put(CalendarContract.Events.DTEND, endTime);
            event.put(CalendarContract.Events.TITLE, title);
            // The Calendar provider requires a time zone for non-recurring inserts; the device's
            // default zone id is used.
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            event.put(CalendarContract.Events.ALL_DAY, false);

            final ContentResolver context = appContext.getApplicationContext().getContentResolver();
            context.insert(CalendarContract.Events.CONTENT_URI, event);

            final TranslationManager translations =
                    getConfig().createProcessManager().getConfig();
            Toast.makeText(getConfig(), translations.resolve("remind_me_success",
                    R.string.remind_me_success), Toast.LENGTH_SHORT).show();

        } else {

            // Both permissions are requested under code 10010, the value
            // onRequestPermissionsResult checks. The answer arrives later through that callback,
            // so the event is kept in fields for the retry.
            ActivityCompat.requestPermissions(appContext.getCurrentActivity(),
                    new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR},
                    10010);
            eventTitle = title;
            eventStart = startTime;
            eventEnd = endTime;
        }
    }

    private int findPrimaryCalendarId() {

        // Scans all calendars and returns the first one whose IS_PRIMARY is "1". If none is
        // flagged, the last row's id remains; with no rows, no cursor or no read permission, the
        // default 1 is returned. For rows (3,"0"), (7,"1"), (9,"0") the result is 7; for (3,"0"),
        // (9,"0") it is 9.
        int calendarId = 1;
        final String[] projection = new String[]{
                CalendarContract.Calendars._ID,
                CalendarContract.Calendars.ACCOUNT_NAME,
                CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
                CalendarContract.Calendars.OWNER_ACCOUNT,
                CalendarContract.Calendars.IS_PRIMARY
        };
        final Uri uriCal = CalendarContract.Calendars.CONTENT_URI;
        final int permission = ActivityCompat.checkSelfPermission(getConfig().getApplicationContext(), Manifest.permission.READ_CALENDAR);
        if (permission == PackageManager.PERMISSION_GRANTED) {
            final ContentResolver cr = getConfig().getContentResolver();
            final Cursor cur = cr.query(uriCal, projection, null, null, null);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    do {
                        // Index 0 is _ID and index 4 is IS_PRIMARY, following the projection
                        // order. The id is stored before the test, so the loop breaks with the
                        // primary id already set.
                        calendarId = (int) cur.getLong(0);
                        final String value = cur.getString(4);
                        if (value != null) {
                            if (value.equals("1")) {
                                // found the calendarId
                                break;
                            }
                        }
                    } while (cur.moveToNext());
                }
                cur.close();
            }

        }

        return calendarId;
    }

    // endregion

    public interface BestPlayersListener extends RequestSender {

        /**
         * Receives the event list from createMatchesRequestWith; that request does not forward its
         * errors here.
         */
        void onBestPlayers(EventList matches);
    }

    // region ScreenListener

    public interface ScreenListener {

        /**
         * Loads one tab's page; the response comes back tagged TAB_LOAD.
         */
        void onPageLoad(String tabId, ContentScreen.ResponseListener listener);

        /**
         * Loads team content for a tab id, delivered as a TabSection.
         */
        void onVideoSelected(String s, VideoListener listener);

        /**
         * Loads a game area for a screen id and tab id; forceRefresh is passed back to the
         * GameAreaListener.
         */
        void onGameAreaRequested(String s, String s1, GameAreaListener listener, boolean forceRefresh);
    }

    public interface GameAreaListener {

        /**
         * forceRefresh repeats the value the request was created with.
         */
        void onGameArea(TabDetail article, boolean forceRefresh);
    }

    public interface VideoListener {

        /**
         * Receives the MyTeamRequest result cast to TabSection.
         */
        void onVideo(TabSection tab);
    }


    // endregion

    public interface AllGamesListener extends RequestSender {
        /**
         * Fed by every games request: results arrive here, and failures through the inherited
         * send.
         */
        void onAllGames(BoardsHolder response);
    }

    // region ScreenListener

    private final ScreenListener screenListener = new ScreenListener() {
        // Shared by main screens, game area fragments and the team screen. Each callback builds
        // the matching request and sends it at once.
        @Override
        public void onGameAreaRequested(String screenId, String tabId, GameAreaListener listener, boolean forceRefresh) {
            ScreenNavigator.this.getConfig().createRequestManager()
                    .sendRequest(createGameAreaRequest(screenId, tabId, listener, forceRefresh));
        }

        @Override
        public void onPageLoad(String tabId, ContentScreen.ResponseListener listener) {

            // Tab loads pass an empty screen id, unlike DataSource.loadPage, which supplies one.
            ScreenNavigator.this.getConfig().createRequestManager().sendRequest(createLazyRequest(tabId, "", RefreshMode.TAB_LOAD, listener));
        }

        @Override
        public void onVideoSelected(String tabId, VideoListener listener) {

            ScreenNavigator.this.getConfig().createRequestManager().sendRequest(createMyTeamRequest(tabId, listener));
        }
    };

    // endregion

    // region Requests

    private HomePageRequest createHomePageRequest(ContentScreen.DataLoadListener listener) {
        // Home page data is always fetched with the cache off. Errors are dropped, and with a null
        // listener the result is ignored.
        RequestOptions options = new RequestOptions();
        options.setUseCache(false);
        return new HomePageRequest(options, new TypedRequestSender() {
            @Override
            public void send(String s, BaseServerRequest request, ErrorInfo errorInfo) {

            }

            @Override
            public void sendTyped(final String s, BaseServerRequest request, final BaseResponse homepageData) {
                if (listener != null)
                    listener.onDataLoaded((HomepageList) homepageData);
            }
        });
    }

    private BestPlayersHistoryRequest createBestPlayersHistoryRequest() {
        // Both callbacks are empty, so nothing here reacts to the history result.
        return new BestPlayersHistoryRequest(new TypedRequestSender() {
            @Override
            public void send(String s, BaseServerRequest baseServerRequest, ErrorInfo error) {

            }

            @Override
            public void sendTyped(String s, BaseServerRequest baseServerRequest, BaseResponse response) {

            }
        });
    }

    private PlayerRequest createPlayerRequest(String id) {
        // Both callbacks are empty, so player data is not handled here.
        return new PlayerRequest(id, new TypedRequestSender() {
            @Override
            public void send(String s, BaseServerRequest baseServerRequest, ErrorInfo errorInfo) {

            }

            @Override
            public void sendTyped(String s, BaseServerRequest baseServerRequest, BaseResponse response) {

            }
        });
    }

    private SendContactRequest createContactRequest(String category, String message, String name, String email, String phone) {

        // On success, a translated confirmation toast is shown and the app returns to the main
        // screen; failures are ignored.
        return new SendContactRequest(category, message, name, email, phone, new TypedRequestSender() {
            @Override
            public void send(String s, BaseServerRequest baseServerRequest, ErrorInfo error) {

            }

            @Override
            public void sendTyped(String s, BaseServerRequest baseServerRequest, BaseResponse response) {
                Toast.makeText(getConfig(), getConfig().createProcessManager().getConfig().resolve
                        ("contact_success_message", R.string.contact_success_message), Toast.LENGTH_SHORT).show();
                ScreenNavigator.this.showMainScreen();

            }
        });
    }

    private void sendContact(String category, String message, String name, String email, String phone) {

        getConfig().createRequestManager().sendRequest(createContactRequest(category, message, name, email, phone));
    }

    /**
     * Entry point for the games board: the given listener and all registered AllGamesListeners
     * receive the result.
     */
    public void sendGamesRequest(GamesBoardScreen.OnAllGamesListener listener) {
        getConfig().createRequestManager().sendRequest(createGamesRequest(listener));
    }

    private GamesRequest createGamesRequest(GamesBoardScreen.OnAllGamesListener listener) {

        // Success goes first to the direct listener, if any, then to all registered listeners.
        // Failure goes only to the registered listeners.
        return new GamesRequest(new TypedRequestSender() {
            @Override
            public void send(String extra, BaseServerRequest baseRequest, BaseResponse.ErrorInfo error) {
                notifyError(extra, baseRequest, error);
            }

            @Override
            public void sendTyped(String s, BaseServerRequest baseServerRequest, BaseResponse response) {
                if (listener != null)
                    listener.OnAllGames((BoardsHolder) response);
                notifyAllGames((BoardsHolder) response);

            }
        });
    }

    private GameAreaRequest createGameRequest(String id) {
        // Initial game detail load: empty tab id, no listener and no forced refresh.
        return createGameAreaRequest(id, "", null, false);
    }

    private GameAreaRequest createGameAreaRequest(String screenId, String tabId, GameAreaListener listener,
                                                  final boolean forceRefresh) {
        // Errors are logged from the error's content; successful responses are cast to TabDetail.
        return new GameAreaRequest(screenId, tabId, forceRefresh, new TypedRequestSender() {
            @Override
            public void send(String s, BaseServerRequest baseServerRequest, ErrorInfo errorInfo) {
                Logger.logError(errorInfo.getContent());
            }

            @Override
            public void sendTyped(String s, BaseServerRequest baseServerRequest, BaseResponse response) {

                if (listener != null)
                    listener.onGameArea((TabDetail) response, forceRefresh);
            }
        });
    }

    private NewsRequest createNewsRequest(String id) {
        // Uses the id-only constructor, so no callback is attached here.
        return new NewsRequest(id);
    }

    private NewsRequest createLazyRequest(String websiteId, String tabId, final RefreshMode refreshMode, final ContentScreen.ResponseListener listener) {
        // Both load modes share this request; refreshMode is handed back with the response so the
        // two can be told apart. Errors are dropped.
        return new NewsRequest(websiteId, tabId, new RequestOptions(false, false), new TypedRequestSender() {
            @Override
            public void send(String s, BaseServerRequest baseServerRequest, ErrorInfo errorInfo) {

            }

            @Override
            public void sendTyped(String s, BaseServerRequest baseServerRequest, BaseResponse response) {
                if (listener != null)
                    listener.onResponse((NewsTabResponse) response, refreshMode);
            }
        });
    }

    /**
     * Both callbacks are empty; the article result is not handled here.
     */
    private ArticleRequest createArticleRequest(String id) {
        return new ArticleRequest(id, new TypedRequestSender() {
            @Override
            public void send(String s, BaseServerRequest baseServerRequest, ErrorInfo errorInfo) {

            }

            @Override
            public void sendTyped(String s, BaseServerRequest baseServerRequest, BaseResponse response) {

            }
        });
    }

    private EventsRequest createMatchesRequest() {
        // The initial schedule load uses event id "0", default options and no listener.
        return createMatchesRequestWith("0", new RequestOptions(), null);
    }

    private EventsRequest createMatchesRequestWith(String eventId, RequestOptions options, final BestPlayersListener listener) {
        // Results, cast to EventList, go to the listener's onBestPlayers when it is non-null;
        // errors are dropped.
        return new EventsRequest(eventId, options, new TypedRequestSender() {
            @Override
            public void send(String s, BaseServerRequest baseServerRequest, ErrorInfo errorInfo) {

            }

            @Override
            public void sendTyped(String s, BaseServerRequest baseServerRequest, BaseResponse response) {

                if (listener != null)
                    listener.onBestPlayers((EventList) response);
            }
        });
    }

    private MyTeamRequest createMyTeamRequest(String websiteId, final VideoListener listener) {
        // The result, cast to TabSection, goes to the VideoListener if one was given; showPlayers
        // passes none.
        return new MyTeamRequest(websiteId, new TypedRequestSender() {
            @Override
            public void send(String s, BaseServerRequest baseServerRequest, ErrorInfo errorInfo) {

            }

            @Override
            public void sendTyped(String s, BaseServerRequest baseServerRequest, BaseResponse response) {

                if (listener != null)
                    listener.onVideo((TabSection) response);
            }
        });
    }

    private BestPlayersRequest createBestPlayersRequest(String id, final TypedRequestSender listener) {
        // Wraps the caller's sender so both error and success are forwarded when it is non-null.
        // checkBestPlayers acts only on sendTyped.
        return new BestPlayersRequest(id, new TypedRequestSender() {
            @Override
            public void send(String s, BaseServerRequest baseServerRequest, ErrorInfo errorInfo) {

                if (listener != null)
                    listener.send(s, baseServerRequest, errorInfo);
            }

            @Override
            public void sendTyped(String s, BaseServerRequest baseServerRequest, BaseResponse response) {

                if (listener != null)
                    listener.sendTyped(s, baseServerRequest, response);
            }
        });
    }

    /**
     * Same forwarding wrapper as createBestPlayersRequest, for the vote submission.
     */
    private SelectBestPlayerRequest createSelectBestPlayerRequest(String id, String playerId, final TypedRequestSender listener) {
        // submitVote's success handling runs from the forwarded sendTyped.
        return new SelectBestPlayerRequest(id, playerId, new TypedRequestSender() {
            @Override
            public void send(String s, BaseServerRequest baseServerRequest, ErrorInfo errorInfo) {

                if (listener != null)
                    listener.send(s, baseServerRequest, errorInfo);
            }

            @Override
            public void sendTyped(String s, BaseServerRequest baseServerRequest, BaseResponse response) {

                if (listener != null)
                    listener.sendTyped(s, baseServerRequest, response);
            }
        });
    }

    // endregion
}
