/*
 * Shows one player's profile: a media gallery, personal details, season statistics, a biography
 * rendered from HTML, and a shirt-purchase image that opens a link. The Player comes from the
 * "getPlayer" DataResponse in the restored extras, and every view hook reads that field, so
 * restoreState must have set it before initViews and the later hooks run. View lookup, labelling,
 * theming and gallery setup happen only while isFirstView() is true. With more than one gallery
 * item, a Timer posts page changes to the main thread so the pager swings between its first and
 * last page until the user drags it or the fragment is destroyed.
 */
package il.co.calrivia.maccabi_haifa.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import il.co.calrivia.custom_views.InmanagePagerView;
import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.maccabi_haifa.adapter.PlayerGalleryAdapter;
import il.co.calrivia.maccabi_haifa.data.Player;
import il.co.calrivia.maccabi_haifa.response.DataResponse;
import il.co.calrivia.managers.ProcessController;
import il.co.calrivia.managers.UrlHandler;
import il.co.calrivia.imagecache.ImageHelper;
import il.co.calrivia.ui.TranslationManager;
import il.co.calrivia.widgets.InManageButton;
import il.co.calrivia.widgets.InManageTextView;

import java.util.Timer;
import java.util.TimerTask;

public class PlayerFragment extends BaseMaccabiFragment {

    // views
    private InmanagePagerView galleryPager;
    /**
     * Each of these three row views holds its own tvHeadline and tvContent children, which
     * applyLocalizedStrings looks up inside the row and fills.
     */
    private View ageView;
    private View heightView;
    private View nationalityView;
    private InManageTextView shirtNumberText;
    private InManageTextView nameText;
    private InManageTextView roleText;
    private InManageTextView gamesHeadlineText;
    private InManageTextView gamesText;
    private InManageTextView yellowCardsHeadlineText;
    private InManageTextView yellowCardsText;
    private InManageTextView goalsHeadlineText;
    private InManageTextView goalsText;
    private InManageTextView redCardsHeadlineText;
    private InManageTextView redCardsText;
    private InManageTextView assistsHeadlineText;
    private InManageTextView assistsText;
    private InManageTextView aboutText;
    private InManageTextView shirtPurchaseHeadlineText;
    private AppCompatImageView shirtPurchaseImage;
    private InManageButton shirtPurchaseButton;
    private RelativeLayout nameContainer;
    @Override
    protected ActionBarType getActionBarType(ProcessController processController) {
        ActionBarType actionBarType = ActionBarType.ACTION_BAR_INNER;
        actionBarType.setLabel(processController.getConfig().resolve("my_team_header_title", R.string.my_team_header_title));
        return actionBarType;
    }

    // models
    private Player player;

    // auto scroll
    private int currentPage;
    private int scrollInterval;
    /**
     * True while auto-scroll is heading back toward page 0.
     */
    private boolean reversing;
    /**
     * Null when auto-scroll was never started or has been stopped by a drag or by onDestroy.
     */
    private Timer scrollTimer;
    /**
     * Media count minus one, set only when there are at least two items; advancePage turns back on
     * reaching it.
     */
    private int lastPageIndex;

    @Override
    protected void restoreState(Bundle extras) {
        super.restoreState(extras);
        // The view hooks dereference player, so the extras must carry a non-null "getPlayer"
        // response; otherwise the field stays null.
        if (extras.containsKey("getPlayer"))
        {
            DataResponse response = (DataResponse)extras.get("getPlayer");
            if (response != null)
            {
                player = response.getData();
            }
        }
    }

    @Override
    protected void initViews(View parentView) {
        if (isFirstView())
        {
            // find views
            galleryPager = (InmanagePagerView)parentView.findViewById(R.id.vPagerGallery);
            ageView = parentView.findViewById(R.id.vPlayerAge);
            heightView = parentView.findViewById(R.id.vPlayerHeight);
            nationalityView = parentView.findViewById(R.id.vPlayerNationality);
            shirtNumberText = (InManageTextView) parentView.findViewById(R.id.tvPlayerShirtNumber);
            // An empty shirt number hides its text view; getShirtNumber() must not return null
            // here.
            shirtNumberText.setVisibility(player.getShirtNumber().isEmpty() ? View.GONE: View.VISIBLE);
            nameText = (InManageTextView) parentView.findViewById(R.id.tvPlayerName);
            roleText = (InManageTextView) parentView.findViewById(R.id.tvPlayerRole);
            gamesHeadlineText = (InManageTextView) parentView.findViewById(R.id.tvGamesHeadline);
            gamesText = (InManageTextView) parentView.findViewById(R.id.tvGamesContent);
            yellowCardsHeadlineText = (InManageTextView) parentView.findViewById(R.id.tvYellowCardsHeadline);
            yellowCardsText = (InManageTextView) parentView.findViewById(R.id.tvYellowCardsContent);
            goalsHeadlineText = (InManageTextView) parentView.findViewById(R.id.tvGoalsHeadline);
            goalsText = (InManageTextView) parentView.findViewById(R.id.tvGoalsContent);
            redCardsHeadlineText = (InManageTextView) parentView.findViewById(R.id.tvRedCardsHeadline);
            redCardsText = (InManageTextView) parentView.findViewById(R.id.tvRedCardsContent);
            assistsHeadlineText = (InManageTextView) parentView.findViewById(R.id.tvAssistsHeadline);
            assistsText = (InManageTextView) parentView.findViewById(R.id.tvAssistsContent);
            aboutText = (InManageTextView) parentView.findViewById(R.id.tvPlayerAbout);
            shirtPurchaseHeadlineText = (InManageTextView) parentView.findViewById(R.id.tvShirtPurchaseHeadline);
            // The purchase headline is formatted with the player's name, so an empty name hides
            // it.
            shirtPurchaseHeadlineText.setVisibility(player.getName().isEmpty() ? View.GONE: View.VISIBLE);
            shirtPurchaseImage = (AppCompatImageView) parentView.findViewById(R.id.ivShirtPurchase);
            shirtPurchaseButton = (InManageButton) parentView.findViewById(R.id.bShirtPurchase);
            nameContainer = (RelativeLayout)parentView.findViewById(R.id.rlPlayerNameContainer);

            LinearLayout layout = (LinearLayout)parentView.findViewById(R.id.llPlayerDetailsContainer);
            // With exactly one media item the details container's padding is set to zero on all
            // sides; with any other count the layout's own padding is kept.
            if (player.getMedia().size() == 1)
            {
                layout.setPadding(0,0,0,0);
            }
        }
    }

    @Override
    protected void applyLocalizedStrings(TranslationManager translationManager) {
        if (isFirstView())
        {
            //set labels
            ((InManageTextView)ageView.findViewById(R.id.tvHeadline)).setText(translationManager.resolve("the_player_age", R.string.the_player_age));
            ((InManageTextView)ageView.findViewById(R.id.tvContent)).setText(player.getAge().equalsIgnoreCase("0") ? "": player.getAge());
            ((InManageTextView)heightView.findViewById(R.id.tvHeadline)).setText(translationManager.resolve("the_player_height", R.string.the_player_height));
            ((InManageTextView)heightView.findViewById(R.id.tvContent)).setText(player.getHeight().equalsIgnoreCase("0") ? "": player.getHeight());
            ((InManageTextView)nationalityView.findViewById(R.id.tvHeadline)).setText(translationManager.resolve("the_player_nationality", R.string.the_player_nationality));
            ((InManageTextView)nationalityView.findViewById(R.id.tvContent)).setText(player.getNationality());
            shirtNumberText.setText(player.getShirtNumber());
            nameText.setText(player.getName());
            roleText.setText(player.getPosition());
            gamesHeadlineText.setText(translationManager.resolve("the_player_games", R.string.the_player_games));
            gamesText.setText(player.getGamesInSeason());
            yellowCardsHeadlineText.setText(translationManager.resolve("the_player_yellow_cards", R.string.the_player_yellow_cards));
            yellowCardsText.setText(player.getYellowCards());
            goalsHeadlineText.setText(translationManager.resolve("the_player_goals", R.string.the_player_goals));
            goalsText.setText(player.getGoals());
            redCardsHeadlineText.setText(translationManager.resolve("the_player_red_cards", R.string.the_player_red_cards));
            redCardsText.setText(player.getRedCards());
            assistsHeadlineText.setText(translationManager.resolve("the_player_assists", R.string.the_player_assists));
            assistsText.setText(player.getAssists());
            // The biography is parsed as HTML, so markup in it is shown as styled text rather than
            // raw tags.
            aboutText.setText(Html.fromHtml(player.getAbout()));

            // The headline is the translated format string with the player's name as its argument.
            shirtPurchaseHeadlineText.setText(translationManager.getFormattedString("the_player_want_shirt_title",R.string.the_player_want_shirt_title,player.getName()));
            shirtPurchaseButton.setText(translationManager.resolve("the_player_buy_shirt_btn", R.string.the_player_buy_shirt_btn));

            ImageHelper.loadImage(player.getPurchaseImage(), shirtPurchaseImage);

            // Theme colours are applied here, inside the first-view block, so they are set once,
            // together with the views they colour.
            applyThemeColors();
        }
    }

    @Override
    protected void setupViews() {
        // The purchase image is the click target that opens the player's purchase link.
        shirtPurchaseImage.setOnClickListener(this::onShirtPurchaseClick);
    }

    private void onShirtPurchaseClick(View view) {
        // A null or empty purchase link makes the tap do nothing.
        if (player.getPurchaseLink() != null && !player.getPurchaseLink().isEmpty())
        {
            UrlHandler.getInstance(getMaccabiApp()).handleLink(player.getPurchaseLink());
        }
    }

    private void applyThemeColors() {
        // SRC_IN keeps the background drawable's shape and alpha but replaces its colour with the
        // primary colour.
        shirtPurchaseButton.getBackground().setColorFilter(getPrimaryColor(), PorterDuff.Mode.SRC_IN);
        nameContainer.setBackgroundColor(getPrimaryColor());
        shirtNumberText.setTextColor(getPrimaryColor());
    }

    @Override
    protected void onViewsReady() {
        if (isFirstView())
        {
            PlayerGalleryAdapter adapter = new PlayerGalleryAdapter(getMaccabiApp(), player.getMedia());
            galleryPager.setSelectedDotColor(getPrimaryColor());
            galleryPager.setAdapter(adapter);
            // Auto-scroll and the drag listener are set up only for two or more items; with zero
            // or one item there is nothing to cycle.
            if (player.getMedia().size() > 1) {
                lastPageIndex = player.getMedia().size() - 1;
                // The interval, in milliseconds, serves as both the first delay and the period in
                // startAutoScroll.
                scrollInterval = getMaccabiApp().getAppConfig().getSliderIntervalMs();
                startAutoScroll();
                galleryPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {
                    }

                    @Override
                    public void onPageSelected(int i) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {
                        // Stop auto scrolling once the user drags the gallery
                        if (i == ViewPager.SCROLL_STATE_DRAGGING) {
                            if (scrollTimer != null) {
                                scrollTimer.cancel();
                                scrollTimer = null;
                            }
                        }
                    }
                });
            }
        }
    }

    private void startAutoScroll() {
        // Timer runs its tasks on its own background thread, so each tick is posted to a
        // main-looper Handler before the pager is touched.
        final Handler handler = new Handler(Looper.getMainLooper());
        final Runnable update = this::advancePage;
        scrollTimer = new Timer();
        // The first tick fires after scrollInterval ms and then every scrollInterval ms; Timer
        // rejects a period of zero or less with IllegalArgumentException.
        scrollTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                handler.post(update);
            }
        }, scrollInterval, scrollInterval);
    }

    // Moves back and forth between the first and the last gallery page
    private void advancePage() {
        // Pages bounce between the ends. With 3 items (lastPageIndex 2) and currentPage starting
        // at 0, the sequence is 1, 2, then back to 1 and 0; at 0 the test currentPage > 0 fails,
        // so it goes forward again to 1.
        if (currentPage == lastPageIndex || (currentPage > 0 && reversing)) {
            reversing = true;
            currentPage--;
        } else {
            reversing = false;
            currentPage++;
        }
        // The pager is moved to the index computed above with a smooth scroll.
        galleryPager.setCurrentItemSmooth(currentPage, true);
    }


    @Override
    public void onDestroy() {
        // The null check lets this run whether auto-scroll never started, was stopped by a drag,
        // or is still running; cancelling it stops any further ticks from being scheduled.
        if (scrollTimer != null) {
            scrollTimer.cancel();
            scrollTimer = null;
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_player;
    }
}
