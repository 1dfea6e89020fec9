/*
 * RecyclerView adapter for the choose-best-player list. Each item's ItemType ordinal is its view
 * type: SECTION rows get a HeaderViewHolder and all other rows get a PlayerViewHolder. One accent
 * color, resolved at construction, tints headers, stars and the vote button. The AppConfig image
 * map supplies an optional side logo for headers. Tapping a player's star animates it, reveals the
 * vote button and selected icon after 500 ms, and reports the position to the OnStarClickListener.
 * Binding resets that state.
 */
package il.co.calrivia.maccabi_haifa.adapter;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import il.co.calrivia.adapters.BaseRecyclerAdapter;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.maccabi_haifa.MaccabiApplication;
import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.maccabi_haifa.content.ListItem;
import il.co.calrivia.maccabi_haifa.fragments.ChooseBestPlayerFragment;
import il.co.calrivia.maccabi_haifa.model.ImageItem;
import il.co.calrivia.maccabi_haifa.model.PlayerVotable;
import il.co.calrivia.maccabi_haifa.response.AppConfig;
import il.co.calrivia.maccabi_haifa.ui.TextFormatter;
import il.co.calrivia.ui.ColorResolver;
import il.co.calrivia.imagecache.ImageHelper;
import il.co.calrivia.widgets.InManageTextView;

import java.util.HashMap;
import java.util.List;

public class BestPlayerAdapter extends BaseRecyclerAdapter<ListItem> {

    /**
     * Resolved once in the constructor from the ColorResolver and shared by every holder this
     * adapter creates.
     */
    private final int accentColor;
    private final ColorResolver styleHelper;
    /**
     * Image settings keyed by name; only "bestplayer_side_logo" is read here.
     */
    private final HashMap<String,ImageItem> bestPlayerSettings;
    /**
     * Optional listener; while it is null, star taps still animate and reveal the vote button but
     * report nothing.
     */
    private BestPlayerAdapter.OnStarClickListener starClickListener;

    public BestPlayerAdapter(BaseApplication app, List<ListItem> data) {
        // The header layout and the player row layout are passed to the base adapter in that
        // order.
        super(app, data,R.layout.row_header_choose_player,R.layout.row_choose_best_player);
        styleHelper = getApp().createProcessManager().onDetach();
        accentColor = styleHelper.getColor(styleHelper.getPrefix(),R.color.primary_color);
        // AppConfig is read from the navigation state's media once, at construction; the cast
        // fails if that media is another type.
        AppConfig appConfig = (AppConfig)app.getNavigationState().getMedia();
        bestPlayerSettings = appConfig.getApplicationImages();
    }

    @Override
    public BaseRecyclerAdapter.ItemHolder inflateHolder(ViewGroup parent, View view, int viewType) {
        // viewType is the ordinal produced by getItemViewType, so values()[viewType] recovers the
        // ItemType. Any type other than SECTION falls to the default case and gets a player row.
        ListItem.ItemType itemType = ListItem.ItemType.values()[viewType];
        switch (itemType) {
            case SECTION:
                return new HeaderViewHolder(view);
            default:
                return new PlayerViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return getItems().get(position).getItemType().ordinal();
    }

    public void setStarClickListener(BestPlayerAdapter.OnStarClickListener starClickListener) {
        this.starClickListener = starClickListener;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerAdapter.ItemHolder holder, int position) {

    }

    private class HeaderViewHolder extends BaseRecyclerAdapter<ListItem>.ItemHolder<ListItem> {

        private final RelativeLayout rowContainer;
        private final TextView headerText;
        private final View backgroundView;
        private final ImageView logoView;

        HeaderViewHolder(View itemView) {
            super(itemView);
            rowContainer = itemView.findViewById(R.id.rlContainer);
            headerText = itemView.findViewById(R.id.tvHeader);
            backgroundView = itemView.findViewById(R.id.vBackground);
            logoView = itemView.findViewById(R.id.ivPlayerLogo);
        }

        @Override
        public void bindData(ListItem item, int position, List<Object> payloads) {
            // A SECTION row must hold a ChooseBestPlayerFragment.SectionItem; any other ListItem
            // subtype here throws ClassCastException.
            ChooseBestPlayerFragment.SectionItem sectionItem = (ChooseBestPlayerFragment.SectionItem) item;
            headerText.setText(sectionItem.getTitle());
            rowContainer.setBackgroundColor(accentColor);
            // The background view is hidden only for the header at position 0 and shown for every
            // later header.
            backgroundView.setVisibility((position == 0 ? View.GONE : View.VISIBLE));
            // The logo is loaded only when the settings map has the key; otherwise logoView is
            // left as it is.
            if (bestPlayerSettings.containsKey("bestplayer_side_logo")) {
                ImageHelper.loadImage(bestPlayerSettings.get("bestplayer_side_logo").getImagePath(), logoView);
            }
        }

    }

    private class PlayerViewHolder extends BaseRecyclerAdapter<ListItem>.ItemHolder<PlayerVotable> {

        private final Button voteButton;
        private final ImageView playerImage;
        private final InManageTextView nameText;
        private final ImageView starIcon;
        private final ImageView selectedIcon;
        /**
         * Two-layer drawable with star_off as layer 0 and star_on as layer 1, both tinted with the
         * accent color via SRC_IN, so the transition crossfades between them.
         */
        private final TransitionDrawable voteTransition;
        /**
         * Posts to the main looper so the delayed reveal touches views on the UI thread.
         * showVoteRunnable is a single field instance so that bindData can cancel exactly the
         * runnable posted here.
         */
        private final Handler voteHandler = new Handler(Looper.getMainLooper());
        private final Runnable showVoteRunnable = this::showVoteState;

        PlayerViewHolder(View itemView) {
            super(itemView);
            playerImage = itemView.findViewById(R.id.ivPlayerImage);
            nameText = itemView.findViewById(R.id.tvPlayerName);
            starIcon = itemView.findViewById(R.id.ivStar);
            selectedIcon = itemView.findViewById(R.id.ivSelected);
            voteButton = itemView.findViewById(R.id.btnVote);
            Resources resources = getApp().getResources();
            Drawable[] images = new Drawable[2];
            images[0] = resources.getDrawable(R.drawable.star_off);
            images[0].setColorFilter(new PorterDuffColorFilter(accentColor, PorterDuff.Mode.SRC_IN));
            images[1] = resources.getDrawable(R.drawable.star_on);
            images[1].setColorFilter(new PorterDuffColorFilter(accentColor, PorterDuff.Mode.SRC_IN));
            voteTransition = new TransitionDrawable(images);
            voteButton.setClickable(true);
            // The label is resolved through the process manager's config using the key "vote_now"
            // and R.string.vote_now.
            voteButton.setText(getApp().createProcessManager().getConfig().resolve("vote_now", R.string.vote_now));
            voteButton.getBackground().setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
            starIcon.setImageDrawable(voteTransition);
            starIcon.setOnClickListener(this::onStarClicked);
            bindClickListener(voteButton);
        }

        private void onStarClicked(View view) {
            // reverseTransition(500) flips the star between off and on over 500 ms, so a second
            // tap animates it back.
            voteTransition.reverseTransition(500);
            if (voteButton.getVisibility() != View.VISIBLE) {
                // The reveal is scheduled only while the vote button is not visible, and its 500
                // ms delay matches the star animation.
                voteHandler.postDelayed(showVoteRunnable, 500);
            }
            if (starClickListener != null) {
                // The holder's getPosition value is what the listener receives.
                starClickListener.onStarClick(getPosition());
            }
        }

        private void showVoteState() {
            voteButton.setVisibility(View.VISIBLE);
            selectedIcon.setVisibility(View.VISIBLE);
            starIcon.setVisibility(View.GONE);
        }

        @Override
        public void bindData(PlayerVotable item, int position, List<Object> payloads) {
            String playerImagePath = item.getImage();
            // An empty path skips loading and clears the image. Otherwise the URL is the media
            // server followed by the relative path.
            if (!playerImagePath.isEmpty())
                ImageHelper.loadImageWithDefaults(((MaccabiApplication) getApp()).getAppConfig().getMediaServer() + playerImagePath, playerImage);
            else
                playerImage.setImageDrawable(null);
            TextFormatter.setTextWithPrefix(nameText, item.getShirtNumber(), item.getName());
            // The star shows only for players that can be voted for. INVISIBLE rather than GONE
            // keeps its layout space, so rows stay aligned.
            starIcon.setVisibility(item.isCanBeVotedFor() ? View.VISIBLE : View.INVISIBLE);
            setClickableState(false);
            // Cancels a pending reveal and rewinds the star to star_off, then hides the vote
            // button and selected icon. A recycled row therefore starts unselected even if the
            // previous item was mid-animation.
            voteHandler.removeCallbacks(showVoteRunnable);
            voteTransition.resetTransition();
            voteButton.setVisibility(View.GONE);
            selectedIcon.setVisibility(View.GONE);
        }

    }


    public interface OnStarClickListener {
        void onStarClick(int position);
    }
}
