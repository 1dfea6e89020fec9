/*
 * Binds slider items into the pages of a gallery pager. Each bindView looks up the page's views,
 * sets text and image, hides the title or description when it is empty, shows the read-more button
 * only when the item asks for it, and pins the title to the bottom when there is no description.
 * Image and button taps are forwarded to one shared listener.
 */
package il.co.calrivia.maccabi_haifa.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import il.co.calrivia.adapters.ListPagerAdapter;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.imagecache.ImageHelper;
import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.maccabi_haifa.content.BlockHolder;
import il.co.calrivia.maccabi_haifa.model.SliderItem;
import il.co.calrivia.widgets.InManageTextView;

import java.util.List;

class FeedGalleryAdapter extends ListPagerAdapter<BlockHolder> {

    /**
     * These fields are overwritten on every bindView, so they hold the views of the page bound
     * most recently, not of any particular page.
     */
    private InManageTextView titleView;
    private InManageTextView descriptionView;
    private View.OnClickListener clickListener;
    private Button readMoreButton;

    FeedGalleryAdapter(BaseApplication activity, List<BlockHolder> items) {
        super(activity, items, R.layout.view_feed_gallery);
    }

    @Override
    protected void bindView(BlockHolder item, int position, View view) {
        // Every BlockHolder in this adapter's list must be a SliderItem, or this cast throws.
        SliderItem sliderItem = (SliderItem)item;

        ImageView imageView = (ImageView) view.findViewById(R.id.ivImage);
        titleView = (InManageTextView) view.findViewById(R.id.tvTitle);
        descriptionView = (InManageTextView) view.findViewById(R.id.tvDescription);
        readMoreButton = (Button)view.findViewById(R.id.btnReadMore);
        // Must run after the lookups above, because bindText writes through the view fields they
        // have just set.
        bindText(sliderItem);
        ImageHelper.loadImage(sliderItem.getImage(), imageView);

        titleView.setVisibility(sliderItem.getTitle().isEmpty() ? View.GONE : View.VISIBLE);
        descriptionView.setVisibility(sliderItem.getDescription().isEmpty() ? View.GONE : View.VISIBLE);
        readMoreButton.setVisibility(sliderItem.isDisplayButton() ? View.VISIBLE : View.GONE);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        // With an empty description the title aligns to the parent's bottom; passing 0 otherwise
        // removes the rule, which matters when a page view is bound again.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, sliderItem.getDescription().isEmpty() ? RelativeLayout.TRUE : 0);
        titleView.setLayoutParams(params);

        // Image and read-more button taps go to the listener from setOnReadMoreListener. That
        // listener is read at click time, so one set later still applies, and a null listener
        // ignores the tap.
        imageView.setOnClickListener(this::onItemClick);
        readMoreButton.setOnClickListener(this::onItemClick);

    }

    private void onItemClick(View view) {
        if (clickListener != null)
            clickListener.onClick(view);
    }

    private void bindText(SliderItem sliderItem) {
        titleView.setText(sliderItem.getTitle());
        descriptionView.setText(sliderItem.getDescription());
        readMoreButton.setText(sliderItem.getButtonText());
    }

    void setOnReadMoreListener(View.OnClickListener clickListener){
        this.clickListener = clickListener;
    }

}
