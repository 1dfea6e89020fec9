/*
 * Toggles one GameCompositionPopup inside a RelativeLayout. When a popup exists, a call to
 * showOverlay hides it instead; otherwise it builds a new popup positioned from the on-screen
 * locations of the container and the target view. The popup field is the only shared state: it is
 * set on show and cleared only when the hide animation ends.
 */
package il.co.calrivia.maccabi_haifa.ui;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.maccabi_haifa.custom_views.GameCompositionPopup;

import java.util.HashMap;
import java.util.List;

public class OverlayHelper {
    private final RelativeLayout container;
    private GameCompositionPopup popup;

    public OverlayHelper(RelativeLayout container) {
        this.container = container;
    }

    public void showOverlay(View targetView, HashMap<String, List<String>> compositions) {
        // Hiding comes first, so repeated calls alternate between show and hide. While the hide
        // animation runs, popup is still non-null, so further calls call hide again rather than
        // show.
        if (hideOverlay()){
            // closing popup ...
            return;
        }

        // target view not laid out yet
        if (targetView.getHeight() == 0 && targetView.getWidth() == 0){
            return;
        }

        // Both positions are taken in screen coordinates so the container and the target share one
        // frame of reference.
        int[] loc = new int[2];
        container.getLocationOnScreen(loc);
        int[] targetLoc = new int[2];
        targetView.getLocationOnScreen(targetLoc);

        popup = new GameCompositionPopup(container.getContext());
        popup.show(container, targetView, loc, targetLoc,
                popup.findViewById(R.id.llEvents), compositions);
        container.addView(popup);
        // The popup's own target view is hidden while the overlay is up and made visible again in
        // onAnimationEnd.
        popup.getTargetView().setVisibility(View.GONE);
    }

    public boolean hideOverlay() {
        if (popup != null) {
            popup.hide(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Removal waits for the animation to end, so the popup stays attached while it
                    // animates out.
                    container.removeView(popup);
                    popup.getTargetView().setVisibility(View.VISIBLE);
                    popup = null;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // Returning true tells showOverlay that this call was used up by hiding.
            return true;
        }

        return false;
    }

    public GameCompositionPopup getPopup() {
        return popup;
    }
}
