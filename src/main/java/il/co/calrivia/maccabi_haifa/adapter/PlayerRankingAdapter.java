/*
 * Lists ranked users. Each row shows the user's image, or a default icon when the image link is
 * empty, along with name, points and rank. The row whose user id matches currentPlayerId gets the
 * color_E8E8E8 background and every other row gets white.
 */
package il.co.calrivia.maccabi_haifa.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import il.co.calrivia.adapters.BaseRecyclerAdapter;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.imagecache.ImageHelper;
import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.maccabi_haifa.model.RankedUser;

import java.util.List;

public class PlayerRankingAdapter extends BaseRecyclerAdapter<RankedUser> {

    /**
     * Id of the user whose row is highlighted; it is compared with each row's user id on bind.
     */
    private final String currentPlayerId;

    public PlayerRankingAdapter(BaseApplication app, List<RankedUser> items, String currentPlayerId) {
        super(app, items, R.layout.row_fantasy_player_ranking);
        this.currentPlayerId = currentPlayerId;
    }

    @Override
    public ItemHolder inflateHolder(ViewGroup parent, View view, int viewType) {
        return new PlayerRankingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {

    }

    private class PlayerRankingViewHolder extends ItemHolder<RankedUser>{

        private final ImageView imageView;
        private final TextView nameView;
        private final TextView totalRankView;
        private final TextView rankView;
        private final RelativeLayout rowContainer;

        PlayerRankingViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.ivImage);
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            totalRankView = (TextView) itemView.findViewById(R.id.tvTotalRank);
            rankView = (TextView) itemView.findViewById(R.id.tvRank);
            rowContainer = (RelativeLayout) itemView.findViewById(R.id.rlContainer);

        }

        @Override
        public void bindData(RankedUser item, int position, List<Object> payloads) {
            // Clearing the image and background first stops a recycled row from showing the
            // previous user's picture while the new one loads or when the default icon is used.
            imageView.setImageDrawable(null);
            imageView.setBackground(null);
            String imageLink = item.getUserImage();
            // An empty link gets the bundled default icon instead of an image load.
            if (imageLink.isEmpty())
                imageView.setImageDrawable(getApp().getResources().getDrawable(R.drawable.user_default_icon));
            else
                ImageHelper.loadImage(imageLink, imageView);
            nameView.setText(item.getUserName());
            totalRankView.setText(item.getPoints());
            this.rankView.setText(item.getRank());
            // Ids are compared ignoring case. currentPlayerId comes from the constructor and is
            // null for a guest.
            rowContainer.setBackgroundColor(item.getUserId().equalsIgnoreCase(currentPlayerId) ?
                    getApp().getResources().getColor(R.color.color_E8E8E8) : Color.WHITE );
        }


    }
}
