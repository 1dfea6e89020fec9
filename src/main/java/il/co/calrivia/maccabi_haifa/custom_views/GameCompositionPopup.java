/*
 * Pops up a list of game events next to an anchor view inside a RelativeLayout. show fills the
 * supplied container with one row per event type, then waits for the first layout pass, when the
 * popup's width is known. At that point it picks a side, positions itself with right-aligned
 * margins and starts a scale-in animation. alignedRight is decided during that pass and is then
 * read by both animations, so the pivots of show and hide match. hide plays the reverse scale, and
 * the caller's listener handles removal.
 */
package il.co.calrivia.maccabi_haifa.custom_views;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.imagecache.ImageHelper;
import il.co.calrivia.maccabi_haifa.MaccabiApplication;
import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.maccabi_haifa.model.FantasyEventItem;
import il.co.calrivia.ui.UrlUtils;
import il.co.calrivia.widgets.InManageTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameCompositionPopup extends RelativeLayout {

    /**
     * True when the popup ends at the anchor's right edge; false when it starts at the anchor's
     * left edge. It is only valid after the first layout pass that follows show.
     */
    private boolean alignedRight;
    private View anchorView;

    public GameCompositionPopup(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.view_game_composition_event_popup, this);
    }

    /**
     * parentLocation and anchorLocation are two-element x,y arrays. The vertical offset is their y
     * difference, while the horizontal math uses anchorLocation[0] directly against the parent's
     * width.
     */
    public void show(final RelativeLayout parent,
                     final View anchor,
                     final int[] parentLocation,
                     final int[] anchorLocation,
                     final View eventsContainer,
                     final HashMap<String, List<String>> eventMap) {

        anchorView = anchor;

        fillEvents(eventsContainer, eventMap);

        final View popup = this;
        ViewTreeObserver vto = this.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself at once, so positioning runs only for the first
                // layout and cannot loop when setLayoutParams triggers another pass.
                popup.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Pin to the anchor's right edge when the popup would overflow the parent
                alignedRight = anchorLocation[0] + popup.getWidth() > parent.getWidth();

                // Both branches set a right margin on a parent-right rule, so the popup's
                // horizontal position comes entirely from that margin.
                LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                // Example: parent 1000, anchor x 800 and width 100, popup 400. Since 1200 > 1000,
                // the right margin is 100 and the popup spans 500 to 900.
                if (alignedRight) {
                    lp.setMargins(0,
                            anchorLocation[1] - parentLocation[1],
                            parent.getWidth() - anchorLocation[0] - anchor.getWidth(),
                            0);
                } else {
                    // Example: parent 1000, anchor x 300, popup 400. Since 700 <= 1000, the right
                    // margin is 300 and the popup spans 300 to 700, starting at the anchor's x.
                    lp.setMargins(0,
                            anchorLocation[1] - parentLocation[1],
                            parent.getWidth() - anchorLocation[0] - popup.getWidth(),
                            0);
                }

                popup.setLayoutParams(lp);
                // setAnimation does not start at once; it plays when the view next draws, about
                // 200 ms long, and grows from the pivot chosen by alignedRight.
                popup.setAnimation(createShowAnimation());
            }
        });

    }

    /**
     * eventsContainer must be a LinearLayout or the cast throws. Old rows are cleared first, so
     * repeated calls do not stack rows. The order of rows follows HashMap iteration and is not
     * fixed.
     */
    private void fillEvents(View eventsContainer, HashMap<String, List<String>> eventMap) {
        LinearLayout containerLayout = (LinearLayout) eventsContainer;
        containerLayout.removeAllViews();

        for (Map.Entry<String, List<String>> entry : eventMap.entrySet()) {
            View eventView = View.inflate(getContext(), R.layout.view_composition_pop_up_event, null);
            ImageView mIcon = (ImageView) eventView.findViewById(R.id.ivIcon);
            InManageTextView mTextMinutes = (InManageTextView) eventView.findViewById(R.id.tvMinutes);

            // The map key is looked up among the configured game event types. An unknown key still
            // adds a row with minutes but leaves the icon empty.
            FantasyEventItem event = ((MaccabiApplication) BaseApplication.getInstance()).getAppConfig().getGameEventTypes().get(entry.getKey());

            if (event != null) {
                ImageHelper.loadImage(event.getImage(), mIcon);
            }

            // Each entry's list of minute strings is joined with " ; " into one text.
            mTextMinutes.setText(UrlUtils.joinItemsWith(entry.getValue(), " ; "));

            containerLayout.addView(eventView);
        }
    }

    public void hide(Animation.AnimationListener listener) {
        startAnimation(createHideAnimation(listener));
    }

    private ScaleAnimation createShowAnimation() {
        // Grows from zero to full size, pivoting on the top-right corner when aligned right and on
        // the top-left otherwise.
        ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1,
                Animation.RELATIVE_TO_SELF,
                alignedRight ? 1f : 0f,
                Animation.RELATIVE_TO_SELF,
                0f);
        scale.setInterpolator(new DecelerateInterpolator());
        scale.setDuration(200);
        return scale;
    }

    private ScaleAnimation createHideAnimation(Animation.AnimationListener listener) {
        // Shrinks to nothing toward the bottom-right corner when aligned right and the top-left
        // otherwise. The pivot y follows the same flag, unlike the show animation, which always
        // uses the top.
        ScaleAnimation scale = new ScaleAnimation(1, 0, 1, 0,
                Animation.RELATIVE_TO_SELF,
                alignedRight ? 1f : 0f,
                Animation.RELATIVE_TO_SELF,
                alignedRight ? 1f : 0f);
        scale.setInterpolator(new DecelerateInterpolator());
        scale.setDuration(200);
        scale.setAnimationListener(listener);
        return scale;
    }

    /**
     * Returns the anchor given to the most recent show, or null if show has not been called yet.
     */
    public View getTargetView() {
        return anchorView;
    }

}
