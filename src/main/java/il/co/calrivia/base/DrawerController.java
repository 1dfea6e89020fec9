/*
 * Manages a DrawerLayout that has a left and a right FrameLayout container. The drawers start
 * locked closed. showView puts one view in the left container, unlocks the layout and opens that
 * drawer, and the drawerActive flag allows only one showing at a time. A single layout listener
 * forwards open and close events to the per-show listener and to the registered listeners. On
 * close it locks the drawers again and empties both containers.
 */
package il.co.calrivia.base;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;

import il.co.calrivia.ui.Logger;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class DrawerController {

    private final DrawerLayout drawerLayout;
    private final FrameLayout rightContainer;
    private final FrameLayout leftContainer;
    /**
     * Registered listeners stay across showings; the single listener below is replaced on each
     * showView.
     */
    private final List<DrawerListener> listeners;
    private DrawerListener listener;
    /**
     * Set when a view is shown and cleared by lockDrawers.
     */
    private boolean drawerActive;

    @SuppressWarnings("JavaDoc")
    public DrawerController(final DrawerLayout drawerLayout, final FrameLayout leftContainer, final FrameLayout rightContainer) {

        this.drawerLayout = drawerLayout;
        this.leftContainer = leftContainer;
        this.rightContainer = rightContainer;

        // The layout listener is attached before the listeners list exists. That list is only read
        // inside callbacks, which fire later.
        setupDrawerListener();
        lockDrawers();
        listeners = new ArrayList<>();
    }

    private void setupDrawerListener() {

        final DrawerLayout.DrawerListener listener = new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {

                Logger.log("state:" + newState);
            }

            @Override
            public void onDrawerOpened(View drawerView) {

                Logger.flush();
                // Open events are forwarded only when the drawer at GravityCompat.END reports
                // open.
                if (DrawerController.this.drawerLayout.isDrawerOpen(GravityCompat.END)) {

                    if (DrawerController.this.listener != null)
                        DrawerController.this.listener.onDrawerOpened();

                    for (DrawerListener listener : listeners) {

                        listener.onDrawerOpened();
                    }

                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {

                Logger.flush();
                // Close handling runs only when the END drawer is no longer open. It then locks
                // the drawers and empties both containers, ready for the next showView.
                if (!DrawerController.this.drawerLayout.isDrawerOpen(GravityCompat.END)) {

                    if (DrawerController.this.listener != null)
                        DrawerController.this.listener.onDrawerClosed();

                    for (DrawerListener listener : listeners) {

                        listener.onDrawerClosed();
                    }
                    lockDrawers();
                    leftContainer.removeAllViews();
                    rightContainer.removeAllViews();
                }
            }
        };

        drawerLayout.addDrawerListener(listener);
    }

    public boolean areDrawersClosed() {

        // Checks lock modes rather than what is on screen; true only when both containers are
        // locked closed.
        return drawerLayout.getDrawerLockMode(leftContainer) == DrawerLayout.LOCK_MODE_LOCKED_CLOSED && drawerLayout.getDrawerLockMode(rightContainer) == DrawerLayout.LOCK_MODE_LOCKED_CLOSED;
    }

    @SuppressWarnings("unused")
    public boolean isDrawerActive() {

        return drawerActive;
    }

    @SuppressWarnings("unused")
    public boolean isViewInDrawer(View view) {

        return isViewInLayout(leftContainer, view) || isViewInLayout(rightContainer, view);
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    private boolean isViewInLayout(FrameLayout containers, View view) {

        // Only the first child is compared, which fits showInLayout keeping a single child.
        View childAt = containers.getChildAt(0);
        return childAt != null && childAt.equals(view);
    }

    public void lockDrawers() {

        drawerActive = false;

        drawerLayout.setEnabled(false);
        drawerLayout.closeDrawers();
        drawerLayout.setFocusableInTouchMode(false);
        // Locks every drawer closed, so users cannot swipe one open until showInLayout unlocks it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @SuppressWarnings("JavaDoc")
    public void showView(final View view, DrawerListener listener) {

        showInLayout(leftContainer, view, listener);
    }

    private void showInLayout(final FrameLayout containerView, final View view, DrawerListener listener) {

        // While a drawer is active, the call is ignored and its listener is dropped.
        if (isDrawerActive()) return;
        drawerActive = true;

        drawerLayout.setEnabled(true);

        Logger.flush();
        // The container is emptied so that it holds only the new view.
        containerView.removeAllViews();
        containerView.addView(view);
        this.listener = listener;
        // Unlocked so the user can swipe the open drawer shut, which triggers the close handling.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        drawerLayout.openDrawer(containerView);
    }

    public void addDrawerListener(DrawerListener listener) {

        Logger.flush();
        listeners.add(listener);
    }


    public interface DrawerListener {

        void onDrawerOpened();

        void onDrawerClosed();
    }
}
