/*
 * Lists the players of a composition; each row shows a picture, a name prefixed with the shirt
 * number and the total points display. The rows themselves are not clickable. Instead, the
 * description icon is registered for clicks once per holder, and binding only decides whether that
 * icon shows the details drawable.
 */
package il.co.calrivia.maccabi_haifa.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import il.co.calrivia.adapters.BaseRecyclerAdapter;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.imagecache.ImageHelper;
import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.maccabi_haifa.model.PlayerDetails;
import il.co.calrivia.maccabi_haifa.ui.TextFormatter;
import il.co.calrivia.widgets.InManageTextView;

import java.util.List;

public class WatchCompositionAdapter extends BaseRecyclerAdapter<PlayerDetails> {

    public WatchCompositionAdapter(BaseApplication application, List<PlayerDetails> playerList) {
        super(application, playerList, R.layout.row_watch_composition);
    }

    @Override
    public ItemHolder inflateHolder(ViewGroup parent, View itemView, int viewType) {
        return new WatchCompositionHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
    }

    private class WatchCompositionHolder extends ItemHolder<PlayerDetails> {

        private final ImageView playerImage;
        private final ImageView descriptionIcon;
        private final InManageTextView playerNameView;
        private final InManageTextView scoreView;

        WatchCompositionHolder(View itemView) {
            super(itemView);
            this.playerImage = itemView.findViewById(R.id.ivPlayerImage);
            this.descriptionIcon = itemView.findViewById(R.id.ivDescription);
            this.playerNameView = itemView.findViewById(R.id.tvPlayerName);
            this.scoreView = itemView.findViewById(R.id.tvScore);

            // Done in the constructor, so each holder sets these click rules once and every bind
            // reuses them.
            setClickableState(false);
            bindClickListener(descriptionIcon);
        }

        @Override
        public void bindData(PlayerDetails item, int position, List<Object> payloads) {
            ImageHelper.loadBackground(playerImage, item.getImage(), false);
            TextFormatter.setTextWithPrefix(playerNameView, item.getShirtNumber(), item.getName());
            scoreView.setEnglishDirectionText(item.getTotalPointsDisplay());
            // The details drawable appears only for players with at least one sorted event. For
            // other players the icon is cleared, but its click registration from the constructor
            // stays in place.
            if (!item.getSortedEvents().isEmpty()) {
                descriptionIcon.setImageResource(R.drawable.details);
            } else {
                descriptionIcon.setImageDrawable(null);
            }
        }
    }
}
