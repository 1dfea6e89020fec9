/*
 * Shows a fantasy event's prefix and note text in two text views. The constructor inflates the
 * layout and caches the views, and bind copies the item's texts into them.
 */
package il.co.calrivia.maccabi_haifa.custom_views;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.maccabi_haifa.model.FantasyEventItem;

public class FantasyPointsNoteView extends LinearLayout {

    private TextView prefixText;
    private TextView titleText;

    public FantasyPointsNoteView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_fantasy_points_note, this);

        // In the layout editor the lookups are skipped and both fields stay null, so bind can only
        // run on a real device.
        if (isInEditMode()) {
            return;
        }

        prefixText = (TextView) findViewById(R.id.tvPrefix);
        titleText = (TextView) findViewById(R.id.tvTitle);
    }

    public void bind(FantasyEventItem note) {
        prefixText.setText(note.getPrefixTitle());
        titleText.setText(note.getFantasyNote());
    }
}
