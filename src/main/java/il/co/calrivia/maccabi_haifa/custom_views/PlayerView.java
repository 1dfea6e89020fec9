package il.co.calrivia.maccabi_haifa.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import il.co.calrivia.imagecache.ImageHelper;
import il.co.calrivia.maccabi_haifa.MaccabiApplication;
import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.maccabi_haifa.content.CompositionRow.SelectionState;
import il.co.calrivia.maccabi_haifa.model.FantasyEventItem;
import il.co.calrivia.maccabi_haifa.model.PlayerDetails;
import il.co.calrivia.maccabi_haifa.model.StatCount;
import il.co.calrivia.widgets.InManageTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows a player's image, name, score and event icons.
 */
public class PlayerView extends RelativeLayout {

    /**
     * Image whose background and scale reflect the selection state.
     */
    private ImageView playerImage;
    private RelativeLayout eventsLayout;
    private ImageView openPopUpButton;

    /**
     * Application instance used as the inflation context and as the source of the event-type
     * config.
     */
    private final MaccabiApplication app = (MaccabiApplication) MaccabiApplication.getInstance();

    private InManageTextView scoreText;
    private InManageTextView playerName;

    /**
     * Details from the last bindPlayer call; null until the first one.
     */
    private PlayerDetails lineUp;

    public PlayerView(Context context) {
        super(context);
        inflateViews();
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateViews();
    }

    /**
     * Finds the image inside the given view and clears its background. SELECTED scales it to 1.15
     * and shows either the player_on drawable, for an empty URL, or a circular image with a
     * primary-colour border of 2. CHOSEN loads a blurred image and any other state loads a plain
     * one, both at scale 1. imageUrl must not be null.
     */
    public void setSelectionState(View view, SelectionState state, String imageUrl) {
        ImageView eventIcon = (ImageView) view.findViewById(R.id.ivPlayerImage);

        eventIcon.setBackground(null);
        switch (state) {
            case SELECTED:
                float sizeFactor = 1.15f;
                if (imageUrl.isEmpty()) {
                    eventIcon.setBackgroundResource(R.drawable.player_on);
                } else {
                    ImageHelper.loadBackgroundCircular(eventIcon, imageUrl, R.color.primary_color, 2);
                }
                setImageSize(sizeFactor);
                break;
            case CHOSEN:
                loadPlayerImage(imageUrl, true);
                setImageSize(1);
                break;
            default:
                loadPlayerImage(imageUrl, false);
                setImageSize(1);
        }
    }

    private void inflateViews() {
        // Inflates with the application context rather than the context passed to the constructor.
        inflate(app, R.layout.view_player, this);

        playerImage = (ImageView) findViewById(R.id.ivPlayerImage);
        playerName = (InManageTextView) findViewById(R.id.tvPlayerName);
        scoreText = (InManageTextView) findViewById(R.id.tvScore);
        eventsLayout = (RelativeLayout) findViewById(R.id.rlEvents);
        openPopUpButton = (ImageView) findViewById(R.id.ivOpenPopUp);
    }

    public void bindPlayer(PlayerDetails lineUp) {
        // A null argument keeps the previous details, so a first call with null fails on the
        // following dereference.
        this.lineUp = lineUp == null ? this.lineUp : lineUp;

        setPlayerNameAndScore(this.lineUp.getName());

        // A missing composition type is stored back on the details as NONE before being applied.
        if (this.lineUp.getCompositionType() == null) {
            this.lineUp.setCompositionType(SelectionState.NONE);
        }
        setSelectionState(this, this.lineUp.getCompositionType(), this.lineUp.getImage());

        // With no points display, the grouped events are shown. With a points display, only the
        // last sorted event is shown and the popup button stays hidden.
        if (this.lineUp.getTotalPointsDisplay().isEmpty()) {
            HashMap<String, List<String>> byType = this.lineUp.getEventsByType();

            if (!byType.isEmpty()) {
                eventsLayout.setVisibility(View.VISIBLE);
                showEvents(byType);
            } else {
                eventsLayout.setVisibility(View.GONE);
                openPopUpButton.setVisibility(View.GONE);
            }
        } else {
            List<StatCount> sortedEvents = this.lineUp.getSortedEvents();
            if (!sortedEvents.isEmpty()) {
                eventsLayout.setVisibility(View.VISIBLE);
                // Takes the final entry of the sorted list.
                StatCount lastEvent = sortedEvents.get(sortedEvents.size() - 1);
                showLastEvent(lastEvent);
            } else {
                eventsLayout.setVisibility(GONE);
            }
            openPopUpButton.setVisibility(View.GONE);
        }
    }

    private void showEvents(HashMap<String, List<String>> byType) {
        // A single event means exactly one type holding exactly one entry: {"a":["x"]} qualifies,
        // while {"a":["x","y"]} or two keys do not.
        boolean singleEvent = byType.size() == 1 && byType.entrySet().iterator().next().getValue().size() == 1;

        // With more than one event the inline layout is hidden again, even though bindPlayer made
        // it visible, and only the popup button shows.
        eventsLayout.setVisibility(singleEvent ? VISIBLE : GONE);
        openPopUpButton.setVisibility(singleEvent ? GONE : VISIBLE);

        if (singleEvent) {
            setSingleEvent(byType.entrySet().iterator().next());
        } else {
            openPopUpButton.setVisibility(View.VISIBLE);
        }
    }

    private void showLastEvent(StatCount lastEvent) {
        ImageView eventIcon = (ImageView) eventsLayout.findViewById(R.id.ivIcon);
        InManageTextView eventText = (InManageTextView) eventsLayout.findViewById(R.id.tvMinutes);

        // An event type missing from the config map leaves the icon and text as previously bound.
        FantasyEventItem eventByType = app.getAppConfig().getGameEventTypes().get(lastEvent.getTypeId());
        if (eventByType != null) {
            ImageHelper.loadImage(eventByType.getImage(), eventIcon);
            eventText.setEnglishDirectionText(eventByType.getEventPointsDisplay());
        }
    }

    private void setSingleEvent(Map.Entry<String, List<String>> eventEntry) {
        ImageView eventIcon = (ImageView) eventsLayout.findViewById(R.id.ivIcon);
        InManageTextView eventText = (InManageTextView) eventsLayout.findViewById(R.id.tvMinutes);

        FantasyEventItem eventByType = app.getAppConfig().getGameEventTypes().get(eventEntry.getKey());
        if (eventByType != null) {
            ImageHelper.loadImage(eventByType.getImage(), eventIcon);
            // Shows the first string of the entry's list beside the type's icon.
            eventText.setText(eventEntry.getValue().get(0));
        }
    }

    /**
     * Recolours the event text and the name but not the score.
     */
    public void setTextColor(int color) {
        InManageTextView text1 = (InManageTextView) eventsLayout.findViewById(R.id.tvMinutes);
        text1.setTextColor(color);
        playerName.setTextColor(color);
    }

    public PlayerDetails getPlayerLineUp() {
        return lineUp;
    }

    public ImageView getIvPlayerImage() {
        return playerImage;
    }

    public void loadPlayerImage(String imageUrl, boolean blurred) {
        // An empty URL shows the placeholder drawable instead of loading an image.
        if (imageUrl.isEmpty()) {
            playerImage.setBackground(app.getResources().getDrawable(R.drawable.placeholder));
        } else {
            ImageHelper.loadBackground(playerImage, imageUrl, blurred);
        }
    }

    /**
     * Scales both axes by the same factor; 1 restores normal size.
     */
    public void setImageSize(float size) {
        playerImage.setScaleX(size);
        playerImage.setScaleY(size);
    }

    public void setPlayerNameAndScore(String name) {
        // Reads the score from the stored details, so lineUp must be set first, as bindPlayer
        // does.
        String score = lineUp.getTotalPointsDisplay();
        // An empty name falls back to the details' title.
        playerName.setText(name.isEmpty() ? lineUp.getTitle() : name);

        // A score of "0" counts as no score and hides the score view, while "12" is shown.
        score = score.equalsIgnoreCase("0") ? "" : score;

        if (!score.isEmpty()) {
            scoreText.setVisibility(View.VISIBLE);
            scoreText.setEnglishDirectionText(score);
        } else {
            scoreText.setVisibility(View.GONE);
        }
    }
}
