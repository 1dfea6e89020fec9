/*
 * Shows the private-area menu rows, each with a title and an icon, and greys out entries the
 * current user may not use. An entry is enabled only when the item itself is active. A user-only
 * item also needs the login manager's user to be active. The same flag sets the row's
 * clickability, the enabled state of its outer view and title, and the icon's alpha.
 */
package il.co.calrivia.maccabi_haifa.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import il.co.calrivia.adapters.BaseRecyclerAdapter;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.imagecache.ImageHelper;
import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.maccabi_haifa.model.PrivateAreaMenuItem;
import il.co.calrivia.widgets.InManageTextView;

import java.util.List;

public class PrivateAreaMenuAdapter extends BaseRecyclerAdapter<PrivateAreaMenuItem> {

    public PrivateAreaMenuAdapter(BaseApplication application, List<PrivateAreaMenuItem> items) {
        super(application, items, R.layout.row_private_area_menu);
    }

    @Override
    public ItemHolder inflateHolder(ViewGroup parent, View itemView, int viewType) {
        return new PrivateAreaMenuHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
    }

    private class PrivateAreaMenuHolder extends ItemHolder<PrivateAreaMenuItem> {

        private final ImageView iconView;
        private final InManageTextView titleView;

        PrivateAreaMenuHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.ivIcon);
            titleView = itemView.findViewById(R.id.tvTitle);
        }

        @Override
        public void bindData(PrivateAreaMenuItem item, int position, List<Object> payloads) {

            titleView.setText(item.getTitle());
            ImageHelper.loadImage(item.getImage(), iconView);
            // The icon is loaded twice: first from the item's image as given, then as a tinted
            // image from the media server address with the image appended.
            ImageHelper.loadTintedImage(iconView, getApp().getNavigationState().getMedia().getMediaServer() + item.getImage(), -1);

            View shapeView = (View) titleView.getParent();
            // Items for logged-in users only are disabled for guests
            boolean isActive = (item.isUserOnly() && getApp().createLoginManager().getUser().isActive()
                    || !item.isUserOnly())
                    && item.isActive();
            ((View) shapeView.getParent()).setEnabled(isActive);

            setClickableState(isActive);

            // For example, a user-only entry seen by a guest is disabled and its icon is drawn at
            // half opacity.
            iconView.setAlpha(isActive ? 1 : 0.5f);
            titleView.setEnabled(isActive);
        }
    }
}
