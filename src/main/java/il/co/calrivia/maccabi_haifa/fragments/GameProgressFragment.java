/*
 * Shows a game's summary tab: the result view, the score, a timeline of minute events, and the
 * stadium, referee and crowd panels. Data comes from the content saved in restoreState, or from
 * the listener's response, which is requested every time the tab becomes visible and is drawn on
 * the main thread. registerWithActivity builds the timeline list, and getTitleRes fills the titles
 * and score and then calls bindProgress for the three info panels. getTitleRes and bindProgress
 * dereference gameInfo, so their callers check it first or call them after a response.
 */
package il.co.calrivia.maccabi_haifa.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.maccabi_haifa.adapter.GameTimelineAdapter;
import il.co.calrivia.maccabi_haifa.custom_views.GameResultView;
import il.co.calrivia.maccabi_haifa.model.ImageItem;
import il.co.calrivia.maccabi_haifa.model.MinuteEvent;
import il.co.calrivia.maccabi_haifa.model.RefereeGameItem;
import il.co.calrivia.maccabi_haifa.navigation.ScreenNavigator;
import il.co.calrivia.maccabi_haifa.response.TabDetail;
import il.co.calrivia.imagecache.ImageHelper;
import il.co.calrivia.managers.ProcessController;
import il.co.calrivia.ui.NumberParser;
import il.co.calrivia.ui.TranslationManager;
import il.co.calrivia.widgets.InManageTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameProgressFragment extends BaseMaccabiFragment {

    private RecyclerView progressList;
    private InManageTextView titleText;
    private InManageTextView scoreText;
    private InManageTextView progressTitleText;
    private InManageTextView stadiumTitle;
    private InManageTextView refereeTitle;
    private InManageTextView crowdTitle;
    private RelativeLayout progressContainer;
    private RelativeLayout contentContainer;
    private GameResultView gameResultView;
    private View stadiumPanel;
    private View refereePanel;
    private View crowdPanel;
    private InManageTextView stadiumSubtitle;
    private InManageTextView refereeSubtitle;
    private InManageTextView crowdSubtitle;
    private ImageView stadiumIcon;
    private ImageView refereeIcon;
    private ImageView crowdIcon;

    /**
     * Summary with the scores, stadium, referee and crowd. It stays null until it is restored or
     * received, which is why applyLocalizedStrings and onViewsReady check it.
     */
    private RefereeGameItem gameInfo;
    private List<MinuteEvent> events;
    private String tabId;
    private String gameId;

    private final ScreenNavigator.GameAreaListener gameAreaListener = new ScreenNavigator.GameAreaListener() {
        @Override
        public void onGameArea(TabDetail response, boolean force) {
            // The fields are replaced on whatever thread calls back; views are changed only in the
            // posted renderGameData.
            events = response.getEvents();
            gameInfo = response.getSummary();
            new Handler(Looper.getMainLooper()).post(() -> renderGameData());
        }

        // Rebuilds the timeline, rebinds the result view, refills the texts and panels, and then
        // reveals the content.
        private void renderGameData() {
            registerWithActivity();
            gameResultView.bind(gameInfo, getMaccabiApp(), false);
            getTitleRes();
            contentContainer.setVisibility(View.VISIBLE);
        }
    };

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_game_progress;
    }

    @Override
    protected ActionBarType getActionBarType(ProcessController processController) {
        return ActionBarType.ACTION_BAR_NONE;
    }

    @Override
    protected void restoreState(Bundle savedState) {
        super.restoreState(savedState);
        if (savedState != null) {
            // The active tab gets the first response as "content", as the other tabs do.
            if (savedState.containsKey("content")) {
                TabDetail content = (TabDetail) savedState.getSerializable("content");
                if (content != null) {
                    events = content.getEvents();
                    gameInfo = content.getSummary();
                }
            }
            // setUserVisibleHint needs these ids; without tab_id it makes no request.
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
        // Unlike the composition tab, this one requests data every time it is shown, with force
        // set to false, and each response rebuilds the whole tab.
        if (isVisibleToUser) {
            if (listener != null && tabId != null)
                listener.onGameAreaRequested(gameId, tabId, gameAreaListener, false);
        }
    }

    @Override
    protected void initViews(View view) {
        contentContainer = (RelativeLayout) view.findViewById(R.id.rlContainer);
        gameResultView = (GameResultView) view.findViewById(R.id.vGameResult);
        progressContainer = (RelativeLayout) view.findViewById(R.id.rlProgressContainer);
        progressContainer.setBackgroundColor(getPrimaryColor());
        titleText = (InManageTextView) view.findViewById(R.id.tvTitle);
        scoreText = (InManageTextView) view.findViewById(R.id.tvScore);
        progressTitleText = (InManageTextView) view.findViewById(R.id.tvProgressTitle);
        progressList = (RecyclerView) view.findViewById(R.id.rvGameProgress);
        progressList.setNestedScrollingEnabled(false);
        stadiumPanel = view.findViewById(R.id.vStadium);
        refereePanel = view.findViewById(R.id.vRef);
        crowdPanel = view.findViewById(R.id.vCrowd);
        stadiumTitle = (InManageTextView) stadiumPanel.findViewById(R.id.tvTitle);
        refereeTitle = (InManageTextView) refereePanel.findViewById(R.id.tvTitle);
        crowdTitle = (InManageTextView) crowdPanel.findViewById(R.id.tvTitle);
        stadiumSubtitle = (InManageTextView) stadiumPanel.findViewById(R.id.tvSubTitle);
        refereeSubtitle = (InManageTextView) refereePanel.findViewById(R.id.tvSubTitle);
        crowdSubtitle = (InManageTextView) crowdPanel.findViewById(R.id.tvSubTitle);
        stadiumIcon = (ImageView) stadiumPanel.findViewById(R.id.ivIcon);
        refereeIcon = (ImageView) refereePanel.findViewById(R.id.ivIcon);
        crowdIcon = (ImageView) crowdPanel.findViewById(R.id.ivIcon);
    }

    @Override
    protected void applyLocalizedStrings(TranslationManager translator) {
        // getTitleRes reads gameInfo, so the texts wait for data; renderGameData fills them when
        // the data arrives.
        if (gameInfo != null) {
            getTitleRes();
        }
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected void onViewsReady() {
        // Draws restored data: the timeline when events exist and the result view when gameInfo
        // exists.
        registerWithActivity();

        if (gameInfo != null) {
            gameResultView.bind(gameInfo, getMaccabiApp(), false);
            contentContainer.setVisibility(View.VISIBLE);
        }
    }

    private void registerWithActivity() {
        // A null or empty event list hides the whole timeline section.
        if (events != null && !events.isEmpty()) {
            progressContainer.setVisibility(View.VISIBLE);
            // Inserts an empty MinuteEvent at position 0 of a copy of the response's list, so the
            // adapter gets one more item than the events received.
            List<MinuteEvent> items = new ArrayList<>(events);
            items.add(0, new MinuteEvent());

            // Each call sets a new adapter and layout manager, replacing the previous ones. With
            // five events, for example, the adapter gets six items, the empty one first.
            GameTimelineAdapter adapter = new GameTimelineAdapter(getMaccabiApp(), items);
            progressList.setLayoutManager(new LinearLayoutManager(getMaccabiApp()));

            progressList.setAdapter(adapter);
        } else {
            progressContainer.setVisibility(View.GONE);
        }
    }

    private void getTitleRes() {
        TranslationManager translator = getMaccabiApp().createProcessManager().getConfig();
        titleText.setText(translator.resolve("game_events", R.string.game_events));
        // The score text is team A's score, a colon, then team B's score; for example, 2 and 1
        // give 2:1.
        scoreText.setText(new StringBuilder(gameInfo.getTeamAScore() + ":" + gameInfo.getTeamBScore()));
        progressTitleText.setText(translator.resolve("gameplay", R.string.gameplay));
        bindProgress(translator);
    }

    /**
     * A missing value hides its panel with INVISIBLE, so the other panels keep their places.
     * A panel whose value is present is made visible again. Icons load only when the icons map has the
     * key. Stadium and referee names must be non-null.
     */
    private void bindProgress(TranslationManager translator) {
        // The icons come from the app's image map, under keys named after the panels.
        HashMap<String, ImageItem> icons = getMaccabiApp().getAppConfig().getApplicationImages();
        String stadium = gameInfo.getPlaceOfGame();
        String referee = gameInfo.getRefereeName();
        // A crowd count of 0 or below counts as missing and hides the crowd panel.
        int crowd = gameInfo.getViewersCount();

        if (!stadium.isEmpty()) {
            stadiumPanel.setVisibility(View.VISIBLE);
            stadiumSubtitle.setText(stadium);
            stadiumTitle.setText(translator.resolve("game_progress_stadium", R.string.game_progress_stadium));
            if (icons.containsKey("game_progress_stadium")) ImageHelper.loadImage(icons.get("game_progress_stadium").getImagePath(), stadiumIcon);
        } else {
            stadiumPanel.setVisibility(View.INVISIBLE);
        }

        if (!referee.isEmpty()) {
            refereePanel.setVisibility(View.VISIBLE);
            refereeSubtitle.setText(referee);
            refereeTitle.setText(translator.resolve("game_progress_referee", R.string.game_progress_referee));
            if (icons.containsKey("game_progress_referee")) ImageHelper.loadImage(icons.get("game_progress_referee").getImagePath(), refereeIcon);
        } else {
            refereePanel.setVisibility(View.INVISIBLE);
        }

        if (crowd > 0) {
            crowdPanel.setVisibility(View.VISIBLE);
            // The count goes to NumberParser.formatWithCommas as its decimal string; for example,
            // 23500 is passed as the string 23500.
            crowdSubtitle.setText(NumberParser.formatWithCommas(String.valueOf(crowd)));
            crowdTitle.setText(translator.resolve("game_progress_crowd", R.string.game_progress_crowd));
            if (icons.containsKey("game_progress_crowd")) ImageHelper.loadImage(icons.get("game_progress_crowd").getImagePath(), crowdIcon);
        } else {
            crowdPanel.setVisibility(View.INVISIBLE);
        }
    }
}
