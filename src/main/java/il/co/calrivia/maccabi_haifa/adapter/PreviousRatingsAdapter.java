/*
 * RecyclerView adapter listing past games, each with the user's best-player choice and the fans'
 * pick from getMpv. One row layout and one holder type serve all rows. bindData fills in the date,
 * the opponent's name and icon, and two BasePlayerViews whose names carry a shirt-number prefix.
 */
package il.co.calrivia.maccabi_haifa.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.ViewGroup;

import il.co.calrivia.adapters.BaseRecyclerAdapter;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.maccabi_haifa.custom_views.BasePlayerView;
import il.co.calrivia.maccabi_haifa.model.Game;
import il.co.calrivia.imagecache.ImageHelper;
import il.co.calrivia.widgets.InManageTextView;

import java.util.List;

public class PreviousRatingsAdapter extends BaseRecyclerAdapter<Game> {

    public PreviousRatingsAdapter(BaseApplication app, List<Game> data) {
        super(app, data, R.layout.row_previous_rating);
    }

    @Override
    public BaseRecyclerAdapter.ItemHolder inflateHolder(ViewGroup parent, View view, int viewType) {
        // Every view type gets the same holder, matching the single layout passed to the base
        // adapter.
        return new PreviousRatingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerAdapter.ItemHolder holder, int position) {

    }

    private class PreviousRatingViewHolder extends BaseRecyclerAdapter<Game>.ItemHolder<Game> {

        private final InManageTextView dateText;
        private final InManageTextView awayNameText;
        private final AppCompatImageView awayIconView;
        private final BasePlayerView yourSelectionView;
        private final BasePlayerView fanSelectionView;

        PreviousRatingViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.tvGameDate);
            awayIconView = itemView.findViewById(R.id.ivAwayTeamIcon);
            awayNameText = itemView.findViewById(R.id.tvAwayTeamName);
            yourSelectionView = itemView.findViewById(R.id.vPlayerYourSelection);
            fanSelectionView = itemView.findViewById(R.id.vPlayerFanSelection);
            // The text colors do not depend on the item, so they are set once per holder instead
            // of on every bind.
            setupColors();
        }

        @Override
        public void bindData(Game item, int position, List<Object> payloads) {
            String enemyTeamName = item.getEnemyTeam().getName();
            // An opponent name equal to the literal string "null", in any letter case, is shown as
            // empty text.
            enemyTeamName = enemyTeamName.equalsIgnoreCase("null") ? "" : enemyTeamName;
            dateText.setText(item.getFormattedDate());
            awayNameText.setText(enemyTeamName);
            ImageHelper.loadImage(item.getEnemyTeam().getIcon(), awayIconView);
            String yourSelectionShirt = item.getMyChoice().getShirtNumber();
            String fanSelectionShirt = item.getMpv().getShirtNumber();
            String yourSelectionText = "";
            // The shirt prefix is added only when the number is non-empty and not "null". For
            // example, shirt "9" with name "Player" gives "9. Player", while shirt "null" gives
            // just "Player".
            if (!yourSelectionShirt.equalsIgnoreCase("null") && !yourSelectionShirt.isEmpty())
                yourSelectionText = yourSelectionText + yourSelectionShirt + ". ";
            yourSelectionText = yourSelectionText + item.getMyChoice().getName();
            // The third argument is true for the user's own selection and false for the fans'
            // selection below, and it is the only difference between the two calls.
            this.yourSelectionView.setPlayerInfo(item.getMyChoice().getMedia(), yourSelectionText, true);
            String fanSelectionText = "";
            if (!fanSelectionShirt.equalsIgnoreCase("null") && !fanSelectionShirt.isEmpty())
                fanSelectionText = fanSelectionText + fanSelectionShirt + ". ";
            fanSelectionText = fanSelectionText + item.getMpv().getName();
            fanSelectionView.setPlayerInfo(item.getMpv().getMedia(), fanSelectionText, false);
        }

        private void setupColors() {
            dateText.setTextColor(ContextCompat.getColor(getApp(), R.color.black));
            awayNameText.setTextColor(ContextCompat.getColor(getApp(), R.color.black));
        }

    }
}
