/*
 * Renders one fantasy scoring row from a FantasyEventItem: an icon, a prefix, a title and the
 * points earned. The constructor inflates the row layout and caches its four views, and bind fills
 * them from the event.
 */
package il.co.calrivia.maccabi_haifa.custom_views;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import il.co.calrivia.imagecache.ImageHelper;
import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.maccabi_haifa.model.FantasyEventItem;
import il.co.calrivia.widgets.InManageTextView;

public class FantasyPointsSummaryView extends LinearLayout {

    private ImageView icon;
    private TextView prefixText;
    private TextView titleText;
    private InManageTextView pointsText;

    public FantasyPointsSummaryView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.row_fantasy_points_summary, this);

        // The preview stops after inflating, so the cached views stay null and bind would fail
        // there.
        if (isInEditMode()) {
            return;
        }

        icon = (ImageView) findViewById(R.id.ivImage);
        prefixText = (TextView) findViewById(R.id.tvPrefix);
        titleText = (TextView) findViewById(R.id.tvTitle);
        pointsText = (InManageTextView) findViewById(R.id.tPoints);
    }

    public void bind(FantasyEventItem event) {
        ImageHelper.loadImage(event.getImage(), icon);
        prefixText.setText(event.getPrefixTitle());
        titleText.setText(event.getFantasyTitle());

        // The points go through setEnglishDirectionText rather than setText, so they get their own
        // direction handling separate from the surrounding titles.
        pointsText.setEnglishDirectionText(event.getEventPointsDisplay());
    }
}
