/*
 * Compound view that inflates a player layout holding an image and a name label, then fills them
 * through setPlayerInfo. Both constructors run initViews, so the child references and the black
 * text colour are in place before any caller binds data. setPlayerInfo loads the image as a sized
 * background, sets the name and switches the name's typeface style by the active flag.
 */
package il.co.calrivia.maccabi_haifa.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import il.co.calrivia.imagecache.ImageHelper;
import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.widgets.InManageTextView;

public class BasePlayerView extends RelativeLayout {

    private ImageView playerImage;
    private InManageTextView playerName;

    public BasePlayerView(Context context) {
        super(context);
        initViews();
    }

    public BasePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_base_player, this);

        playerImage = (ImageView) findViewById(R.id.ivPlayerImage);
        playerName = (InManageTextView) findViewById(R.id.tvPlayerName);
        applyTextColor();
    }

    public void setPlayerInfo(String imageUrl, String name, boolean markedAsActive) {
        // Loads the URL into the image view's background with a size argument of 50.
        ImageHelper.loadBackgroundWithSize(imageUrl, playerImage, 50.0F, playerImage.getContext());
        playerName.setText(name);
        // Passes style code 4 for active players and 0 otherwise to the widget's typeface setter.
        playerName.setTypeFace(
                markedAsActive ? 4 : 0);
    }

    private void applyTextColor() {
        playerName.setTextColor(getResources().getColor(R.color.black));
    }
}
