/*
 * Pages an event schedule into a vertical RecyclerView as the user scrolls. Events restored from
 * saved state fill the first adapter. The scroll listener asks the LazyLoadListener for the next
 * page when the end of the loaded pages comes into view, and passes loadCallback with the request.
 * loadCallback either appends the new events or rolls the page counters back. Both listeners share
 * pageNumber, nextLoadPosition and pageSize, which initViews sets up before registerWithActivity
 * attaches the listener.
 */
package il.co.calrivia.maccabi_haifa.fragments;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.maccabi_haifa.adapter.EventScheduleAdapter;
import il.co.calrivia.maccabi_haifa.content.PeriodHolder;
import il.co.calrivia.maccabi_haifa.model.MonthHeader;
import il.co.calrivia.maccabi_haifa.navigation.ScreenNavigator;
import il.co.calrivia.maccabi_haifa.response.EventList;
import il.co.calrivia.managers.ProcessController;
import il.co.calrivia.model.BaseResponse;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.ui.ScreenUtils;
import il.co.calrivia.ui.TranslationManager;

import java.util.List;

public class EventScheduleFragment extends BaseMaccabiFragment {

    private List<PeriodHolder> events;
    private RecyclerView eventsList;
    /**
     * Adapter position at which the next page is requested: the load fires when the last visible
     * position equals this value minus one.
     */
    private int nextLoadPosition;
    private ProgressBar loadingBar;
    private int pageSize;
    private int pageNumber = 0;
    private LazyLoadListener lazyLoadListener;
    private boolean decorationAdded;

    /**
     * Result handler passed with each lazy-load request; both outcomes hide the loading bar that
     * the scroll listener showed.
     */
    private final ScreenNavigator.BestPlayersListener loadCallback = new ScreenNavigator.BestPlayersListener() {
        @Override
        public void send(String errorMessage, BaseServerRequest request, BaseResponse.ErrorInfo errorInfo) {
            // Revert to previous page on download error.
            pageNumber--;
            // Undoes the scroll listener's advance, e.g. page 1 and position 40 go back to page 0
            // and 20 with a page size of 20, so reaching the same item requests that page again.
            nextLoadPosition -= pageSize;
            loadingBar.setVisibility(View.GONE);
        }

        @Override
        public void onBestPlayers(EventList response) {
            EventScheduleAdapter adapter = (EventScheduleAdapter) eventsList.getAdapter();
            // Continue from the month of the last header already in the list.
            int month = 0;
            // Scans backwards so the first header found is the newest month; month stays 0 when
            // the list holds no header, the same value restoreState uses for the first load.
            for (int i = adapter.getItemCount() - 1; i >= 0; i--) {
                PeriodHolder item = (PeriodHolder) adapter.getItem(i);
                if (item instanceof MonthHeader) {
                    month = ((MonthHeader) item).getMonth();
                    break;
                }
            }
            adapter.appendItems(response.getFilteredEvents(month));
            loadingBar.setVisibility(View.GONE);
        }
    };

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            int pos = ((LinearLayoutManager) eventsList.getLayoutManager()).findLastVisibleItemPosition();
            if (nextLoadPosition - 1 == pos) {
                loadingBar.setVisibility(View.VISIBLE);
                pageNumber++;
                // Moved on before the response arrives so later scroll events at the same position
                // stop matching and the page is not requested twice; with a page size of 20 the
                // trigger goes from position 19 to 39 and page "1" is requested.
                nextLoadPosition += pageSize;
                if (lazyLoadListener != null) {
                    lazyLoadListener.onLazyLoad(String.valueOf(pageNumber), loadCallback);
                }
            }
        }
    };

    @Override
    protected void setupViews() {

    }

    @Override
    protected void applyLocalizedStrings(TranslationManager translationManager) {

    }

    @Override
    protected ActionBarType getActionBarType(ProcessController processController) {
        ActionBarType actionBarType = ActionBarType.ACTION_BAR_INNER;
        actionBarType.setLabel(processController.getConfig().resolve("event_schedule_header_title", R.string.event_schedule_header_title));
        return actionBarType;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_event_schedule;
    }

    @Override
    protected void restoreState(Bundle state) {
        super.restoreState(state);
        if (state != null) {
            // Events come as an EventList under the "getEvents" key; without it, events stays
            // null.
            EventList eventList = (EventList) state.get("getEvents");
            if (eventList != null) {
                events = eventList.getFilteredEvents(0);
            }
        }
    }

    @Override
    protected void initViews(View view) {
        eventsList = (RecyclerView) view.findViewById(R.id.rvEvents);
        loadingBar = (ProgressBar) view.findViewById(R.id.pbLazyLoad);
        // The events limit sets both the first trigger and each step; with pageNumber 0 and a
        // limit of 20 the first load fires when item 19 is the last visible.
        pageSize = getMaccabiApp().getAppConfig().getEventsLimit();
        // The next lazy load is due one full page past the pages already loaded.
        nextLoadPosition = pageSize * (pageNumber + 1);
    }

    @Override
    protected void onViewsReady() {
        registerWithActivity();
    }

    private void registerWithActivity() {
        // Default vertical layout.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getMaccabiApp());
        eventsList.setLayoutManager(layoutManager);

        // This method runs on every onViewsReady, and RecyclerView adds up the offsets of all
        // attached decorations, so a second one would double the gaps.
        if (!decorationAdded) {
            // Spacing around items, added only once.
            RecyclerView.ItemDecoration itemDecoration = new EventItemDecoration(ScreenUtils.dpToPx(getMaccabiApp(), 12.0F));
            eventsList.addItemDecoration(itemDecoration);
            decorationAdded = true;
        }

        // Adapter.
        eventsList.setAdapter(new EventScheduleAdapter(getMaccabiApp(), events));

        eventsList.addOnScrollListener(scrollListener);
    }

    public void setLazyLoadListener(LazyLoadListener lazyLoadListener) {
        this.lazyLoadListener = lazyLoadListener;
    }

    /**
     * The host fetches the given page, passed as a decimal string that starts at "1" for the first
     * lazy load, and reports the result through callback.
     */
    public interface LazyLoadListener {
        void onLazyLoad(String page, ScreenNavigator.BestPlayersListener callback);
    }

    class EventItemDecoration extends RecyclerView.ItemDecoration {
        private final int spacing;

        EventItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Maps the view type back to a Period by ordinal, so the adapter's getItemViewType has
            // to return Period ordinals.
            PeriodHolder.Period viewType = PeriodHolder.Period.values()[parent
                    .getAdapter()
                    .getItemViewType(position)];

            // Month headers get spacing above, other items below.
            if (viewType.equals(PeriodHolder.Period.MONTH)) {
                // Headers get no bottom gap and sit against their first event; an event's bottom
                // gap plus the next header's top gap puts twice the spacing before each new month.
                outRect.top = spacing;
                outRect.right = spacing;
                outRect.left = spacing;
                outRect.bottom = 0;
            } else {
                outRect.top = 0;
                outRect.bottom = spacing;
                outRect.right = spacing;
                outRect.left = spacing;
            }
        }
    }
}
