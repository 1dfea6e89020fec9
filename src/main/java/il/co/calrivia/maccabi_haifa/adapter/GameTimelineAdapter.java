/*
 * Draws a game's minute-by-minute timeline. Each row holds two containers, one per team, plus a
 * minute label, and each event becomes an inflated player view whose icon is found by event type
 * id in a map from the app config. Rows are recycled, so bindData first restores the defaults
 * captured in the holder's constructor, then applies per-position changes: the first row is a
 * taller marker with no events or minute, and the last row is shorter and has no separator.
 */
package il.co.calrivia.maccabi_haifa.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import il.co.calrivia.adapters.BaseRecyclerAdapter;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.imagecache.ImageHelper;
import il.co.calrivia.maccabi_haifa.MaccabiApplication;
import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.maccabi_haifa.model.FantasyEventItem;
import il.co.calrivia.maccabi_haifa.model.MinuteEvent;
import il.co.calrivia.maccabi_haifa.model.PlayerEvent;
import il.co.calrivia.ui.ScreenUtils;
import il.co.calrivia.widgets.InManageTextView;

import java.util.HashMap;
import java.util.List;

public class GameTimelineAdapter extends BaseRecyclerAdapter<MinuteEvent> {

    /**
     * Taken once from the app config's game event types; keyed by event type id and used only to
     * find each event's icon.
     */
    private final HashMap<String,FantasyEventItem> playersById;

    public GameTimelineAdapter(BaseApplication app, List<MinuteEvent> items) {
        super(app, items, R.layout.row_game_progress_time_line);
        playersById = ((MaccabiApplication)getApp()).getAppConfig().getGameEventTypes();
    }

    @Override
    public ItemHolder inflateHolder(ViewGroup parent, View view, int viewType) {
        return new TimelineViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {

    }

    private class TimelineViewHolder extends ItemHolder<MinuteEvent>{

        private final LinearLayout teamAContainer;
        private final LinearLayout teamBContainer;
        private final InManageTextView minutesView;
        private final View separatorView;
        private final LinearLayout containerView;
        private final ImageView iconView;
        private final int defaultMinHeight;
        private final int defaultIconVisibility;


        TimelineViewHolder(View itemView) {
            super(itemView);
            this.containerView = (LinearLayout) itemView.findViewById(R.id.llContainer);
            this.teamAContainer = (LinearLayout) itemView.findViewById(R.id.llTeamA);
            this.minutesView = (InManageTextView) itemView.findViewById(R.id.tvMinutes);
            this.iconView = (ImageView) itemView.findViewById(R.id.ivIcon);
            this.separatorView = itemView.findViewById(R.id.vSeparator);
            this.teamBContainer = (LinearLayout) itemView.findViewById(R.id.llTeamB);
            // The layout's own minimum height and icon visibility are recorded so each bind can
            // reset a recycled row to them.
            this.defaultMinHeight = containerView.getMinimumHeight();
            this.defaultIconVisibility = iconView.getVisibility();

        }


        @Override
        public void bindData(MinuteEvent item, int position, List<Object> payloads) {
            // Clearing and resetting first keeps views and settings left from the row's previous
            // position out of this one.
            teamAContainer.removeAllViews();
            teamBContainer.removeAllViews();
            containerView.setMinimumHeight(defaultMinHeight);
            minutesView.setVisibility(View.VISIBLE);
            iconView.setVisibility(defaultIconVisibility);
            separatorView.setVisibility(View.VISIBLE);
            // Position 0 is drawn as a marker row of 80dp minimum height with the icon shown and
            // the minute hidden; it returns before any of its item's events are added.
            if (position == 0){
                containerView.setMinimumHeight(ScreenUtils.dpToPx(getApp(),80));
                minutesView.setVisibility(View.GONE);
                iconView.setVisibility(View.VISIBLE);
                return;
            }
            if (item.getTeamAEvents() != null){
                for (PlayerEvent playerEvent : item.getTeamAEvents()){
                    teamAContainer.addView(createPlayerView(playerEvent));
                    // A 5dp spacer follows each player view.
                    teamAContainer.addView(createSpacer(5));
                }
            }
            if (item.getTeamBEvents() != null){
                for (PlayerEvent playerEvent : item.getTeamBEvents()){
                    teamBContainer.addView(createPlayerView(playerEvent));
                    teamBContainer.addView(createSpacer(5));
                }
            }

            // The last row gets a 30dp minimum height and no separator, but still shows its minute
            // and events.
            if (position == getItems().size() - 1){
                containerView.setMinimumHeight(ScreenUtils.dpToPx(getApp(),30));
                separatorView.setVisibility(View.GONE);
            }
            setMinutes(item.getMinute());
            // Each container ends with a 25dp spacer after its events.
            teamAContainer.addView(createSpacer(25));
            teamBContainer.addView(createSpacer(25));
        }

        private View createPlayerView(PlayerEvent playerEvent) {
            View view = View.inflate(getApp(),R.layout.view_game_progress_player,null);
            ImageView image = (ImageView)view.findViewById(R.id.ivIcon);
            InManageTextView playerName = (InManageTextView)view.findViewById(R.id.tvName);
            String typeId = playerEvent.getTypeId();
            // Without the map, or without an entry for this type id, the icon is left empty.
            if (playersById != null && playersById.containsKey(typeId))
                ImageHelper.loadImage(playersById.get(typeId).getImage(),image);
            setTrimmedText(playerName,playerEvent.getPlayerName());
            return view;
        }

        // Minutes past 90 are shown as added time, e.g. "90+3"
        private void setMinutes(int minute) {
            // Minutes up to 90 print unchanged, so 45 gives "45"; only the part above 90 becomes
            // the suffix.
            int overtimeMinutes = 0;
            if (minute > 90){
                overtimeMinutes = minute - 90;
                minute = 90;
            }
            minutesView.setText(new StringBuilder(
                    String.valueOf(minute)
                            + (overtimeMinutes != 0 ? "+" + String.valueOf(overtimeMinutes) : "")));
        }

        private void setTrimmedText(InManageTextView playerName, String text) {
            // An empty name leaves the freshly inflated label untouched.
            if (!text.isEmpty())
                playerName.setText(text.trim());
        }

        private View createSpacer(int size) {
            View view = new View(getApp());
            // Spacers are 100dp wide and size dp tall.
            view.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtils.dpToPx(getApp(),100),ScreenUtils.dpToPx(getApp(),size)));
            return view;
        }

    }
}
