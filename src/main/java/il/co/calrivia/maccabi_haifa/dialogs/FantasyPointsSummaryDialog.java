/*
 * Info dialog listing how fantasy points are scored: it reads the game event types from the app
 * config, sorts them, and adds a summary row for each fantasy event plus a note row when that
 * event has a note. The title comes from the value resolver and the close icon serves as the
 * cancel button; no listeners or theme colors are applied.
 */
package il.co.calrivia.maccabi_haifa.dialogs;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import il.co.calrivia.interfaces.ValueResolver;
import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.maccabi_haifa.custom_views.FantasyPointsNoteView;
import il.co.calrivia.maccabi_haifa.custom_views.FantasyPointsSummaryView;
import il.co.calrivia.maccabi_haifa.model.FantasyEventItem;
import il.co.calrivia.ui.ColorResolver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FantasyPointsSummaryDialog extends BaseDialog {

    private TextView titleText;
    private ImageView closeButton;

    @Override
    protected void setupListeners() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_fantasy_points_summary;
    }

    @Override
    protected void bindViews(final View dialogLayout) {
        titleText = (TextView) dialogLayout.findViewById(R.id.tvTitle);
        LinearLayout llSummary = (LinearLayout) dialogLayout.findViewById(R.id.llSummary);
        LinearLayout llNote = (LinearLayout) dialogLayout.findViewById(R.id.llNotes);
        closeButton = (ImageView) dialogLayout.findViewById(R.id.ivClose);

        // The map's values are copied into a new list, so sorting leaves the config's map
        // untouched.
        List <FantasyEventItem> items = new ArrayList<>(notifyClose().getAppConfig().getGameEventTypes().values());

        // Uses FantasyEventItem's natural ordering, which sets the row order in both sections.
        Collections.sort(items);
        for (FantasyEventItem fantasy : items) {
            if (fantasy.isFantasyEvent()) {
                FantasyPointsSummaryView summaryView = new FantasyPointsSummaryView(notifyClose());
                summaryView.bind(fantasy);
                llSummary.addView(summaryView);

                // Example: of three event types, two fantasy events with one note give two summary
                // rows and one note row.
                if (!fantasy.getFantasyNote().isEmpty()){
                    FantasyPointsNoteView noteView = new FantasyPointsNoteView(notifyClose());
                    noteView.bind(fantasy);
                    llNote.addView(noteView);
                }
            }

        }
    }

    @Override
    protected View getCancelButton() {
        return closeButton;
    }

    @Override
    protected void fillData(final ValueResolver resolver) {
        titleText.setText(resolver.resolve("points_info_popup_title", R.string.points_info_popup_title));
    }

    @Override
    protected void fillData(final ColorResolver theme) {

    }
}
