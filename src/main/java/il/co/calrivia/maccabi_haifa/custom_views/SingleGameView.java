/*
 * Draws one upcoming or started game as a card with date, hour, venue, league, both teams with
 * icons, a middle text and up to two action buttons. bind takes a MaccabiApplication and an
 * UpcomingGame. It stores the application, then colours, fills and lays out the card, and every
 * later step reads that stored application. Each button is tagged with its index into the game's
 * button list. On a click, the tag selects a deeplink, the main activity is switched to the games
 * table, and the deeplink goes to the registered listener.
 */
package il.co.calrivia.maccabi_haifa.custom_views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import il.co.calrivia.imagecache.ImageHelper;
import il.co.calrivia.managers.DateFormatter;
import il.co.calrivia.maccabi_haifa.MaccabiApplication;
import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.maccabi_haifa.activities.MainActivity;
import il.co.calrivia.maccabi_haifa.model.DeeplinkItem;
import il.co.calrivia.maccabi_haifa.model.UpcomingGame;
import il.co.calrivia.ui.ColorResolver;
import il.co.calrivia.ui.ScreenUtils;
import il.co.calrivia.ui.TranslationManager;
import il.co.calrivia.ui.ViewUtils;

import java.util.List;

public class SingleGameView extends RelativeLayout {
    private CardView cardView;
    private TextView dateText;
    private TextView hourText;
    private TextView stadiumText;
    private TextView leagueText;
    private TextView homeTeamText;
    private TextView middleText;
    private TextView awayTeamText;
    private Button gameButton;
    private Button remindMeButton;
    private View topSeparator;
    private View bottomSeparator;
    private View separator;
    private AppCompatImageView homeIcon;
    private AppCompatImageView awayIcon;
    /**
     * Field initializers run before any constructor body, so the palette and primaryColor exist
     * before initViews or bind. The context is cast to MaccabiApplication.
     */
    private final ColorResolver colorPalette = ((MaccabiApplication) getContext()).createProcessManager().onDetach();
    private final int primaryColor = colorPalette.getColor(colorPalette.getPrefix(), R.color.primary_color);
    /**
     * Null until bind runs; setColor, setText, applyLayout and click handling all dereference it.
     */
    private MaccabiApplication application;

    private OnGameSelectedListener listener;
    /**
     * Button entries for the bound game; index 0 backs gameButton and index 1 backs
     * remindMeButton.
     */
    private List<DeeplinkItem> games;

    /**
     * Receives the deeplink of whichever button was pressed.
     */
    public interface OnGameSelectedListener {
        void onGame(String id);
    }

    public SingleGameView(Context context) {
        super(context);
        initViews();
    }

    public SingleGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SingleGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.view_single_game, this);

        setTag(0);

        if (isInEditMode()) {
            return;
        }

        cardView = (CardView) findViewById(R.id.cvGame);

        dateText = (TextView) findViewById(R.id.tvDate);
        hourText = (TextView) findViewById(R.id.tvHour);
        stadiumText = (TextView) findViewById(R.id.tvStadium);
        leagueText = (TextView) findViewById(R.id.tvLeague);
        homeIcon = (AppCompatImageView) findViewById(R.id.ivHomeIcon);
        homeTeamText = (TextView) findViewById(R.id.tvHomeTeam);
        middleText = (TextView) findViewById(R.id.tvMiddleText);
        awayIcon = (AppCompatImageView) findViewById(R.id.ivAwayIcon);
        awayTeamText = (TextView) findViewById(R.id.tvAwayTeam);
        gameButton = (Button) findViewById(R.id.btnGame);
        // The tags 0 and 1 are the indexes onItemClick reads from games, so they must match the
        // order of the button list.
        gameButton.setTag(0);
        remindMeButton = (Button) findViewById(R.id.btnRemindMe);
        remindMeButton.setTag(1);
        topSeparator = findViewById(R.id.vView1);
        bottomSeparator = findViewById(R.id.vView2);
        separator = findViewById(R.id.vSeparator);
    }

    /**
     * games is assigned before setText and applyLayout because both read it, and application is
     * stored first because all three helpers use it.
     */
    public void bind(MaccabiApplication application, UpcomingGame item) {
        this.application = application;

        games = item.getButtons();

        ImageHelper.loadImage(item.getTeamAIcon(), homeIcon);
        ImageHelper.loadImage(item.getTeamBIcon(), awayIcon);

        setColor(item);
        setText(item);
        applyLayout();
    }

    /**
     * With two or more entries the card itself is disabled and the first button shrinks to 135 dp
     * so the second fits beside it. With zero or one entry the button fills the width. Height is
     * always 35 dp.
     */
    private void applyLayout() {
        OnClickListener onClickListener = v -> onItemClick(v);

        boolean hasList = games != null && games.size() > 1;

        setEnabled(!hasList);

        int buttonWidth = hasList ? ScreenUtils.dpToPx(application, 135.0F) : LayoutParams.MATCH_PARENT;
        int buttonHeight = ScreenUtils.dpToPx(application, 35.0F);
        gameButton.setLayoutParams(new LayoutParams(buttonWidth, buttonHeight));
        gameButton.setOnClickListener(onClickListener);

        remindMeButton.setOnClickListener(onClickListener);
    }

    /**
     * Clicks are ignored until a listener is set or if the tag is not an Integer. The current
     * activity is cast to MainActivity and switched to the games table before the deeplink is
     * delivered.
     */
    private void onItemClick(View view) {
        Object tag = view.getTag();

        if (listener != null && tag instanceof Integer) {
            int index = (int) tag;
            ((MainActivity) application.getCurrentActivity()).selectNavItem (R.id.navigation_games_table, false);
            listener.onGame(games.get(index).getDeeplink());
        }
    }

    /**
     * A started game gets a dark card with white text and separators. Otherwise the card is white
     * with dark text and half-opacity black separators. The date and hour icons and the game
     * button are tinted with primaryColor in both cases, and SRC_IN keeps the button shape while
     * replacing its colour.
     */
    private void setColor(UpcomingGame item) {
        boolean hasStarted = item.hasStarted();

        cardView.setCardBackgroundColor(hasStarted ? getContext().getResources().getColor(R.color.grey_38374f) : Color.WHITE);
        stadiumText.setTextColor(hasStarted ? Color.WHITE : getContext().getResources().getColor(R.color.color_231F20));
        leagueText.setTextColor(hasStarted ? Color.WHITE : getContext().getResources().getColor(R.color.color_231F20));
        middleText.setTextColor(hasStarted ? Color.WHITE : getContext().getResources().getColor(R.color.color_231F20));
        homeTeamText.setTextColor(hasStarted ? Color.WHITE : getContext().getResources().getColor(R.color.color_231F20));
        awayTeamText.setTextColor(hasStarted ? Color.WHITE : getContext().getResources().getColor(R.color.color_231F20));

        ViewUtils.tintCompoundDrawables(primaryColor, dateText, hourText);

        gameButton.getBackground().setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);

        if (hasStarted) {
            topSeparator.setBackgroundColor(Color.WHITE);
            bottomSeparator.setBackgroundColor(Color.WHITE);
            separator.setBackgroundColor(Color.WHITE);
        } else {
            topSeparator.setBackgroundColor(application.getAppResources().getColor(R.color.black_50_opacity));
            bottomSeparator.setBackgroundColor(application.getAppResources().getColor(R.color.black_50_opacity));
            separator.setBackgroundColor(application.getAppResources().getColor(R.color.black_50_opacity));
        }
    }

    private void setText(UpcomingGame game) {
        TranslationManager translations = application.createProcessManager().getConfig();
        String league = game.getBoardName();
        String stadium = game.getPlaceOfGame();
        long date = game.getStartTime();

        dateText.setText(new StringBuilder(DateFormatter.formatDayName(date)
                + ", "
                + DateFormatter.format(date, "d.M")));

        // A time of exactly 00:00 is treated as no known kick-off time, so the hour view is
        // hidden. A game set for midnight therefore shows only its date.
        String hour = DateFormatter.format(date, "HH:mm");
        if (!hour.equalsIgnoreCase("00:00")) {
            hourText.setText(hour);
            hourText.setVisibility(VISIBLE);
        } else {
            hourText.setVisibility(GONE);
        }

        leagueText.setText(league);
        stadiumText.setText(stadium);
        homeTeamText.setText(game.getTeamAName());
        awayTeamText.setText(game.getTeamBName());

        // When either the league or the stadium is empty the separator goes, and the remaining
        // text is given full width. If both are empty, both are hidden.
        if (league.isEmpty() || stadium.isEmpty()) {
            separator.setVisibility(View.GONE);
            if (league.isEmpty()) {
                leagueText.setVisibility(View.GONE);
                stadiumText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            if (stadium.isEmpty()) {
                stadiumText.setVisibility(View.GONE);
                leagueText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }

        // Once the current time passes the start time, the score shows as team B's score, a colon,
        // then team A's score. For example, A 2 and B 1 gives "1:2". Before that, the translated
        // versus text is shown.
        middleText.setText(System.currentTimeMillis() > date
                ? (game.getTeamBScore() + ":" + game.getTeamAScore())
                : translations.resolve("game_team_vs_team", R.string.game_team_vs_team));

        // An empty first title makes the button INVISIBLE rather than GONE, so it still takes its
        // space. The reminder button appears only when a second entry exists.
        if (games != null && !games.isEmpty()) {
            String title = games.get(0).getTitle();
            gameButton.setVisibility(title.isEmpty() ? View.INVISIBLE : View.VISIBLE);
            gameButton.setText(title);

            if (games.size() > 1) {
                remindMeButton.setVisibility(VISIBLE);
                remindMeButton.setText(games.get(1).getTitle());
            } else {
                remindMeButton.setVisibility(GONE);
            }
        } else {
            gameButton.setVisibility(View.INVISIBLE);
            remindMeButton.setVisibility(GONE);
        }
    }

    /**
     * Only one listener is kept; a new call replaces the previous one.
     */
    public void setOnSingleGameListener(OnGameSelectedListener listener) {
        this.listener = listener;
    }
}
