/*
 * Shows a schedule list that mixes month header rows and day rows in one RecyclerView.
 * getItemViewType returns the ordinal of each item's Period, and inflateHolder turns that ordinal
 * back into a Period to pick the holder class, so both must read the same enum. Month rows load an
 * image and show the formatted month followed by the year. Day rows take their date and weekday
 * name from the first entry's timestamp, then fill an hours container with one inflated row per
 * entry, added later through a posted Runnable. The primary color is resolved once in the
 * constructor and reused for every day row's date.
 */
package il.co.calrivia.maccabi_haifa.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import il.co.calrivia.adapters.BaseRecyclerAdapter;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.imagecache.ImageHelper;
import il.co.calrivia.managers.DateFormatter;
import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.maccabi_haifa.content.PeriodHolder;
import il.co.calrivia.maccabi_haifa.custom_views.AspectRationImageView;
import il.co.calrivia.maccabi_haifa.model.Day;
import il.co.calrivia.maccabi_haifa.model.MonthHeader;
import il.co.calrivia.maccabi_haifa.model.DatedTitleItem;
import il.co.calrivia.ui.ColorResolver;
import il.co.calrivia.ui.ScreenUtils;
import il.co.calrivia.widgets.InManageTextView;

import java.util.List;

public class EventScheduleAdapter extends BaseRecyclerAdapter<PeriodHolder> {

    private final ColorResolver themeHelper;
    /**
     * Resolved once here from the color resolver and the primary_color resource, then applied to
     * each day row's date text on every bind.
     */
    private final int primaryColor;

    public EventScheduleAdapter(BaseApplication app, List<PeriodHolder> items) {
        super(app, items, R.layout.row_event_schedule_month, R.layout.row_event_schedule_day);
        themeHelper = getApp().createProcessManager().onDetach();
        primaryColor = themeHelper.getColor(themeHelper.getPrefix(),R.color.primary_color);
    }

    @Override
    public ItemHolder inflateHolder(ViewGroup parent, View view, int viewType) {
        // viewType is the ordinal produced by getItemViewType, so indexing values() recovers the
        // same Period constant.
        PeriodHolder.Period period = PeriodHolder.Period.values()[viewType];

        switch (period){
            case MONTH:
                return new MonthViewHolder(view);
            case DAY:
                return new DayViewHolder(view);
        }

        // Any Period constant other than MONTH or DAY reaches this line and yields no holder.
        return null;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {

    }

    @Override
    public int getItemViewType(int position) {
        return getItems().get(position).getPeriod().ordinal();
    }

    private class MonthViewHolder extends ItemHolder<MonthHeader> {

        private final AspectRationImageView photoView;
        private final InManageTextView dateView;

        MonthViewHolder(View itemView) {
            super(itemView);
            photoView = (AspectRationImageView) itemView.findViewById(R.id.ivImage);
            dateView = (InManageTextView) itemView.findViewById(R.id.tvDate);
        }

        @Override
        public void bindData(MonthHeader item, int position, List<Object> payloads) {
            ImageHelper.loadImage(item.getImagePath(), photoView);
            String date = DateFormatter.format(item.getMonth());
            // The text is the formatted month, one space, then the year.
            dateView.setText(new StringBuilder(date + " "+ item.getYear()));
        }
    }

    private class DayViewHolder extends ItemHolder<Day>{

        private final InManageTextView dateView;
        private final InManageTextView dayView;
        private final View separatorView;
        private final LinearLayout hoursContainer;
        private Runnable pendingHours;

        DayViewHolder(View itemView) {
            super(itemView);

            dateView = (InManageTextView) itemView.findViewById(R.id.tvDate);
            dayView = (InManageTextView) itemView.findViewById(R.id.tvDay);
            separatorView = itemView.findViewById(R.id.vSeparator);
            hoursContainer = (LinearLayout) itemView.findViewById(R.id.llHourEvent);
        }


        @Override
        public void bindData(Day item, int position, List<Object> payloads) {
            applyDateColor();
            bindDate(item);
            // A recycled holder may still have the Runnable for its previous day waiting to run;
            // removing it first keeps those old hour rows out of this day's container, and
            // removeAllViews drops rows already added.
            hoursContainer.removeCallbacks(pendingHours);
            hoursContainer.removeAllViews();
            // The lambda captures this bind's item, and the field keeps a handle so the next bind
            // can cancel it.
            pendingHours = () -> bindHours(item);
            hoursContainer.post(pendingHours);
        }

        private void bindHours(Day item) {
            List<DatedTitleItem> hours = item.getItems();
            addHourRows(hours);
            // The separator is made visible only once the hour rows are in place.
            separatorView.setVisibility(View.VISIBLE);
        }

        private void addHourRows(List<DatedTitleItem> hours) {
            for (DatedTitleItem hour : hours){
                // An entry counts as last when its index equals size minus one, so in a
                // three-entry day only the third row hides its own separator.
                hoursContainer.addView(createHourView(hour, hours.indexOf(hour) == hours.size() -1));
            }
        }

        private View createHourView(DatedTitleItem hour, boolean isLast) {
            // Inflated with no parent, so the row gets its layout params set by hand: full width,
            // wrapped height and a 10dp bottom margin.
            View view = View.inflate(getApp(), R.layout.view_event_schedule_hour, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0,0,0,ScreenUtils.dpToPx(getApp(),10));
            view.setLayoutParams(params);

            InManageTextView nameView = (InManageTextView) view.findViewById(R.id.tvName);
            InManageTextView hourView = (InManageTextView)view.findViewById(R.id.tvHour);
            View separator = view.findViewById(R.id.vSeparator);
            nameView.setText(hour.getTitle());
            hourView.setText(DateFormatter.format(hour.getDate()));
            separator.setVisibility(isLast ? View.GONE : View.VISIBLE);
            return view;
        }

        private void applyDateColor() {
            dateView.setTextColor(primaryColor);
        }

        private void bindDate(Day item) {
            // The day must hold at least one entry; the first entry's timestamp supplies both the
            // date text and the weekday name.
            long day = item.getItems().get(0).getDate();
            dateView.setText(DateFormatter.getInstance(getApp()).formatDate(day));
            dayView.setText(DateFormatter.formatDayName(day));
        }
    }


}
