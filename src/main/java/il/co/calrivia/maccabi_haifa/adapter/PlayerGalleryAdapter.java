/*
 * Pages through a list of pictures, one per page. Each page inflates view_player_gallery, and
 * bindView loads the item's image into that page's ivImage view through ImageHelper.
 */
package il.co.calrivia.maccabi_haifa.adapter;

import android.view.View;
import android.widget.ImageView;

import il.co.calrivia.adapters.ListPagerAdapter;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.imagecache.ImageHelper;
import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.maccabi_haifa.model.PictureItem;

import java.util.List;

public class PlayerGalleryAdapter extends ListPagerAdapter<PictureItem> {

    public PlayerGalleryAdapter(BaseApplication application, List<PictureItem> items) {
        super(application, items, R.layout.view_player_gallery);
    }

    @Override
    protected void bindView(PictureItem item, int position, View view) {
        ImageView imageView = view.findViewById(R.id.ivImage);
        ImageHelper.loadImage(item.getImage(), imageView);
    }
}
