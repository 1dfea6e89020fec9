/*
 * Fills a popup list with stat counts. Each row looks up its type id in the game event types from
 * the app config, then shows that event's icon, its fantasy title with a count suffix, and its
 * points display. Rows are never enabled, so none can be selected.
 */
package il.co.calrivia.maccabi_haifa.adapter;

import android.view.View;
import android.widget.ImageView;

import il.co.calrivia.adapters.BindingListAdapter;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.imagecache.ImageHelper;
import il.co.calrivia.maccabi_haifa.MaccabiApplication;
import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.maccabi_haifa.model.FantasyEventItem;
import il.co.calrivia.maccabi_haifa.model.StatCount;
import il.co.calrivia.widgets.InManageTextView;

import java.util.HashMap;
import java.util.List;

public class WatchPopupAdapter extends BindingListAdapter<StatCount> {
    public WatchPopupAdapter(List<StatCount> objects) {
        super(R.layout.view_watch_composition_pop_up_event,objects);
    }


    @Override
    protected void bindView(StatCount item, int position, View view) {
        HashMap<String, FantasyEventItem> events = ((MaccabiApplication)BaseApplication.getInstance()).getAppConfig().getGameEventTypes();
        FantasyEventItem event = events.get(item.getTypeId());
        // A type id with no known event leaves the row as inflated, without icon or text.
        if (event == null) return;
        ImageHelper.loadImage(event.getImage(),(ImageView)view.findViewById(R.id.ivIcon));
        int amount = item.getCount();
        InManageTextView title = (InManageTextView)view.findViewById(R.id.tvEventTitle);
        // A count above 1 is appended after a space, so a count of 3 adds " 3X"; 1 or less shows
        // the title alone.
        title.setText(new StringBuilder(event.getFantasyTitle() + (amount > 1 ? " "+amount+"X" : "")));
        InManageTextView points = (InManageTextView)view.findViewById(R.id.tvEventPoints);
        points.setEnglishDirectionText(event.getEventPointsDisplay());
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false for every position disables all rows.
        return false;
    }
}
