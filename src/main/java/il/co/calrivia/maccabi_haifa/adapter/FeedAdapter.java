/*
 * Drives the home feed. Each BlockHolder gets a view type from its block type's ordinal, and
 * inflateHolder maps that ordinal back to a block type to build the matching holder, whose
 * bindData fills the row. The holders share adapter state: the accent colour, the slider's pager
 * and auto-scroll timer, a one-time games pager setup flag and a rotating fact index. Social icon
 * and game video taps go out through the FeedListener from setFeedListener, while slider read-more
 * taps go through notifyItemSelected. stopAutoScroll and resumeAutoScroll pause and restart the
 * slider timer.
 */
package il.co.calrivia.maccabi_haifa.adapter;

import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.text.Html;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;

import il.co.calrivia.adapters.BaseRecyclerAdapter;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.custom_views.InmanagePagerView;
import il.co.calrivia.managers.DateFormatter;
import il.co.calrivia.maccabi_haifa.MaccabiApplication;
import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.maccabi_haifa.custom_views.SingleGameView;
import il.co.calrivia.maccabi_haifa.content.BlockHolder;
import il.co.calrivia.maccabi_haifa.model.Banner;
import il.co.calrivia.maccabi_haifa.model.Facts;
import il.co.calrivia.maccabi_haifa.model.HomeSection;
import il.co.calrivia.maccabi_haifa.model.News;
import il.co.calrivia.maccabi_haifa.model.SocialNetworkItem;
import il.co.calrivia.maccabi_haifa.model.SponsorItem;
import il.co.calrivia.maccabi_haifa.model.TitleItem2;
import il.co.calrivia.maccabi_haifa.model.UpcomingGame;
import il.co.calrivia.ui.ColorResolver;
import il.co.calrivia.ui.Logger;
import il.co.calrivia.ui.ScreenUtils;
import il.co.calrivia.imagecache.ImageHelper;
import il.co.calrivia.widgets.InManageButton;
import il.co.calrivia.widgets.InManageTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FeedAdapter extends BaseRecyclerAdapter<BlockHolder> {
	private final ColorResolver theme;
	/**
	 * Tint shared by the holders: pager dots, the read-more button, the camera icon, the fact card
	 * and the title arrow.
	 */
	private final int accentColor;
	private final boolean showGames;
	/**
	 * Set by the slider holder's constructor. The timer and stopAutoScroll drive this one pager,
	 * so the most recently created slider holder wins.
	 */
	private InmanagePagerView galleryPager;
	/**
	 * Set on the first multi-page slider bind and never reset. Rebinding therefore never starts a
	 * second timer, and a timer dropped by a user drag is never restarted by a bind.
	 */
	private boolean autoScrollStarted;
	/**
	 * Null until the first start, and null again after a user drag. stopAutoScroll cancels it but
	 * keeps the reference, so resumeAutoScroll can tell a pause from an end.
	 */
	private Timer autoScrollTimer;
	private int currentPage;
	private int lastPageIndex;
	/**
	 * Slider interval from the section. Timer reads it in milliseconds as both the first delay and
	 * the period, and it must be positive, since scheduleAtFixedRate rejects a period of 0 or
	 * less.
	 */
	private int autoScrollDelay;
	private boolean scrollingBackward;
	/**
	 * Makes the games pager padding, margin and transformer apply on the first games bind only.
	 */
	private boolean pagerConfigured;
	private FeedListener listener;
	/**
	 * Index of the next fact to show. It lives on the adapter, so it advances across binds and
	 * holders.
	 */
	private int factPosition = 0;

	public interface FeedListener {

		void onFacebookClick(String link);

		void onYoutubeClick(String link);

		void onInstagramClick(String link);

		void onTwitterClick(String link);

		void onVideoClick(String link);
	}

	public FeedAdapter(BaseApplication context, List<BlockHolder> items, boolean showGames) {
		// The layout ids follow the order of the cases in inflateHolder, after a leading 0. The
		// games slot takes the pager layout or the single-game layout according to showGames,
		// which GamesHolder checks again to find its views.
		super(context, items, 0, R.layout.row_feed_slider, showGames ? R.layout.row_feed_games : R.layout.row_game, R.layout.row_feed_news, R.layout.row_feed_social, R.layout.row_feed_facts,
				R.layout.row_feed_banner, R.layout.row_feed_sponsor, R.layout.row_feed_title);
		theme = getApp().createProcessManager().onDetach();
		accentColor = theme.getColor(theme.getPrefix(), R.color.primary_color);
		this.showGames = showGames;
	}

	@Override
	public ItemHolder inflateHolder(ViewGroup viewGroup, View view, int viewType) {
		// Reverses getItemViewType: the view type is a block type ordinal, indexed back into the
		// enum. A block type without a case gets no holder.
		switch (BlockHolder.BlockType.values()[viewType]) {
			case SLIDER:
				return new SliderHolder(view);
			case GAMES:
				return new GamesHolder(view);
			case NEWS:
				return new NewsHolder(view);
			case SOCIAL_NETWORKS:
				return new SocialHolder(view);
			case FACTS:
				return new FactsHolder(view);
			case BANNER:
				return new BannerHolder(view);
			case SPONSOR:
				return new SponsorHolder(view);
			case TITLE:
				return new TitleHolder(view);
			default:
				return null;
		}
	}

	@Override
	public void onBindViewHolder(ItemHolder holder, int position) {

	}

	@Override
	public int getItemViewType(int position) {
		return getItems().get(position).getBlockType().ordinal();
	}

	private void startAutoScroll() {
		final Handler handler = new Handler(Looper.getMainLooper());

		// Timer runs its task on a background thread, so each tick is posted to the main looper,
		// where the pager may be touched.
		final Runnable Update = () -> advanceGalleryPage();

		autoScrollTimer = new Timer();

		TimerTask pageScrollTask = new TimerTask() {
			@Override
			public void run() {
				handler.post(Update);
			}
		};

		autoScrollTimer.scheduleAtFixedRate(pageScrollTask, autoScrollDelay, autoScrollDelay);
	}

	// Moves back and forth between the first and the last gallery page
	private void advanceGalleryPage() {
		// With lastPageIndex 2 and a start at 0, the pages go 0, 1, 2, 1, 0, 1 and so on. Reaching
		// the last page turns the direction back, and page 0 fails the currentPage > 0 test, which
		// turns it forward.
		if (currentPage == lastPageIndex || (currentPage > 0 && scrollingBackward)) {
			scrollingBackward = true;
			currentPage--;
		} else {
			scrollingBackward = false;
			currentPage++;
		}

		galleryPager.setCurrentItemSmooth(currentPage, true);
	}

	public void stopAutoScroll() {
		if (autoScrollTimer != null) {
			autoScrollTimer.cancel();
			// Records where the pager actually is, so a resumed timer continues from that page;
			// the direction flag is kept as it was.
			currentPage = galleryPager.getCurrentItem();
		}
	}

	public void resumeAutoScroll() {
		// A timer nulled by a user drag stays stopped; only a paused one is rebuilt.
		if (autoScrollTimer != null) {
			startAutoScroll();
		}
	}

	public void setFeedListener(FeedListener listener) {
		this.listener = listener;
	}

	private class SliderHolder extends ItemHolder<HomeSection> {
		SliderHolder(View view) {
			super(view);
			// Hands the pager to the adapter, where the timer and stopAutoScroll reach it.
			galleryPager = (InmanagePagerView) view.findViewById(R.id.vPagerGallery);
		}

		@Override
		public void bindData(HomeSection section, int position, List<Object> payloads) {
			List<BlockHolder> items = new ArrayList<>(section.getItems());

			FeedGalleryAdapter adapter = new FeedGalleryAdapter(getApp(), items);

			// Read-more taps inside the gallery are reported as a selection of this feed row at
			// its adapter position.
			adapter.setOnReadMoreListener(view -> {
				onItemClicked(view);
			});

			galleryPager.setSelectedDotColor(accentColor);
			galleryPager.setAdapter(adapter);

			// A single page gets no auto-scroll and no drag listener. Four pages, for example,
			// give lastPageIndex 3.
			if (items.size() > 1) {
				lastPageIndex = items.size() - 1;
				autoScrollDelay = section.getSliderInterval();

				if (!autoScrollStarted) {
					autoScrollStarted = true;
					startAutoScroll();
				}

				galleryPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrollStateChanged(int i) {
						// the user started dragging the pager: stop the auto-scroll for good
						if (i == 1 && autoScrollTimer != null) {
							autoScrollTimer.cancel();
							autoScrollTimer = null;
						}
					}

					@Override
					public void onPageSelected(int i) {

					}

					@Override
					public void onPageScrolled(int i, float v, int i1) {

					}
				});
			}
		}

		private void onItemClicked(View view) {
			notifyItemSelected(getAdapterPosition(), view);
		}
	}

	private class GamesHolder extends BaseRecyclerAdapter<BlockHolder>.ItemHolder<BlockHolder> {
		private InmanagePagerView pager;
		private SingleGameView singleGameView;

		GamesHolder(View view) {
			super(view);

			if (showGames) {
				pager = (InmanagePagerView) view.findViewById(R.id.vGamesPager);
			} else {
				singleGameView = (SingleGameView) view.findViewById(R.id.vGame);
			}
		}

		@Override
		public void bindData(final BlockHolder section, int position, List<Object> payloads) {
			// These dip values are converted to pixels for the current density; at density 2.0
			// they are 58, 24 and 2 px.
			int startPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 29, getApp().getResources().getDisplayMetrics());
			int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getApp().getResources().getDisplayMetrics());
			int edgePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getApp().getResources().getDisplayMetrics());

			if (showGames) {
				HomeSection homeSection = ((HomeSection) section);

				pager.setAdapter(new GameAdapter(getApp(), homeSection.getItems()));
				// The pager adapter is rebuilt on every bind, and the pager jumps to the section's
				// first game index.
				pager.setCurrentItem(homeSection.getFirstGameIndex());

				if (!pagerConfigured) {
					pagerConfigured = true;

					pager.setClipToPadding(false);
					pager.setPadding(startPadding, edgePadding, edgePadding, edgePadding);
					pager.setPageMargin(pageMargin);
					// Runs while pages scroll. On the last page the left padding is halved and
					// also used on the right; on any other page the wider left padding returns.
					// The lambda keeps the section from the first bind, so the last-page test uses
					// that section's item count.
					pager.setPageTransformer(true, (view, position1) -> {
						if (pager.getCurrentItem() == homeSection.getItems().size() - 1) {
							int padding = startPadding / 2;
							pager.setPadding(padding, edgePadding, padding, edgePadding);
						} else {
							pager.setPadding(startPadding, edgePadding, edgePadding, edgePadding);
						}
					});
				}
			} else {
				// Without showGames, the block is cast to UpcomingGame and shown in one game view,
				// whose video taps go to the feed listener.
				singleGameView.bind(((MaccabiApplication) getApp()), (UpcomingGame) section);
				singleGameView.setOnSingleGameListener(this::notifyGameVideo);
			}
		}

		private void notifyGameVideo(String url) {
			// Taps are dropped while no listener is set.
			if (listener != null) {
				listener.onVideoClick(url);
			}
		}
	}

	private class NewsHolder extends BaseRecyclerAdapter<BlockHolder>.ItemHolder<News> {
		private final ImageView image;
		private final RelativeLayout thumbnailLayout;
		private final YouTubeThumbnailView thumbnail;
		private final AppCompatImageView playIcon;
		private final ProgressBar progressBar;
		private final InManageTextView titleOverlay;
		private final InManageTextView dateText;
		private final InManageTextView titleText;
		private final ImageView cameraIcon;
		private final InManageButton readMoreButton;
		private final int videoType = 1;
		private final int imageType = 2;

		NewsHolder(View view) {
			super(view);

			image = (ImageView) view.findViewById(R.id.ivImage);
			thumbnailLayout = (RelativeLayout) view.findViewById(R.id.rlThumbnail);
			thumbnail = (YouTubeThumbnailView) view.findViewById(R.id.ytThumbnail);
			playIcon = (AppCompatImageView) view.findViewById(R.id.ivPlay);
			progressBar = (ProgressBar) view.findViewById(R.id.pbImageLoading);
			titleOverlay = (InManageTextView) view.findViewById(R.id.tvImageTitle);
			dateText = (InManageTextView) view.findViewById(R.id.tvDate);
			titleText = (InManageTextView) view.findViewById(R.id.tvTitle);
			cameraIcon = (ImageView) view.findViewById(R.id.ivCamera);
			readMoreButton = (InManageButton) view.findViewById(R.id.btnReadMore);
			bindClickListener(readMoreButton);

			// The height is fixed once per holder from the screen width, not per item.
			sizeThumbnail(getApp(), thumbnailLayout);

			// the tags hold whether the thumbnail view still needs initialization and its loader once it is ready
			thumbnail.setTag(R.id.initialize, videoType);
			thumbnail.setTag(R.id.thumbnailloader, null);
		}

		@Override
		public void bindData(News news, int position, List<Object> payloads) {
			// Video-only news shows the YouTube thumbnail in place of the image. The camera icon
			// follows isVideo separately, and the play icon stays hidden until a thumbnail loads.
			boolean videoOnly = news.isVideoOnly();

			applyTint();
			bindText(news);

			thumbnailLayout.setVisibility(videoOnly ? View.VISIBLE : View.GONE);
			playIcon.setVisibility(View.GONE);
			image.setVisibility(videoOnly ? View.GONE : View.VISIBLE);
			cameraIcon.setVisibility(news.isVideo() ? View.VISIBLE : View.GONE);

			if (videoOnly) {
				String videoLink = news.getVideoLink();
				int indexStart = videoLink.indexOf("?v=");
				// The id is the text after "?v=", or the whole link when that marker is absent;
				// "watch?v=abc123" yields "abc123".
				int idStart = indexStart != -1 ? indexStart + 3 : 0;
				String videoId = videoLink.substring(idStart, videoLink.length());
				// The first video bind on a holder initializes the thumbnail view. Later binds
				// reuse the loader stored once initialization succeeded.
				int button = (Integer) thumbnail.getTag(R.id.initialize);

				if (button == videoType) {
					loadVideo(videoId);
				} else if (button == imageType) {
					((YouTubeThumbnailLoader) thumbnail.getTag(R.id.thumbnailloader)).setVideo(videoId);
				}
			} else {
				ImageHelper.loadImage(news.getMainImage(), image);
			}
		}

		void sizeThumbnail(BaseApplication application, RelativeLayout thumbnailLayout) {
			// The image area is the screen width minus 24dp, scaled by the feed_image_ration
			// dimen. A 1080 px screen at density 3 with ratio 0.5 gives (1080 - 72) * 0.5 = 504
			// px.
			int screenWidth = ScreenUtils.getScreenWidth(application.getCurrentActivity()) - ScreenUtils.dpToPx(application, 24.0f);

			TypedValue typedValue = new TypedValue();
			getApp().getResources().getValue(R.dimen.feed_image_ration, typedValue, true);
			float relation = typedValue.getFloat();

			int height = (int) (screenWidth * relation);


			ViewGroup.LayoutParams params = thumbnailLayout.getLayoutParams();
			params.height = height;
		}

		private void applyTint() {
			// SRC_IN keeps each drawable's shape and replaces its colour with the accent.
			readMoreButton.getBackground().setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
			cameraIcon.getDrawable().setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
		}

		private void bindText(News news) {
			titleOverlay.setText(news.getNewsTypeName());
			dateText.setText(DateFormatter.format(news.getReleaseTimestamp(), "d.M.yy"));
			titleText.setText(news.getTitle());
			readMoreButton.setText(news.getButtonText());
		}

		private void loadVideo(final String videoId) {
			// Initialization is asynchronous and uses the API key from resources. Failures and
			// thumbnail errors are only logged, leaving the progress bar and play icon as they
			// were.
			thumbnail.initialize(getApp().getString(R.string.api_key), new YouTubeThumbnailView.OnInitializedListener() {
				@Override
				public void onInitializationSuccess(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader youTubeThumbnailLoader) {
					//when initialization is success, set the video id to thumbnail to load
					thumbnail.setTag(R.id.initialize, imageType);
					thumbnail.setTag(R.id.thumbnailloader, youTubeThumbnailLoader);
					youTubeThumbnailLoader.setVideo(videoId);
					youTubeThumbnailLoader.setOnThumbnailLoadedListener(new YouTubeThumbnailLoader.OnThumbnailLoadedListener() {
						@Override
						public void onThumbnailLoaded(YouTubeThumbnailView youTubeThumbnailView, String s) {
							progressBar.setVisibility(View.GONE);
							playIcon.setVisibility(View.VISIBLE);
						}

						@Override
						public void onThumbnailError(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader.ErrorReason errorReason) {
							Logger.logError("error");
						}
					});
				}

				@Override
				public void onInitializationFailure(YouTubeThumbnailView youTubeThumbnailView, YouTubeInitializationResult youTubeInitializationResult) {
					Logger.logError("error");
				}
			});
		}
	}

	private class SocialHolder extends BaseRecyclerAdapter<BlockHolder>.ItemHolder<HomeSection> {
		private final LinearLayout container;
		private List<BlockHolder> items;
		private SparseArray<SocialNetworkItem> itemsById;
		/**
		 * One listener serves all icons: the tapped view's id finds its item in itemsById, which
		 * bindData fills with each icon's generated id.
		 */
		private final View.OnClickListener iconClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					dispatchClick(itemsById.get(v.getId()));
				}
			}
		};

		SocialHolder(View view) {
			super(view);
			container = (LinearLayout) view.findViewById(R.id.llContainer);
		}

		@Override
		public void bindData(HomeSection homeSection, int position, List<Object> payloads) {
			items = homeSection.getItems();
			// Rebuilt on every bind together with the icons, so ids from earlier binds no longer
			// resolve.
			itemsById = new SparseArray<>();

			int size = items.size();
			int itemSize = ScreenUtils.dpToPx(getApp(), 50.0f);

			container.removeAllViews();

			// Each item gets a 50dp icon, and a weight-1 spacer follows every icon except the
			// last. Three items give icon, spacer, icon, spacer, icon, which spreads the icons
			// across the row.
			for (int i = 0; i < size; i++) {
				AppCompatImageView icon = new AppCompatImageView(getApp());
				icon.setId(View.generateViewId());

				styleIcon(icon, itemSize);

				View view = new View(getApp());
				onItemClicked(view);

				container.addView(icon);

				if (i != size - 1) {
					container.addView(view);
				}

				// Every item of the section is expected to be a SocialNetworkItem; the cast fails
				// otherwise.
				SocialNetworkItem item = (SocialNetworkItem) items.get(i);

				ImageHelper.loadImage(item.getImage(), icon);
				itemsById.put(icon.getId(), item);
			}
		}

		// Makes the given view a flexible spacer between the icons
		private void onItemClicked(View view) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, 0);
			layoutParams.weight = 1.0f;
			view.setLayoutParams(layoutParams);
		}

		private void styleIcon(AppCompatImageView icon, int itemSize) {
			TypedValue typedValue = new TypedValue();
			// Resolves the theme's selectable background so the icons show touch feedback.
			getApp().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
			icon.setBackgroundResource(typedValue.resourceId);
			icon.setClickable(true);
			icon.setFocusable(true);
			icon.setLayoutParams(new ViewGroup.MarginLayoutParams(itemSize, itemSize));
			icon.setOnClickListener(iconClickListener);
		}

		private void dispatchClick(SocialNetworkItem item) {
			// Only called with a listener set. A link type other than these four causes no call.
			switch (item.getLinkType()) {
				case FACEBOOK:
					listener.onFacebookClick(item.getLink());
					break;
				case YOUTUBE:
					listener.onYoutubeClick(item.getLink());
					break;
				case INSTAGRAM:
					listener.onInstagramClick(item.getLink());
					break;
				case TWITTER:
					listener.onTwitterClick(item.getLink());
					break;
			}
		}
	}

	private class FactsHolder extends BaseRecyclerAdapter<BlockHolder>.ItemHolder<HomeSection> {
		private final View card;
		private final InManageTextView titleView;
		private final InManageTextView subtitleView;

		FactsHolder(View view) {
			super(view);
			card = view.findViewById(R.id.cvFact);
			titleView = (InManageTextView) view.findViewById(R.id.tvTitle);
			subtitleView = (InManageTextView) view.findViewById(R.id.tvSubTitle);
		}

		@Override
		public void bindData(HomeSection section, int position, List<Object> payloads) {
			List<BlockHolder> items = section.getItems();

			// each bind shows the next fact, starting over after the last one
			factPosition = factPosition > items.size() - 1 ? 0 : factPosition;

			// With three facts, the binds show 0, 1 and 2, and then factPosition 3 is reset to 0.
			// An empty list leaves factPosition at 0 and fails this test, so the views keep their
			// earlier content.
			if (((items.size() - 1) >= factPosition)) {
				Facts facts = (Facts) items.get(factPosition);
				factPosition++;

				card.setBackgroundColor(accentColor);
				titleView.setText(section.getInnerTitle());
				subtitleView.setText(Html.fromHtml(facts.getContent()));
			}
		}
	}

	private class BannerHolder extends BaseRecyclerAdapter<BlockHolder>.ItemHolder<Banner> {
		private final ImageView image;

		BannerHolder(View view) {
			super(view);
			image = (ImageView) view.findViewById(R.id.ivBannerImage);
		}

		@Override
		public void bindData(Banner banner, int position, List<Object> payloads) {
			ImageHelper.loadImage(banner.getImage(), image);
		}
	}

	private class SponsorHolder extends BaseRecyclerAdapter<BlockHolder>.ItemHolder<HomeSection> {
		private final int[] sponsorIds = {R.id.ivSponsor1, R.id.ivSponsor2, R.id.ivSponsor3, R.id.ivSponsor4, R.id.ivSponsor5, R.id.ivSponsor6};
		private final View line1;
		private final View line2;
		private final ImageView[] logos;

		SponsorHolder(View view) {
			super(view);

			line1 = view.findViewById(R.id.llSponsorLine1);
			line2 = view.findViewById(R.id.llSponsorLine2);

			// One slot per id in sponsorIds, filled in the same order.
			logos = new ImageView[6];

			for (int i = 0; i < sponsorIds.length; i++) {
				logos[i] = (ImageView) view.findViewById(sponsorIds[i]);
			}
		}

		@Override
		public void bindData(HomeSection section, int position, List<Object> payloads) {
			int size = section.getItems().size();

			if (size == 0) {
				line1.setVisibility(View.GONE);
				line2.setVisibility(View.GONE);

				return;
			}

			line1.setVisibility(View.VISIBLE);
			// The logos sit three to a line, so the second line appears only for more than three
			// items. With five items, logos 0 to 4 load and the sixth keeps whatever it showed
			// before.
			line2.setVisibility(size > 3 ? View.VISIBLE : View.GONE);

			// Six slots. With more than six items only the first six logos are loaded.
			for (int i = 0; i < size && i < logos.length; i++) {
				SponsorItem item = (SponsorItem) section.getItems().get(i);

				loadLogo(item, logos[i]);
			}
		}

		private void loadLogo(SponsorItem item, ImageView image) {
			String url = item.getImage();

			// An empty image URL leaves that logo as it was.
			if (!url.isEmpty()) {
				ImageHelper.loadImage(url, image);
			}
		}
	}

	private class TitleHolder extends BaseRecyclerAdapter<BlockHolder>.ItemHolder<TitleItem2> {
		private final TextView titleView;
		private final ImageView arrow;

		TitleHolder(View view) {
			super(view);
			titleView = (TextView) view.findViewById(R.id.tvTitle);
			arrow = (ImageView) view.findViewById(R.id.ivArrow);
		}

		@Override
		public void bindData(TitleItem2 item, int position, List<Object> payloads) {
			titleView.setText(item.getTitle());
			arrow.getDrawable().setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
			// The arrow shows only when the item has a non-empty subtitle.
			arrow.setVisibility(item.getSubtitle().isEmpty() ? View.GONE : View.VISIBLE);
		}
	}
}
