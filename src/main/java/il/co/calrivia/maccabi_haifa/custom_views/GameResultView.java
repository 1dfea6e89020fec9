/*
 * Game card that shows the league, date, time, both teams with icons, a status label and a centre
 * text, all filled from a GameItem2 by bind. bind compares the application's current time with the
 * start time. Before kick-off it shows the "starts" label with the kick-off time in the centre.
 * After kick-off the label depends on the played flag, and the centre shows the score. The
 * smallerText flag replaces the date row with the venue and the time row with a short date.
 */
package il.co.calrivia.maccabi_haifa.custom_views;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.imagecache.ImageHelper;
import il.co.calrivia.managers.DateFormatter;
import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.maccabi_haifa.model.GameItem2;
import il.co.calrivia.ui.TranslationManager;

public class GameResultView extends RelativeLayout {

    private TextView leagueText;
    private TextView timeText;
    private TextView awayTeamText;
    private TextView dateText;
    private TextView homeTeamText;
    private TextView middleText;
    private TextView gameEndedText;

    private AppCompatImageView awayIcon;
    private AppCompatImageView homeIcon;

    public GameResultView(Context context) {
        super(context);
        initViews();
    }

    public GameResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GameResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_game_result, this);

        // In layout preview the view is inflated but the fields stay null, so bind must not be
        // called there.
        if (!isInEditMode()) {
            leagueText = (TextView) findViewById(R.id.tvLeague);
            dateText = (TextView) findViewById(R.id.tvDate);
            timeText = (TextView) findViewById(R.id.tvTime);

            homeIcon = (AppCompatImageView) findViewById(R.id.ivHomeIcon);
            homeTeamText = (TextView) findViewById(R.id.tvHomeTeam);

            middleText = (TextView) findViewById(R.id.tvMiddleText);

            awayIcon = (AppCompatImageView) findViewById(R.id.ivAwayIcon);
            awayTeamText = (TextView) findViewById(R.id.tvAwayTeam);

            gameEndedText = (TextView) findViewById(R.id.tvGameEnded);
        }
    }

    public void bind(final GameItem2 gameItem, BaseApplication application, boolean smallerText) {
        // A null item returns at once and leaves whatever was bound before.
        if (gameItem != null) {
            leagueText.setText(gameItem.getBoardName());
        } else {
            return;
        }

        long dateInMillis = gameItem.getStartTime();
        // The full form joins the formatted date, a comma and a day.month value with no leading
        // zeros; the smaller form shows the venue instead.
        String date = smallerText ? gameItem.getPlaceOfGame() : DateFormatter.formatDate(dateInMillis) + ", " + DateFormatter.format(dateInMillis, "d.M");
        dateText.setText(date);

        CharSequence time = DateFormatter.format(dateInMillis, "HH:mm");
        // The time is still computed in the smaller form because the centre text uses it before
        // kick-off.
        timeText.setText(smallerText ? DateFormatter.format(dateInMillis, "d.M.yy") : time);

        homeTeamText.setText(gameItem.getTeamAName());
        awayTeamText.setText(gameItem.getTeamBName());

        ImageHelper.loadImage(gameItem.getTeamAIcon(), homeIcon);
        ImageHelper.loadImage(gameItem.getTeamBIcon(), awayIcon);

        TranslationManager translationManager = application.createProcessManager().getConfig();
        long now = DateFormatter.getCurrentTime(application);
        long startTime = gameItem.getStartTime();

        // Becomes true as soon as the current time passes the start time, with no minute margin.
        boolean isOneMinuteOldGame = now > startTime;
        boolean isPlayed = gameItem.isPlayed();
        // State 0 means not started, 1 means started but not marked played, and 2 means started
        // and played.
        int state = isOneMinuteOldGame ? (isPlayed ? 2 : 1) : 0;
        gameEndedText.setText(
                state == 0 ? translationManager.resolve("game_starts", R.string.game_starts) :
                        state == 1 ? translationManager.resolve("game_team_vs_team", R.string.game_team_vs_team) :
                                translationManager.resolve("ended_game", R.string.ended_game));

        // The score lists team B first: team A with 2 and team B with 1 shows "1:2".
        middleText.setText(
                state == 0 ? time : new StringBuilder(gameItem.getTeamBScore() + ":" + gameItem.getTeamAScore()));
    }
}
