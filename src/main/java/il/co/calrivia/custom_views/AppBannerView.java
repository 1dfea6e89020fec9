/*
 * Banner view that inflates its own layout and, outside the layout editor, wires two clicks. The
 * close button hides the whole view, and the image passes the current Banner's deep link to the
 * registered listener. The banner and the listener are set through plain setters in any order,
 * because both are checked only at click time.
 */
package il.co.calrivia.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import il.co.calrivia.R2;
import il.co.calrivia.items.Banner;

@SuppressWarnings({"WeakerAccess", "unused"})
public class AppBannerView extends LinearLayout {
    private ImageView bannerImage;
    private AppBannerView bannerView;
    private Banner linkSource;
    private DeepLinkListener deepLinkListener;
    // Hides the banner when run, with the same effect as the close button.
    private final Runnable hideBannerTask = new Runnable() {
        @Override
        public void run() {
            bannerView.setVisibility(GONE);
        }
    };

    public AppBannerView(Context context) {
        super(context);
        inflate(getContext(), R2.layout.view_app_banner, this);

        // In the layout editor the child views are inflated, but no click handling is wired.
        if (!isInEditMode()) {
            initViews();
        }
    }

    public AppBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R2.layout.view_app_banner, this);

        if (!isInEditMode()) {
            initViews();
        }
    }

    public AppBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R2.layout.view_app_banner, this);

        if (!isInEditMode()) {
            initViews();
        }
    }

    private void initViews() {
        // bannerView is this view itself, so hiding it hides the whole banner.
        bannerView = this;
        bannerImage = findViewById(R2.id.ivBgBanner);
        ((ImageButton) findViewById(R2.id.ibClose)).setOnClickListener(view -> onCloseClick(view));
        bannerImage.setOnClickListener(view -> onBannerClick(view));
    }

    private void onCloseClick(View view) {
        bannerView.setVisibility(GONE);
    }

    private void onBannerClick(View view) {
        // Needs a listener, a banner and a non-empty deep link. For example, a banner whose link
        // is empty makes the click do nothing.
        if (deepLinkListener != null && linkSource != null && !linkSource.getDeepLink().isEmpty()) {
            deepLinkListener.onDeepLink(linkSource.getDeepLink());
        }
    }

    public void setBanner(Banner linkSource) {
        // Replaces any earlier banner; later image clicks use the new banner's link.
        this.linkSource = linkSource;
    }

    public void setOnDeepLinkListener(DeepLinkListener deepLinkListener) {
        this.deepLinkListener = deepLinkListener;
    }

    public interface DeepLinkListener {

        void onDeepLink(String deepLinkString);
    }
}
