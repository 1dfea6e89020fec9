/*
 * Shows a list of games, one row per GameItem, using the row_my_composition layout handed to the
 * base adapter. inflateHolder wraps each row in a CompositionHolder, which looks up its four views
 * once and then fills them in bindData. Each row shows the game date, the rival team, a score text
 * and an action icon, all chosen by the game's state.
 */
package il.co.calrivia.maccabi_haifa.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import il.co.calrivia.adapters.BaseRecyclerAdapter;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.managers.DateFormatter;
import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.maccabi_haifa.model.GameItem;
import il.co.calrivia.widgets.InManageTextView;

import java.util.List;

public class CompositionAdapter extends BaseRecyclerAdapter<GameItem> {
    public CompositionAdapter(BaseApplication application, List<GameItem> items) {
        super(application, items, R.layout.row_my_composition);
    }

    @Override
    public ItemHolder inflateHolder(ViewGroup viewGroup, View view, int viewType) {
        return new CompositionHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {

    }

    private class CompositionHolder extends BaseRecyclerAdapter<GameItem>.ItemHolder<GameItem>{
        private final InManageTextView gameDate;
        private final InManageTextView enemy;
        private final InManageTextView score;
        private final ImageView actionIcon;

        CompositionHolder(View view){
            super(view);

            gameDate = (InManageTextView)view.findViewById(R.id.tvGameDate);
            enemy = (InManageTextView)view.findViewById(R.id.tvEnemy);
            score = (InManageTextView)view.findViewById(R.id.tvScore);
            actionIcon = (ImageView)view.findViewById(R.id.ivEditOrNext);
        }

        @Override
        public void bindData(GameItem gameItem, int position, List<Object> payloads) {
            // The start timestamp is multiplied by 1000 before formatting, so it is read as
            // seconds: 90 becomes 90,000 ms. The pattern prints day and month without leading
            // zeros and a two-digit year.
            long timestampInMillis = gameItem.getStartTimestamp()*1000L;
            gameDate.setText(DateFormatter.getInstance(BaseApplication.getInstance()).format(timestampInMillis, "d.M.yy"));
            enemy.setText(gameItem.getRivalTeam());

            // Zero means no icon and the default typeface, and only the matching state cases
            // change them.
            int iconSource = 0;
            int typeFace = 0;

            // This is the default score text for every state except 1. It is fetched from the
            // config under this key, with the string resource passed along.
            String stringText = getApp().createProcessManager().getConfig().resolve("my_composition_decide_after_game", R.string.my_composition_decide_after_game);

            // States 2 and 3 keep the default text and differ only in icon: edit for 2, green
            // field for 3. State 1 swaps the text for the game's points, uses typeface 1 and shows
            // the next icon.
            switch (gameItem.getState()) {
                case 2:
                    iconSource = R.drawable.edit;
                    break;

                case 1:
                    typeFace = 1;

                    stringText = gameItem.getPoints();
                    iconSource = R.drawable.next;
                    break;

                case 3:
                    iconSource = R.drawable.field_green;
                    break;
            }

            score.setText(stringText);
            score.setTypeFace(typeFace);

            // For states other than 1 to 3 no icon is chosen, and the background is cleared.
            if(iconSource != 0) {
                actionIcon.setBackgroundResource(iconSource);
            } else {
                actionIcon.setBackgroundResource(0);
            }

        }
    }
}
