/*
 * Shows a team as a three-column grid of rows built from tab content: titles and group titles take
 * the full width and players take one cell each. The rows come either from the saved bundle in
 * restoreState or, when the fragment becomes visible without them, from a request through listener
 * whose result lands in teamCallback. Both paths end in registerWithActivity, which builds the
 * adapter and the spacing decoration. Player taps are passed on by id to the PlayerClickListener.
 */
package il.co.calrivia.maccabi_haifa.fragments;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.maccabi_haifa.adapter.MyTeamAdapter;
import il.co.calrivia.maccabi_haifa.content.CompositionRow;
import il.co.calrivia.maccabi_haifa.model.Player;
import il.co.calrivia.maccabi_haifa.navigation.ScreenNavigator;
import il.co.calrivia.maccabi_haifa.response.TabSection;
import il.co.calrivia.managers.ProcessController;
import il.co.calrivia.ui.ScreenUtils;
import il.co.calrivia.ui.TranslationManager;

import java.util.List;

/**
 * My Team inner screen fragment
 */
public class MyTeamFragment extends BaseMaccabiFragment {
    private RecyclerView teamList;
    private List<CompositionRow> teamItems;
    private String tabId;
    private PlayerClickListener playerClickListener;

    @Override
    protected BaseMaccabiFragment.ActionBarType getActionBarType(ProcessController pc) {
        return BaseMaccabiFragment.ActionBarType.ACTION_BAR_TAB;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("inner_team_list")) {
                teamItems = (List<CompositionRow>)savedInstanceState.getSerializable("inner_team_list");
            }
            if (savedInstanceState.containsKey("tab_id")) {
                tabId = savedInstanceState.getString("tab_id");
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // A request is sent only when the fragment is visible, no rows are loaded yet, and a tab
        // id and a listener exist, so rows restored from the bundle are not fetched again.
        if (isVisibleToUser && teamItems == null && tabId != null && listener != null) {
            listener.onVideoSelected(tabId, teamCallback);
        }
    }

    @Override
    protected void initViews(View v) {
        teamList = (RecyclerView) v.findViewById(R.id.rvMyTeam);
        final GridLayoutManager glm = new GridLayoutManager(getMaccabiApp(), 3);
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The adapter's view type is used as an index into RowType, so view types must
                // follow RowType's declaration order. Any type not listed here takes one cell.
                CompositionRow.RowType rowType = CompositionRow.RowType.values()[teamList.getAdapter().getItemViewType(position)];

                switch (rowType) {
                    case TITLE:
                        return 3;
                    case PLAYER:
                        return 1;
                    case GROUP_TITLE:
                        return 3;
                    default:
                        return 1;
                }
            }
        });
        teamList.setLayoutManager(glm);
    }

    @Override
    protected void applyLocalizedStrings(TranslationManager tm) {
    }

    @Override
    protected void onViewsReady() {
        registerWithActivity();
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_my_team;
    }

    private void registerWithActivity() {
        // Called from onViewsReady and teamCallback. It does nothing until rows exist, and nothing
        // unless isFirstView() holds.
        if (teamItems != null && isFirstView()) {
            MyTeamAdapter myTeamAdapter = new MyTeamAdapter(getMaccabiApp(),teamItems,tabId);
            // The base spacing is 15 dp converted to pixels for this device.
            teamList.addItemDecoration(new TitleSpacingDecoration(ScreenUtils.dpToPx(getMaccabiApp(),15.0F)));
            myTeamAdapter.setOnItemSelectedListener(this::onPlayerClick);
            teamList.setAdapter(myTeamAdapter);
        }
    }

    /**
     * Sets only the top offset of each row, and always zeroes the bottom offset.
     */
    class TitleSpacingDecoration extends RecyclerView.ItemDecoration {
        private final int spacing;

        TitleSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            CompositionRow.RowType rowType = CompositionRow.RowType.values()[parent.getAdapter().getItemViewType(position)];

            switch (rowType) {
                case TITLE:
                    // A title in the first row gets one spacing and any later title gets four, so
                    // 15 dp or 60 dp.
                    setTopSpacing(outRect, position == 0 ? spacing : spacing * 4);
                    break;
                case PLAYER:
                    setTopSpacing(outRect, 0);
                    break;
                case GROUP_TITLE:
                    // Row 0 has no row before it, so the index moves to 1 and the check below
                    // reads row 0 itself. That row is a group title, not a title, so it gets the
                    // full spacing.
                    if (position == 0) {
                        position++;
                    }
                    // A group title directly under a title gets a fixed 10 pixels, not scaled by
                    // density; otherwise it gets the full spacing.
                    final int top = CompositionRow.RowType.values()[parent.getAdapter().getItemViewType(position - 1)]
                            .equals(CompositionRow.RowType.TITLE) ? 10 :spacing;
                    setTopSpacing(outRect, top);

                    break;
            }

        }

        private void setTopSpacing(Rect rect, int top) {
            rect.top = top;
            rect.bottom = 0;
        }
    }

    private final ScreenNavigator.VideoListener teamCallback = new ScreenNavigator.VideoListener() {
        @Override
        public void onVideo(TabSection tab) {
            // Rows are rebuilt from the tab's contents, and the tab id is replaced by the one in
            // the response.
            teamItems = getMaccabiApp().getHomeItems().buildNewsItems(tab.getContents());
            tabId = tab.getTabId();
            registerWithActivity();
        }
    };

    private void onPlayerClick(CompositionRow item, int pos, View v) {
        // A tap is forwarded only for a Player whose role is not EMPTY; with no listener set it is
        // dropped.
        if (playerClickListener != null && !item.getRole()
                .equals(CompositionRow.Role.EMPTY) && item instanceof Player) {

            playerClickListener.onPlayer(((Player) item).getIdString());
        }
    }

    public void setPlayerClickListener(PlayerClickListener playerClickListener) {
        this.playerClickListener = playerClickListener;
    }

    public interface PlayerClickListener {
        void onPlayer(String playerId);
    }
}
