/*
 * Pages through upcoming games, one SingleGameView per page. Each bind attaches a listener and
 * binds the game, and a tapped game's id goes to the application's URL handler as a link.
 */
package il.co.calrivia.maccabi_haifa.adapter;

import android.view.View;

import il.co.calrivia.adapters.ListPagerAdapter;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.maccabi_haifa.MaccabiApplication;
import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.maccabi_haifa.content.BlockHolder;
import il.co.calrivia.maccabi_haifa.custom_views.SingleGameView;
import il.co.calrivia.maccabi_haifa.model.UpcomingGame;

import java.util.List;

class GameAdapter extends ListPagerAdapter<BlockHolder>{

    private final BaseApplication activity;

    GameAdapter(BaseApplication activity, List<BlockHolder> items) {
        super(activity, items, R.layout.row_game);
        this.activity = activity;
    }

    @Override
    protected void bindView(BlockHolder item, int position, View view) {
        // Each list entry must be an UpcomingGame, and the application passed in must be a
        // MaccabiApplication for the bind call below.
        UpcomingGame game = (UpcomingGame)item;
        SingleGameView singleGameView = (SingleGameView) view.findViewById(R.id.vGame);
        singleGameView.setOnSingleGameListener(this::openGame);
        singleGameView.bind((MaccabiApplication) activity,game);
    }

    private void openGame(String gameId) {
        // The game id itself is passed as the link to handle.
        activity.createUrlHandler().handleLink(gameId);
    }
}
