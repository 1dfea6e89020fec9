/*
 * Robolectric tests that drive the launched app against the backend rule and check the main
 * screen's features from what the user sees. Each test calls open, which launches the app through
 * AppRunner and stores the activity in main. The helpers screen, tap, waitFor, scrollAndTap and
 * webView all read that field, so open must run first in every test. A test then taps views by
 * their visible text, pumps with AppRunner.pumpUntil until the current fragment changes, and
 * checks the screen text, the intents the app started, or the calendar inserts.
 */
package il.co.calrivia.maccabi_haifa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.CalendarContract;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import il.co.calrivia.activities.BaseActivity;
import il.co.calrivia.maccabi_haifa.activities.FullScreenVideoActivity;
import il.co.calrivia.maccabi_haifa.activities.MainActivity;
import il.co.calrivia.maccabi_haifa.activities.YoutubeActivity;
import il.co.calrivia.maccabi_haifa.dialogs.ErrorMessageDialog;
import il.co.calrivia.maccabi_haifa.fragments.ArticleFragment;
import il.co.calrivia.maccabi_haifa.fragments.ContentScreen;
import il.co.calrivia.maccabi_haifa.fragments.EventScheduleFragment;
import il.co.calrivia.maccabi_haifa.fragments.GameAreaFragment;
import il.co.calrivia.maccabi_haifa.fragments.NewsTabsFragment;

import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowContentResolver;

/** The main screen's jobs from the running app: bottom bar, side menu, links, feed, news, article, video, events. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {
	/**
	 * Set by open and read by every helper; stays null until a test calls open.
	 */
	private BaseActivity main;

	@Rule
	public final TestRule backend = AppRunner.backend();

	private Fragment open(String link) throws Exception {
		main = (BaseActivity) AppRunner.launch(link);
		return main.getCurrentFragment();
	}

	/**
	 * Walks the views depth first and appends each visible TextView's text followed by "|", with
	 * U+200F marks removed so expected strings stay plain. For example "Welcome" then "The new
	 * season starts soon." gives "Welcome|The new season starts soon.|". Only the view's own
	 * visibility is checked, so a visible text under a hidden parent is still collected.
	 */
	private static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v.getVisibility() == View.VISIBLE && v instanceof TextView)
			sb.append(((TextView) v).getText().toString().replace("\u200f", "")).append('|');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}

	private String screen() {
		return texts(main.getWindow().getDecorView());
	}

	/**
	 * Finds the first TextView whose text, with U+200F removed, equals the text exactly, and
	 * clicks the nearest view from it upward that has a click listener. The result is that view's
	 * performClick. A match with no clickable ancestor does not stop the search; later children
	 * are still tried.
	 */
	private boolean tap(View root, String text) {
		if (root instanceof TextView && ((TextView) root).getText().toString().replace("\u200f", "").equals(text)) {
			// The climb ends at the first parent that is not a View, such as the window's root.
			for (View v = root; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null)
				if (v.hasOnClickListeners())
					return v.performClick();
		}
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				if (tap(((ViewGroup) root).getChildAt(i), text))
					return true;
		return false;
	}

	/**
	 * Fails after 5000 ms, naming the fragment that was showing instead.
	 */
	private void waitFor(Class<?> screen) {
		assertTrue(String.valueOf(main.getCurrentFragment()), AppRunner.pumpUntil(() -> screen.isInstance(main.getCurrentFragment()), 5000));
	}

	/** Scrolls a list until a row with the text is laid out, then taps it. */
	private void scrollAndTap(RecyclerView list, String text) {
		// Tries the tap before each scroll, so a row already on screen is tapped without
		// scrolling. There are at most getItemCount tries, and nothing is reported if the text
		// never appears; the waitFor that follows catches that. The pump with an already-true
		// condition gives the scroll a turn to lay the new rows out before the next try.
		for (int i = 0; i < list.getAdapter().getItemCount() && !tap(list, text); i++) {
			list.scrollToPosition(i);
			AppRunner.pumpUntil(() -> true, 0);
		}
	}

	private WebView webView() {
		// Null when the current fragment's layout has no wvWebView.
		return main.getCurrentFragment().getView().findViewById(R.id.wvWebView);
	}

	/** Follows a link of the article's page as the web view does when it is tapped. */
	private void tapArticleLink(String href) {
		// Reads the HTML the fragment last passed to loadDataWithBaseURL and asserts it holds the
		// exact href attribute, so only links the page really shows are followed. It then hands
		// the href to the app's WebViewClient and asserts the client takes the link over (returns
		// true) rather than letting the web view load it.
		String html = shadowOf(webView()).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("href=\"" + href + "\""));
		assertTrue(shadowOf(webView()).getWebViewClient().shouldOverrideUrlLoading(webView(), href));
	}

	private Intent started() {
		// Each call takes the next started intent off the application's queue, so calls must match
		// the starts in order.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void homeFeedShowsTheBlocksAndANewsItemOpensItsArticle() throws Exception {
		assertTrue(open(null) instanceof ContentScreen);
		assertTrue(screen(), screen().contains("Welcome|The new season starts soon.|") && screen().contains("Blue Arena|League 2024/25|BLU|vs|GRN|"));
		scrollAndTap(main.findViewById(R.id.rvList), "Training resumes");
		waitFor(ArticleFragment.class);
		assertTrue(shadowOf(webView()).getLastLoadDataWithBaseURL().data.startsWith("<body dir=\"rtl\";><p dir=\"rtl\">The squad is back in training."));
	}

	@Test
	public void feedBlocksOpenWhatTheyName() throws Exception {
		open(null);
		// No error dialog after start-up means every request the home feed made was answered.
		assertNull(main.getFragmentManager().findFragmentByTag("baseDialogTag"));
		// a slide's read-more button opens the slide's link
		assertTrue(main.findViewById(R.id.btnReadMore).performClick());
		assertTrue(AppRunner.pumpUntil(() -> !(main.getCurrentFragment() instanceof ContentScreen), 5000));
		// The logo returns to the home feed between the steps.
		main.findViewById(R.id.ibLogo).performClick();
		waitFor(ContentScreen.class);
		assertTrue(tap(main.findViewById(R.id.rvList), "Match centre"));
		waitFor(GameAreaFragment.class);
		main.findViewById(R.id.ibLogo).performClick();
		waitFor(ContentScreen.class);
		scrollAndTap(main.findViewById(R.id.rvList), "Latest news"); // the news block's title: the news tab
		waitFor(NewsTabsFragment.class);
	}

	@Test
	public void newsTabsListEachTabsNewsAndLoadTheNextPage() throws Exception {
		assertTrue(open("exampleapp://?page=news") instanceof NewsTabsFragment);
		assertTrue(screen(), screen().contains("All|Club|Videos|") && screen().contains("Training resumes"));
		RecyclerView list = main.findViewById(R.id.rvList);
		// The first page holds three items; scrolling to the last one, position 2, makes the
		// fragment fetch the next page, which brings the count to 5.
		assertEquals(3, list.getAdapter().getItemCount());
		list.scrollToPosition(2);
		assertTrue(AppRunner.pumpUntil(() -> list.getAdapter().getItemCount() == 5, 3000));
	}

	@Test
	public void articleShowsItsBodyAndSharesTitleAndLink() throws Exception {
		assertTrue(open("exampleapp://?page=article&id=5") instanceof ArticleFragment);
		// "share" is a link on the article's own page that the web view client turns into a share.
		tapArticleLink("share");
		Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Coach interview exampleapp://?page=article&id=5", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void anArticlesVideoOpensThePlayerWithItsUrl() throws Exception {
		open("exampleapp://?page=article&id=5");
		// A YouTube embed link marked with isInmanageVideo=1 opens YoutubeActivity, with the id
		// that follows "embed/" passed as videoId.
		tapArticleLink("https://www.youtube.com/embed/bbbbbbbbbbb?isInmanageVideo=1");
		Intent youtube = started();
		assertEquals(YoutubeActivity.class.getName(), youtube.getComponent().getClassName());
		assertEquals("bbbbbbbbbbb", youtube.getStringExtra("videoId"));
		// Building the activity with this intent checks that the player starts from it.
		Robolectric.buildActivity(YoutubeActivity.class, youtube).setup();
		// A direct media link goes to FullScreenVideoActivity, and the whole URL, query included,
		// is passed as video_url.
		tapArticleLink("https://media.football-club.example/v/coach.mp4?isInmanageVideo=1");
		Intent video = started();
		assertEquals(FullScreenVideoActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("https://media.football-club.example/v/coach.mp4?isInmanageVideo=1", video.getStringExtra("video_url"));
		Robolectric.buildActivity(FullScreenVideoActivity.class, video).setup();
	}

	@Test
	public void eventsShowByMonthAndDayAndTheNextPageComesOnScroll() throws Exception {
		assertTrue(open("exampleapp://?page=events") instanceof EventScheduleFragment);
		assertTrue(screen(), screen().contains("Open training") && !screen().contains("Season party"));
		RecyclerView list = main.findViewById(R.id.rvEvents);
		// Scrolling to the last row is what makes the fragment request the next page.
		list.scrollToPosition(list.getAdapter().getItemCount() - 1);
		assertTrue(AppRunner.pumpUntil(() -> screen().contains("Members meeting|") && screen().contains("Season party|"), 3000));
	}

	@Test
	public void aFailedRequestShowsTheErrorDialog() throws Exception {
		open("exampleapp://?page=article&id=999");
		assertTrue(AppRunner.pumpUntil(() -> main.getFragmentManager().findFragmentByTag("baseDialogTag") instanceof ErrorMessageDialog, 3000));
		ErrorMessageDialog dialog = (ErrorMessageDialog) main.getFragmentManager().findFragmentByTag("baseDialogTag");
		// The dialog's window holds only the message and its button.
		assertEquals("Article not found|OK|", texts(dialog.getDialog().getWindow().getDecorView()));
	}

	@Test
	public void bottomTabsCarryTheConfigsTitlesAndOpenTheirPages() throws Exception {
		open(null);
		BottomNavigationView bar = main.findViewById(R.id.bottomNavigation);
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < bar.getMenu().size(); i++)
			titles.append(bar.getMenu().getItem(i).getTitle()).append('|');
		assertEquals("Home|News|Games|Squad|More|", titles.toString());
		bar.findViewById(R.id.navigation_news).performClick();
		waitFor(NewsTabsFragment.class);
		main.findViewById(R.id.ibLogo).performClick();
		waitFor(ContentScreen.class);
	}

	@Test
	public void moreOpensTheSideMenuAndAnItemOpensItsLink() throws Exception {
		open(null);
		// Tapping More sets the side menu up; the drawer is opened by hand on the next lines.
		main.findViewById(R.id.navigation_more).performClick();
		DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
		View side = main.findViewById(R.id.drawerViewLeft);
		drawer.openDrawer(side, false); // the drawer's slide, which Robolectric does not draw, settles at once
		RecyclerView menu = main.findViewById(R.id.rvSideMenu);
		// The rows are polled for because they are bound only after a pump; the header greets a
		// guest with a login entry before the items.
		assertTrue(AppRunner.pumpUntil(() -> texts(menu).startsWith("Hello guest|Log in|Home|News|Games|"), 2000));
		assertEquals(11, menu.getAdapter().getItemCount()); // the header and the ten items for a guest (not "Log out")
		scrollAndTap(menu, "Events");
		drawer.closeDrawer(side, false);
		waitFor(EventScheduleFragment.class);
	}

	@Test
	public void bothSchemesAndSiteLinksReachTheRouterAndAnUnknownPageIsRefused() throws Exception {
		// The second scheme routes to the same pages as exampleapp.
		assertTrue(open("mhaifa://?page=events") instanceof EventScheduleFragment);
		// A site article URL is handled (true) and opens the article screen.
		assertTrue(app().getDeepLinkHandler().handleLink("https://www.football-club.example/article/1"));
		waitFor(ArticleFragment.class);
		// An unknown page is refused with false, and the current screen stays as it was.
		assertFalse(app().getDeepLinkHandler().handleLink("exampleapp://?page=nowhere"));
		assertTrue(main.getCurrentFragment() instanceof ArticleFragment);
	}

	private static MaccabiApplication app() {
		// The cast holds because the tests run with MaccabiApplication as the application.
		return (MaccabiApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void aGameReminderIsAddedToTheCalendarAfterThePermissionOnce() throws Exception {
		open(null);
		// startTs and endTs are in seconds; their difference, 7200, is two hours.
		String reminder = "exampleapp://?page=addGameReminder&title=Derby&startTs=1800000000&endTs=1800007200";
		assertTrue(app().getDeepLinkHandler().handleLink(reminder));
		// The request asks for more than one permission, and READ_CALENDAR is the second entry.
		assertEquals(Manifest.permission.READ_CALENDAR, shadowOf(main).getLastRequestedPermission().requestedPermissions[1]);
		ShadowContentResolver calendar = shadowOf(app().getContentResolver());
		// Nothing is inserted while the permission is still pending.
		assertTrue(calendar.getInsertStatements().isEmpty());
		// The permissions are granted in the shadow first, so checks made while the result is
		// handled pass.
		shadowOf(app()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
		// Robolectric shows no permission dialog, so the result is delivered by hand with the
		// request code the app uses.
		main.onRequestPermissionsResult(10010, new String[] {Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR},
				new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		// The pending reminder is inserted once the grant arrives.
		assertEquals(1, calendar.getInsertStatements().size());
		ContentValues event = calendar.getInsertStatements().get(0).getContentValues();
		assertEquals("Derby", event.getAsString(CalendarContract.Events.TITLE));
		// DTSTART is in milliseconds: 1800000000 s × 1000 = 1800000000000.
		assertEquals(1800000000000L, (long) event.getAsLong(CalendarContract.Events.DTSTART));
		// the calendar now holds the game: the second tap adds nothing
		calendar.setCursor(CalendarContract.Events.CONTENT_URI, new BaseCursor() {
			// With moveToFirst true and every column read as "7", the app's lookup finds a
			// matching event already there.
			@Override public boolean moveToFirst() { return true; }
			@Override public String getString(int column) { return "7"; }
			@Override public void close() { }
		});
		assertTrue(app().getDeepLinkHandler().handleLink(reminder));
		assertEquals(1, calendar.getInsertStatements().size());
	}
}
