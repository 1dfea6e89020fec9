/*
 * Shows a team roster as a recycler list with four row kinds: plain titles, group titles, player
 * rows and composition-player rows. Each CompositionRow reports its RowType, whose ordinal becomes
 * the view type, and inflateHolder turns that ordinal back into the matching holder. Colors come
 * from a ColorResolver fetched once in the constructor. The mode string only affects the
 * background of empty player rows. Player rows also look up the app config's game-event types to
 * decide whether to show a statistic block.
 */
package il.co.calrivia.maccabi_haifa.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import il.co.calrivia.adapters.BaseRecyclerAdapter;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.imagecache.ImageHelper;
import il.co.calrivia.maccabi_haifa.MaccabiApplication;
import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.maccabi_haifa.data.GroupTitleItem;
import il.co.calrivia.maccabi_haifa.data.TitleItem;
import il.co.calrivia.maccabi_haifa.content.CompositionRow;
import il.co.calrivia.maccabi_haifa.custom_views.PlayerView;
import il.co.calrivia.maccabi_haifa.model.FantasyEventItem;
import il.co.calrivia.maccabi_haifa.model.Player;
import il.co.calrivia.maccabi_haifa.model.PlayerDetails;
import il.co.calrivia.maccabi_haifa.ui.TextFormatter;
import il.co.calrivia.ui.ColorResolver;
import il.co.calrivia.widgets.InManageTextView;

import java.util.List;

public class MyTeamAdapter extends BaseRecyclerAdapter<CompositionRow> {

    private final ColorResolver colorResolver;
    private final int primaryColor;
    private final String mode;

    public MyTeamAdapter(BaseApplication app, List<CompositionRow> items, String mode) {
        super(app, items,
                R.layout.row_my_team_title,
                R.layout.row_my_team_group_title,
                R.layout.row_team_player,
                R.layout.row_composition_player);
        // The primary color is resolved once here and reused by every group-title row that is
        // neither coach nor staff.
        colorResolver = getApp().createProcessManager().onDetach();
        primaryColor = colorResolver.getColor(colorResolver.getPrefix(), R.color.primary_color);
        this.mode = mode;
    }

    @Override
    public ItemHolder inflateHolder(ViewGroup parent, View itemView, int viewType) {
        // viewType is an ordinal produced by getItemViewType, so indexing values() maps it back to
        // the same constant; a value outside the enum range would throw
        // ArrayIndexOutOfBoundsException.
        CompositionRow.RowType rowType = CompositionRow.RowType.values()[viewType];
        switch (rowType) {
            case TITLE:
                return new TitleHolder(itemView);
            case GROUP_TITLE:
                return new GroupTitleHolder(itemView);
            case PLAYER:
                return new PlayerHolder(itemView);
            case COMPOSITION_PLAYER:
                return new CompositionPlayerHolder(itemView);
            // Any other row type falls back to a plain player row.
            default:
                return new PlayerHolder(itemView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return getItems().get(position).getRowType().ordinal();
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
    }

    private class TitleHolder extends ItemHolder<TitleItem> {

        private final InManageTextView titleView;

        TitleHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvTitle);
        }

        @Override
        public void bindData(TitleItem item, int position, List<Object> payloads) {
            titleView.setText(item.getLabel());
        }
    }

    private class GroupTitleHolder extends ItemHolder<GroupTitleItem> {
        private final RelativeLayout container;
        private final InManageTextView titleView;

        GroupTitleHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.rlTitleContainer);
            titleView = itemView.findViewById(R.id.tvTitle);
        }

        @Override
        public void bindData(GroupTitleItem item, int position, List<Object> payloads) {
            titleView.setText(item.getLabel());
            // Coach and staff groups get the staff title color, and every other role uses the
            // primary color resolved in the constructor.
            container.setBackgroundColor(item.getRole() == CompositionRow.Role.COACH
                    || item.getRole() == CompositionRow.Role.STAFF
                    ? getApp().getResources().getColor(R.color.staff_title_color)
                    : primaryColor);
        }
    }

    private class PlayerHolder extends ItemHolder<Player> {

        private final RelativeLayout container;
        private final ImageView playerImage;
        private final InManageTextView nameView;
        private final InManageTextView roleView;
        private final RelativeLayout statisticContainer;
        private final InManageTextView minutesView;
        private final ImageView iconView;

        PlayerHolder(View itemView) {
            super(itemView);
            this.container = itemView.findViewById(R.id.rlContainer);
            this.playerImage = itemView.findViewById(R.id.ivPlayerImage);
            this.nameView = itemView.findViewById(R.id.tvName);
            this.roleView = itemView.findViewById(R.id.tvRole);
            this.statisticContainer = itemView.findViewById(R.id.rlStatistic);
            this.minutesView = itemView.findViewById(R.id.tvMinutes);
            this.iconView = itemView.findViewById(R.id.ivIcon);
        }

        @Override
        public void bindData(Player player, int position, List<Object> payloads) {

            CompositionRow.Role role = player.getRole();
            // The statistic block is hidden first so a recycled row never keeps the previous
            // player's statistic; only showStatistic makes it visible again.
            statisticContainer.setVisibility(View.GONE);

            // Empty slots clear the picture and both texts, become non-clickable and return before
            // any image or statistic work. Their background is the staff color when mode equals
            // "2" ignoring case, and white otherwise.
            if (role == CompositionRow.Role.EMPTY) {
                playerImage.setBackground(null);
                nameView.setText("");
                roleView.setText("");
                setClickableState(false);
                container.setBackgroundColor(getApp().getResources().getColor(mode.equalsIgnoreCase("2") ? R.color.staff_background_color : R.color.white_color));
                return;
            }

            // Bottom padding in pixels: a selected coach gets 120, every other row gets 18.
            container.setPaddingRelative(0, 0, 0, role == CompositionRow.Role.COACH && player.isSelected() ? 120 : 18);

            String imagePath = player.getImage();
            // With no image path, a placeholder is shown only if the player has a name, so a row
            // with neither image nor name gets no background picture.
            if (imagePath == null || imagePath.isEmpty()) {
                String playerName = player.getName();
                playerImage.setBackground((playerName != null && !playerName.isEmpty()) ? getApp().getResources().getDrawable(R.drawable.placeholder) : null);
            } else {
                ImageHelper.loadBackground(playerImage, imagePath, false);
            }

            String jobTitle = player.getJobTitle();
            boolean noRole = jobTitle == null || jobTitle.isEmpty();
            roleView.setVisibility(noRole ? View.GONE : View.VISIBLE);

            // Without a job title the role line is hidden and TextFormatter prefixes the shirt
            // number to the name. With a job title, the name and the job title go on separate
            // lines.
            if (noRole) {
                TextFormatter.setTextWithPrefix(nameView, player.getShirtNumber(), player.getName());
            } else {
                nameView.setText(player.getName());
                roleView.setText(jobTitle);
            }

            // Staff and coach rows share the staff background, and players get white.
            container.setBackgroundColor(getApp().getResources().getColor(role == CompositionRow.Role.STAFF || role == CompositionRow.Role.COACH
                    ? R.color.staff_background_color
                    : R.color.white_color));

            String playerId = player.getPlayerId();
            // Statistics are considered only for rows with a non-empty player id.
            if (playerId != null && !playerId.isEmpty()) {

                // getTitle is called without a null check, so a player with an id is expected to
                // carry a title; bindStatistics uses the same title as its lookup key.
                if (player.getTitle().equalsIgnoreCase("5")) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) iconView.getLayoutParams();
                    params.setMarginStart(0);
                    iconView.setLayoutParams(params);
                }
                bindStatistics(player);
            }

            // Coach and staff rows are never clickable, and empty rows were already made
            // non-clickable above.
            setClickableState(role != CompositionRow.Role.COACH && role != CompositionRow.Role.STAFF);
        }

        private void bindStatistics(Player player) {

            // The fantasy-event config is keyed by the player's title. A title with no entry
            // leaves the statistic block hidden.
            FantasyEventItem event = ((MaccabiApplication) getApp()).getAppConfig()
                    .getGameEventTypes().get(player.getTitle());
            if(event != null) {
                showStatistic(player.getPlayerId(), event.getImage());
            }
        }

        /**
         * Makes the block visible, puts the given string in its text view and loads the event
         * image into its icon; this is the only place the block is shown.
         */
        private void showStatistic(String minutes, String imagePath) {
            statisticContainer.setVisibility(View.VISIBLE);
            minutesView.setText(minutes);
            ImageHelper.loadImage(imagePath, iconView);
        }
    }

    private class CompositionPlayerHolder extends ItemHolder<CompositionRow> {

        private final PlayerView playerView;

        CompositionPlayerHolder(View itemView) {
            super(itemView);
            playerView = itemView.findViewById(R.id.vPlayer);
        }

        @Override
        public void bindData(CompositionRow row, int position, List<Object> payloads) {
            // Rows that are not PlayerDetails leave the player view unchanged.
            if (row instanceof PlayerDetails) {
                playerView.bindPlayer((PlayerDetails) row);
                playerView.setTextColor(getApp().getResources().getColor(R.color.black));
            }
        }
    }
}
