/*
 * Lists vote results per player. Each row shows a picture, "shirt. name", a formatted percentage
 * and a bar whose width is that percentage of the full bar width. The bar is sized and animated
 * after layout via post. The selected player's row gets a different typeface and reports its Y
 * position to the mark listener. A logo from the application images is loaded into each row when
 * its key is present.
 */
package il.co.calrivia.maccabi_haifa.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import il.co.calrivia.adapters.BaseRecyclerAdapter;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.imagecache.ImageHelper;
import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.maccabi_haifa.model.ImageItem;
import il.co.calrivia.maccabi_haifa.model.PlayerVote;
import il.co.calrivia.maccabi_haifa.response.AppConfig;
import il.co.calrivia.ui.NumberParser;
import il.co.calrivia.widgets.FontProvider;

import java.util.HashMap;
import java.util.List;

public class PlayerRatingAdapter extends BaseRecyclerAdapter<PlayerVote> {

    private OnMarkSelectedPlayerListener markListener;
    private final String selectedPlayerId;
    private final HashMap<String, ImageItem> logos;

    public PlayerRatingAdapter(BaseApplication application, List<PlayerVote> items, String selectedPlayerId) {
        super(application, items, R.layout.row_player_rating);
        this.selectedPlayerId = selectedPlayerId;
        // The navigation state's media object is cast to AppConfig, and the logo map is read once
        // here and shared by all rows.
        logos = ((AppConfig) application.getNavigationState().getMedia()).getApplicationImages();
    }

    @Override
    public ItemHolder inflateHolder(ViewGroup parent, View itemView, int viewType) {
        return new PlayerRatingViewHolder(itemView);
    }

    public void setOnItemSelectedListener(OnMarkSelectedPlayerListener listener) {
        this.markListener = listener;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
    }

    private class PlayerRatingViewHolder extends ItemHolder<PlayerVote> {

        private final ImageView logoView;
        private final ImageView playerImage;
        private final TextView nameView;
        private final TextView percentageView;
        private final View percentageBar;
        private final RelativeLayout container;
        /**
         * Full bar width in pixels, measured once per holder; zero means it has not been measured
         * yet.
         */
        private int fullBarWidth;

        PlayerRatingViewHolder(View itemView) {
            super(itemView);
            this.logoView = itemView.findViewById(R.id.ivLogo);
            this.playerImage = itemView.findViewById(R.id.ivPlayerImage);
            this.nameView = itemView.findViewById(R.id.tvPlayerName);
            this.percentageView = itemView.findViewById(R.id.tvPercentage);
            this.percentageBar = itemView.findViewById(R.id.vPercentage);
            this.container = itemView.findViewById(R.id.rlContainer);
        }

        @Override
        public void bindData(PlayerVote item, int position, List<Object> payloads) {

            // An empty path loads nothing, so the previous player's picture is cleared first.
            playerImage.setImageDrawable(null);
            ImageHelper.loadImageWithDefaults(item.getImage(), playerImage);
            // For shirt number 7 the name line reads "7. " followed by the name.
            nameView.setText(new StringBuilder(item.getShirtNumber() + ". " + item.getName()));
            percentageView.setText(new StringBuilder(NumberParser.formatDecimal(item.getPercent()) + "%"));
            // Posting defers the sizing until the bar has been laid out, so getMeasuredWidth
            // returns a real width.
            percentageBar.post(() -> animateBar(item));

            // selectedPlayerId is the receiver of the comparison, so it must not be null; the ids
            // are matched ignoring case.
            FontProvider.applyTypeface(nameView, selectedPlayerId.equalsIgnoreCase(item.getPlayerId()) ? 1 : 0);

            if(logos.containsKey("bestplayer_logo_results_bar")) {
                ImageHelper.loadImage(logos.get("bestplayer_logo_results_bar").getImagePath(), logoView);
            }
        }

        private void animateBar(PlayerVote item) {
            // The width is captured before the first resize because the bar's measured width
            // shrinks once its layout width is set. Measuring again on a recycled holder would
            // scale from the shrunken value.
            if (fullBarWidth == 0) {
                fullBarWidth = percentageBar.getMeasuredWidth();
            }
            int width = fullBarWidth;
            ViewGroup.LayoutParams params = percentageBar.getLayoutParams();
            // For a full width of 400 px and 37.5 percent the bar becomes 150 px; 0 percent gives
            // 0 and 100 keeps the full width.
            params.width = (int) ((double) width * ((double) item.getPercent() / 100d));
            percentageBar.requestLayout();

            animateScale();
            animateFade();

            // Only the selected player's row notifies the listener, passing the container's Y
            // within its parent.
            if(selectedPlayerId.equalsIgnoreCase(item.getPlayerId()) && markListener != null) {
                markListener.onMarkSelectedPlayer(container.getY());
            }
        }

        private void animateScale() {
            // The bar grows horizontally from zero to full size around its right edge while its
            // height stays fixed.
            Animation anim = new ScaleAnimation(
                    0f, 1f, // Start and end values for the X axis scaling
                    1f, 1f, // Start and end values for the Y axis scaling
                    Animation.RELATIVE_TO_SELF, 1f, // Pivot point of X scaling
                    Animation.RELATIVE_TO_SELF, 0f); // Pivot point of Y scaling
            anim.setFillAfter(true); // Needed to keep the result of the animation
            anim.setDuration(500);
            percentageBar.startAnimation(anim);
        }

        private void animateFade() {
            // The logo fades in from transparent to opaque over one second, slowing toward the
            // end.
            Animation animation = new AlphaAnimation(0, 1);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.setDuration(1000);
            logoView.setAnimation(animation);
        }
    }

    public interface OnMarkSelectedPlayerListener {
        void onMarkSelectedPlayer(float positionY);
    }
}
