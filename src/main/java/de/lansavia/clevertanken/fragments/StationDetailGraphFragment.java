/*
 * Shows a price-history line chart for one station and fuel type, with buttons to step back and
 * forward in time and to switch between a one-day and a one-week view. The fragment creates a
 * GraphController in onAttach, gives it the chart in onCreateView, and starts and stops it with
 * onStart and onStop. The controller keeps the station, fuel type, mode and date, builds a
 * PriceRequest and asks the service for prices. Results are posted back to the chart's drawData
 * and to the fragment's callback, which redraws the header and switches between the loading, error
 * and chart views. drawData averages prices per interval, fills gaps, splits the series at the
 * current time and at opening or closing time, and shades the closed hours in day mode.
 */
package de.lansavia.clevertanken.fragments;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointF;

import de.lansavia.clevertanken.StringResourceIds;
import de.lansavia.clevertanken.ColorResourceIds;
import de.lansavia.clevertanken.IdResources;
import de.lansavia.clevertanken.ValueResources;
import de.lansavia.clevertanken.backend.BaseService;
import de.lansavia.clevertanken.backend.ServiceCallback;
import de.lansavia.clevertanken.backend.tanken.backend.CleverTankenService;
import de.lansavia.clevertanken.backend.tanken.model.OpeningHours;
import de.lansavia.clevertanken.backend.tanken.model.PriceTime;
import de.lansavia.clevertanken.backend.tanken.model.enums.Spritsorte;
import de.lansavia.clevertanken.base.auth.AuthRepository;
import de.lansavia.clevertanken.base.tools.DateTimeFormatUtils;
import de.lansavia.clevertanken.tools.chart.DateEntry;
import axis.DateValueFormatter;
import app.resid.StringIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.Days;
import org.joda.time.IllegalFieldValueException;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

public class StationDetailGraphFragment extends Fragment {

    /**
     * Created in onAttach and set to null in onDetach, so setStationParameters works only while
     * the fragment is attached.
     */
    private GraphController graphController;
    /**
     * Rebuilt in each onCreateView and used by every callback method, so callbacks must not arrive
     * before the view exists.
     */
    private Views views;

    /**
     * Receives the controller's posted events; the controller drops them once onDetach has cleared
     * it.
     */
    private final GraphController.GraphCallback callback = new GraphController.GraphCallback() {

        @Override
        public void onRangeChanged(GraphController.Mode mode, LocalDate date) {
            updateHeader();
        }

        @Override
        public void onLoading(boolean isLoading) {
            // Loading hides any earlier error. INVISIBLE keeps the chart's layout space while the
            // spinner shows.
            views.errorText.setVisibility(View.GONE);
            views.chart.setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
            views.loadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onError(GraphController.Error error) {
            // A null or unrecognized error gets the generic text from getErrorText.
            views.errorText.setText(getErrorText(getContext(), error));
            views.errorText.setVisibility(View.VISIBLE);
            views.chart.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Holds the views looked up once from the inflated layout, so later updates need no repeated
     * findViewById calls.
     */
    static class Views {

        final View root;
        final View previousButton;
        final View nextButton;
        final TextView modeButton;
        final TextView dateLabel;
        final PriceDevelopmentLineGraph chart;
        final View loadingView;
        final TextView errorText;

        public Views(View root) {
            this.root = root;
            previousButton = root.findViewById(IdResources.button_previous);
            nextButton = root.findViewById(IdResources.button_next);
            modeButton = root.findViewById(IdResources.text_mode);
            dateLabel = root.findViewById(IdResources.text_date);
            chart = root.findViewById(IdResources.chart);
            loadingView = root.findViewById(IdResources.loading_view);
            errorText = root.findViewById(IdResources.text_error);
        }
    }

    /**
     * Maps NO_DATA and REMOTE to their own strings. A null error, or any other value, falls
     * through to the generic message.
     */
    private static String getErrorText(Context context, GraphController.Error error) {
        if (error != null) {
            switch (error) {
                case NO_DATA:
                    return context.getString(StringResourceIds.graph_error_no_data);
                case REMOTE:
                    return context.getString(StringResourceIds.graph_error_remote);
            }
        }
        return context.getString(StringResourceIds.graph_error_unknown);
    }

    private void onPreviousClick(View v) {
        graphController.previous();
    }

    private void onNextClick(View v) {
        graphController.next();
    }

    private void onModeClick(View v) {
        graphController.toggleMode();
    }

    /**
     * Reads mode, fuel type and date back from the controller, so it must run after every range
     * change; onRangeChanged and onCreateView both call it.
     */
    private void updateHeader() {
        views.modeButton.setText(getString(graphController.getMode() == GraphController.Mode.DAY ? StringResourceIds.graph_mode_day : StringResourceIds.graph_mode_week));
        // An id with no matching fuel type gives null, which is shown as the fallback label.
        Spritsorte fuelType = Spritsorte.getSpritsorteById(graphController.getSpritsorteId());
        String fuelTypeLabel = fuelType != null ? fuelType.toString() : getString(StringIds.fuel_type_fallback);
        if (graphController.getMode() == GraphController.Mode.DAY) {
            views.dateLabel.setText(String.format(getString(StringResourceIds.graph_header_format), fuelTypeLabel, DateTimeFormatUtils.formatRelativeDate(getContext(), graphController.getDate().toDateTimeAtStartOfDay(), true)));
        } else {
            views.dateLabel.setText(String.format(getString(StringResourceIds.graph_header_format), fuelTypeLabel, DateTimeFormatUtils.formatWeekLabel(graphController.getDate())));
        }
        // The buttons stay clickable at the edge of the allowed range. They are only dimmed to
        // 0.2, and the controller ignores the click because shiftDate returns the same date.
        views.nextButton.setAlpha(graphController.hasNext() ? 1.0f : 0.2f);
        views.previousButton.setAlpha(graphController.hasPrevious() ? 1.0f : 0.2f);
    }

    /**
     * Needs graphController, so it must be called between onAttach and onDetach.
     */
    public void setStationParameters(int stationId, int fuelTypeId, OpeningHours openingHours) {
        graphController.setStation(stationId, fuelTypeId, openingHours);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Uses the application context so the service does not hold on to the fragment's context.
        graphController = new GraphController(context.getApplicationContext());
        graphController.setCallback(callback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ValueResources.fragment_station_detail_graph, container, false);
        views = new Views(rootView);
        views.previousButton.setOnClickListener(this::onPreviousClick);
        views.nextButton.setOnClickListener(this::onNextClick);
        views.modeButton.setOnClickListener(this::onModeClick);
        // Handing over the chart can start a load if start() has already run and the station is
        // set.
        graphController.setGraph(views.chart);
        updateHeader();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the callback first makes any Handler posts still pending find it null and do
        // nothing.
        graphController.setCallback(null);
        graphController = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starting sets the loading flag and tries a load. Stopping clears the flag so that later
        // navigation does not fetch.
        graphController.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        graphController.stop();
    }

    /**
     * Owns the range state and the loading flow. Every action (start, setStation, setGraph,
     * previous, next, toggleMode) ends in loadData, which only fetches once all of its
     * preconditions hold.
     */
    private static class GraphController {

        /**
         * Bounds for shiftDate: day mode allows today minus 14 days through tomorrow. Week mode
         * allows last week's Monday through this week's Monday.
         */
        private static int maxPastDays = 14;
        private static int maxFutureDays = 1;

        private static int maxPastWeeks = 1;
        private static int maxFutureWeeks = 0;

        private final CleverTankenService service;
        /**
         * Both -1 until setStation runs. loadData refuses to fetch while either is still negative.
         */
        private int stationId = -1;
        private int spritsorteId = -1;
        /**
         * True only between start() and stop(). Gates every fetch.
         */
        private boolean loading = false;
        private Mode mode = Mode.DAY;

        /**
         * In DAY mode this is the shown day. In WEEK mode toggleMode sets it to a Monday, and
         * shifts of 7 days keep it one.
         */
        private LocalDate date = LocalDate.now();
        private PriceDevelopmentLineGraph graph;
        private OpeningHours openingHours;
        /**
         * The request in flight, or null once it has finished. It is used both to skip duplicate
         * requests and to drop late responses.
         */
        private PriceRequest request = null;
        private GraphCallback callback;

        public GraphController(Context context) {
            this.service = new CleverTankenService(context, AuthRepository.getInstance(context));
        }

        public enum Mode {
            WEEK,
            DAY
        }

        public enum Error {
            NO_DATA,
            REMOTE
        }

        /**
         * Posted through a Handler on the calling thread's Looper, so the callback runs after the
         * current work finishes instead of inside it.
         */
        private void postDateChangedLater() {
            new Handler().post(this::dispatchDateChanged);
        }

        private void postErrorLater(Error error) {
            new Handler().post(() -> dispatchError(error));
        }

        private void postLoadingLater(boolean isLoading) {
            new Handler().post(() -> dispatchLoading(isLoading));
        }

        /**
         * Each dispatch checks for null because the fragment clears the callback on detach while
         * posts may still be queued.
         */
        private void dispatchDateChanged() {
            if (callback != null) {
                callback.onRangeChanged(mode, date);
            }
        }

        private void dispatchError(Error error) {
            if (callback != null) {
                callback.onError(error);
            }
        }

        private void dispatchLoading(boolean isLoading) {
            if (callback != null) {
                callback.onLoading(isLoading);
            }
        }

        // Returns the given date instance itself when the shifted date lies outside the allowed range
        private static LocalDate shiftDate(Mode mode, LocalDate date, int delta) {
            // Day mode moves by delta days and week mode by delta times 7. For example, in week
            // mode on last week's Monday with delta -1 the result is two weeks back, which is
            // before the boundary, so the original date comes back.
            LocalDate shifted = date.plusDays(delta * (mode == Mode.DAY ? 1 : 7));

            // Example: if today is the 20th, day mode accepts the 6th through the 21st. From the
            // 6th, a step of -1 gives the 5th, which is rejected.
            if (mode == Mode.DAY) {
                LocalDate currentDate = LocalDate.now();
                LocalDate futureDateBoundary = currentDate.plusDays(maxFutureDays);
                if (shifted.isBefore(currentDate.minusDays(maxPastDays)) || shifted.isAfter(futureDateBoundary)) {
                    return date;
                }
            } else {
                // The week bounds are measured from this week's Monday. With maxPastWeeks 1 and
                // maxFutureWeeks 0, only two weeks can be reached.
                LocalDate currentDate = LocalDate.now().withDayOfWeek(DateTimeConstants.MONDAY);
                LocalDate futureDateBoundary = currentDate.plusWeeks(maxFutureWeeks);
                if (shifted.isBefore(currentDate.minusWeeks(maxPastWeeks)) || shifted.isAfter(futureDateBoundary)) {
                    return date;
                }
            }

            return shifted;
        }

        public void start() {
            loading = true;
            loadData();
        }

        public void stop() {
            loading = false;
        }

        public void loadData() {
            // All four conditions are required: started, chart attached, and a station and fuel
            // type set. Otherwise the call does nothing, and a later setter or start() retries.
            if (loading && graph != null && stationId > -1 && spritsorteId > -1) {
                // The range is the start of the date up to one second before the end date. A day
                // request therefore runs from 00:00:00 to 23:59:59, and a week request covers
                // seven days ending at 23:59:59.
                PriceRequest currentRequest = new PriceRequest(stationId, spritsorteId, date.toDateTimeAtStartOfDay(), getEndDate().toDateTimeAtStartOfDay().minusSeconds(1));
                // An equal request already in flight is not sent again. Because request is cleared
                // when a response arrives, the same range can be fetched again later.
                if (currentRequest.equals(request)) {
                    return;
                }

                request = currentRequest;
                Log.e("CLEVER-TANKEN", "request:" + request.getStart() + ", " + request.getEnd() + ", " + request.getStationId() + ", " + request.getSpritsorteId());
                // The loading state is posted before the service call, so the spinner appears even
                // if the response comes back at once.
                postLoadingLater(true);
                service.loadPriceDevelopment(request.getStationId(), request.getSpritsorteId(), request.getStart(), request.getEnd(), new ServiceCallback<List<List<PriceTime>>>() {

                    @Override
                    public void onSuccess(int responseCode, List<List<PriceTime>> prices) {
                        handleResult(responseCode, prices);
                    }

                    @Override
                    public void onError(BaseService.Error error) {
                        // Compared by identity: a response for an earlier request that has since
                        // been replaced, for example after the user navigated, is discarded
                        // without touching the UI.
                        if (request != currentRequest) {
                            return;
                        }

                        postLoadingLater(false);
                        postErrorLater(Error.REMOTE);
                        // Cleared so that reloading the same range is no longer treated as a
                        // duplicate.
                        request = null;
                    }

                    private void handleResult(int responseCode, List<List<PriceTime>> prices) {
                        if (request != currentRequest) {
                            return;
                        }

                        // Only the first inner list is used. A null or empty outer list, or a null
                        // or empty first list, counts as no data.
                        if (prices == null || prices.size() == 0 || prices.get(0) == null || prices.get(0).size() == 0) {
                            postLoadingLater(false);
                            postErrorLater(Error.NO_DATA);
                            request = null;
                            return;
                        }

                        // Copies the first list so the chart gets its own list, separate from the
                        // service's result.
                        final List<PriceTime> priceList = new ArrayList<>();
                        priceList.addAll(prices.get(0));

                        // drawData changes chart views, so it is posted to the main looper
                        // explicitly. The loading and error posts use a Handler bound to the
                        // calling thread instead.
                        new Handler(Looper.getMainLooper()).post(() -> {
                            graph.drawData(currentRequest.getStart(), currentRequest.getEnd(), priceList, openingHours);
                        });
                        postLoadingLater(false);
                        request = null;
                    }
                });
            }
        }

        /**
         * Stores the opening hours for the next drawData, then loads and posts a range change so
         * the header shows the new fuel type.
         */
        public void setStation(int stationId, int spritsorteId, OpeningHours hours) {
            this.stationId = stationId;
            this.spritsorteId = spritsorteId;
            this.openingHours = hours;
            loadData();
            postDateChangedLater();
        }

        public void setCallback(GraphCallback callback) {
            this.callback = callback;
        }

        public void setGraph(PriceDevelopmentLineGraph graph) {
            this.graph = graph;
            loadData();
        }

        /**
         * Relies on shiftDate returning the same instance at the boundary: a different object
         * means a step is possible. plusDays with a delta of ±1 always gives a new object.
         */
        public boolean hasPrevious() {
            LocalDate previous = shiftDate(mode, date, -1);
            return date != previous;
        }

        public boolean hasNext() {
            LocalDate next = shiftDate(mode, date, 1);
            return date != next;
        }

        // FUEL TYPE
        public int getSpritsorteId() {
            return spritsorteId;
        }

        public LocalDate getDate() {
            return date;
        }

        public Mode getMode() {
            return mode;
        }

        /**
         * The end is exclusive: the next day in day mode, or seven days later in week mode.
         * loadData subtracts one second from it.
         */
        public LocalDate getEndDate() {
            return mode == Mode.DAY ? date.plusDays(1) : date.plusDays(7);
        }

        // ACTIONS

        public void previous() {
            // A blocked step leaves the date unchanged and posts no event. A real step updates the
            // header through the posted range change and then loads the new range.
            LocalDate shiftedDate = shiftDate(mode, date, -1);

            if (!shiftedDate.equals(date)) {
                date = shiftedDate;
                postDateChangedLater();
                loadData();
            }
        }

        public void next() {
            LocalDate shiftedDate = shiftDate(mode, date, 1);

            if (!shiftedDate.equals(date)) {
                date = shiftedDate;
                postDateChangedLater();
                loadData();
            }
        }

        /**
         * Switching modes always jumps back to the present: this week's Monday for WEEK and today
         * for DAY. The earlier position is lost.
         */
        public void toggleMode() {
            if (mode == Mode.DAY) {
                mode = Mode.WEEK;
                date = LocalDate.now().withDayOfWeek(DateTimeConstants.MONDAY);
            } else if (mode == Mode.WEEK) {
                mode = Mode.DAY;
                date = LocalDate.now();
            }

            postDateChangedLater();

            loadData();
        }

        /**
         * Implemented by the fragment. All three methods are called from Handler posts, never
         * directly from the network callback.
         */
        public interface GraphCallback {

            void onRangeChanged(Mode mode, LocalDate date);

            void onLoading(boolean isLoading);

            void onError(Error error);
        }

        /**
         * A value object describing one fetch. equals and hashCode cover all four fields, so two
         * requests for the same station, fuel type and time span are equal.
         */
        private static class PriceRequest {

            private final int stationId;
            private final int spritsorteId;
            private final DateTime start;
            private final DateTime end;

            public PriceRequest(int stationId, int spritsorteId, DateTime start, DateTime end) {
                this.stationId = stationId;
                this.spritsorteId = spritsorteId;
                this.start = start;
                this.end = end;
            }

            public int getStationId() {
                return stationId;
            }

            public int getSpritsorteId() {
                return spritsorteId;
            }

            public DateTime getStart() {
                return start;
            }

            public DateTime getEnd() {
                return end;
            }

            /**
             * Null start or end values count as equal only to null. DateTime.equals also compares
             * chronology and zone, not just the instant.
             */
            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || getClass() != o.getClass()) return false;

                PriceRequest that = (PriceRequest) o;

                if (stationId != that.stationId) return false;
                if (spritsorteId != that.spritsorteId) return false;
                if (start != null ? !start.equals(that.start) : that.start != null) return false;
                return end != null ? end.equals(that.end) : that.end == null;

            }

            /**
             * Uses the usual 31-multiplier combination of the same four fields that equals
             * compares, so equal requests get equal hashes.
             */
            @Override
            public int hashCode() {
                int result = stationId;
                result = 31 * result + spritsorteId;
                result = 31 * result + (start != null ? start.hashCode() : 0);
                result = 31 * result + (end != null ? end.hashCode() : 0);
                return result;
            }
        }
    }

    /**
     * A LineChart tuned for prices. drawData turns raw price points into four data sets on an X
     * axis measured in seconds from the range start, and onDraw shades the hours outside the
     * opening time.
     */
    public static class PriceDevelopmentLineGraph extends LineChart {

        private Paint paint;
        private ClosingZone closingZone;
        private boolean updating = false;
        /**
         * Reset at the start of every drawData from the first price, then widened by each interval
         * average.
         */
        private float minPrice = 10000;
        private float maxPrice = 0;

        /**
         * Always uses German number format, so 1.5 is shown as "1,50" on the Y axis, whatever the
         * device locale.
         */
        private final ValueFormatter formatter = new ValueFormatter() {

            @Override
            public String getFormattedValue(float value) {
                return String.format(Locale.GERMAN, "%.2f", value);
            }
        };

        public PriceDevelopmentLineGraph(Context context, AttributeSet attrs) {
            super(context, attrs);
            configure();
        }

        public PriceDevelopmentLineGraph(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            configure();
        }

        /**
         * Run from both constructors. It fixes the styling, turns off zooming and scrolling, and
         * leaves only tap and drag highlighting active for the marker.
         */
        private void configure() {
            int labelColor = ContextCompat.getColor(getContext(), ColorResourceIds.graph_label);
            int gridAxisColor = ContextCompat.getColor(getContext(), ColorResourceIds.graph_grid);

            getLegend().setEnabled(false);

            setDescription(null);

            getXAxis().setTextColor(labelColor);
            getAxisLeft().setTextColor(labelColor);
            getAxisLeft().setValueFormatter(formatter);

            // With a granularity of 0.1 the Y axis labels never fall closer than ten cents apart.
            getAxisLeft().setGranularity(0.1f);
            getAxisLeft().setGranularityEnabled(true);

            // These percentages add space above and below the data. drawData sets explicit Y axis
            // limits afterwards when it has a valid range.
            getAxisLeft().setSpaceBottom(10f);
            getAxisLeft().setSpaceTop(10f);

            getAxisRight().setEnabled(false);

            getXAxis().setGridColor(gridAxisColor);
            getXAxis().setAxisLineColor(gridAxisColor);
            getAxisLeft().setGridColor(gridAxisColor);

            getXAxis().setDrawAxisLine(false);
            getAxisLeft().setDrawAxisLine(false);
            getAxisLeft().setDrawZeroLine(false);

            setBorderWidth(.25f);
            setBorderColor(gridAxisColor);
            setDrawBorders(false);

            getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

            // With scale, zoom and scroll all off, the whole range stays visible, and touches
            // serve only to highlight points.
            setClickable(false);
            setVerticalScrollBarEnabled(false);
            setHorizontalScrollBarEnabled(false);
            setScaleEnabled(false);
            setScaleYEnabled(false);
            setScaleXEnabled(false);
            setPinchZoom(false);
            setDoubleTapToZoomEnabled(false);
            disableScroll();

            setHighlightPerDragEnabled(true);
            setHighlightPerTapEnabled(true);

            setNoDataText(null);

            setMarker(new PriceMarker(getContext()));

            setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // When the visible range reaches either end of the X axis, a drag asks the
                    // parent not to intercept, so sliding across the chart moves the marker
                    // instead of scrolling the container. Returning false still lets the chart
                    // handle the event.
                    if (getLowestVisibleX() == getXAxis().getAxisMinimum()
                            || getHighestVisibleX() == getXAxis().getAxisMaximum()) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                            view.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                    return false;
                }
            });
        }

        /**
         * Both bounds are inclusive, so an entry exactly at value lands in both the "before" and
         * the "after" list. This way adjacent line segments share their joining point.
         */
        private static List<Entry> filterByTime(List<Entry> entries, boolean before, long value) {
            List<Entry> result = new ArrayList<>();

            for (Entry entry : entries) {
                if (before && entry.getX() <= value) {
                    result.add(entry);
                }

                if (!before && entry.getX() >= value) {
                    result.add(entry);
                }
            }

            return result;
        }

        /**
         * The first two data sets use red, the first of them dashed. The last two use the future
         * colour, the last of them dashed. The order of the four lists matches the split made in
         * drawData.
         */
        private void setChartData(List<Entry> red1, List<Entry> blue1, List<Entry> blue2, List<Entry> red2) {
            LineDataSet dataSetRed1 = createDataSet(red1);
            dataSetRed1.setColor(Color.RED);
            dataSetRed1.enableDashedLine(8.0f, 8.0f, 0.0f);

            LineDataSet dataSetBlue1 = createDataSet(blue1);
            dataSetBlue1.setColor(Color.RED);

            LineDataSet dataSetBlue2 = createDataSet(blue2);
            dataSetBlue2.setColor(ContextCompat.getColor(getContext(), ColorResourceIds.graph_future));

            LineDataSet dataSetRed2 = createDataSet(red2);
            dataSetRed2.setColor(ContextCompat.getColor(getContext(), ColorResourceIds.graph_future));
            dataSetRed2.enableDashedLine(8.0f, 8.0f, 0.0f);

            List<ILineDataSet> list = new ArrayList<>();
            list.add(dataSetRed1);
            list.add(dataSetBlue1);
            list.add(dataSetBlue2);
            list.add(dataSetRed2);

            LineData lineData = new LineData(list);

            setData(lineData);
            notifyDataSetChanged();

            invalidate();
        }

        /**
         * Returns the first and last indices whose Y value is not the Float.MIN_VALUE marker. If
         * no entry has a price, it returns (0, 0).
         */
        private Pair<Integer, Integer> findValidRange(List<Entry> entries) {
            Integer startValid = null;
            Integer endValid = null;

            for (int i = 0; i < entries.size(); i++) {
                Entry entry = entries.get(i);

                if (entry.getY() != Float.MIN_VALUE) {
                    startValid = Math.min(i, startValid != null ? startValid : Integer.MAX_VALUE);
                    endValid = Math.max(i, endValid != null ? endValid : Integer.MIN_VALUE);
                }
            }

            startValid = startValid != null ? startValid : 0;
            endValid = endValid != null ? endValid : 0;

            return new Pair<>(startValid, endValid);
        }

        /**
         * Example: Y values [missing, 1.70, 1.70, 1.80, missing] keep indices 1 to 3. The result
         * is a subList view of the input, not a copy.
         */
        private List<Entry> subRange(List<Entry> entries) {
            Pair<Integer, Integer> sub = findValidRange(entries);
            return entries.subList(sub.first, sub.second + 1);
        }

        /**
         * Walks from the second-to-last valid index down to the first, giving each missing value
         * the value of its right neighbour.
         */
        private void fillBackward(List<Entry> entries) {
            Pair<Integer, Integer> range = findValidRange(entries);

            for (int i = range.second - 1; i >= range.first; i--) {
                if (entries.get(i).getY() == Float.MIN_VALUE) {
                    entries.get(i).setY(entries.get(i + 1).getY());
                }
            }
        }

        /**
         * Walks from just after the first valid index to just before the last, giving each missing
         * value the previous one. Runs of gaps therefore take the last known price. For example,
         * [1.70, missing, missing, 1.80] becomes [1.70, 1.70, 1.70, 1.80].
         */
        private void fillForward(List<Entry> entries) {
            Pair<Integer, Integer> range = findValidRange(entries);

            for (int i = range.first + 1; i < range.second; i++) {
                if (entries.get(i).getY() == Float.MIN_VALUE) {
                    entries.get(i).setY(entries.get(i - 1).getY());
                }
            }
        }

        /**
         * Shared styling for all four segments: smoothed horizontal Bezier lines with no dots,
         * value labels or highlight crosshair.
         */
        private static LineDataSet createDataSet(List<Entry> values) {
            LineDataSet dataSet = new LineDataSet(values, "");
            dataSet.setLineWidth(2.0f);
            dataSet.setDrawFilled(false);
            dataSet.setDrawValues(false);
            dataSet.setDrawCircles(false);
            dataSet.setDrawHighlightIndicators(false);
            dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            return dataSet;
        }

        public void clearClosingZone() {
            closingZone = null;
        }

        /**
         * Sets up the fill paint that onDraw uses for the closed-zone rectangles.
         */
        @Override
        protected void init() {
            super.init();
            paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
        }

        public void setColoredClosingZone(ClosingZone closingZone) {
            this.closingZone = closingZone;
        }

        /**
         * Expects a non-empty price list, which handleResult guarantees. X values are seconds from
         * the truncated start, so they stay small enough for the chart's float coordinates.
         */
        public synchronized void drawData(final DateTime startDate, final DateTime endDate, List<PriceTime> prices, OpeningHours openingHours) {
            // A call that arrives while a redraw is in progress is dropped, not queued. Together
            // with synchronized, this keeps one redraw at a time.
            if (updating) {
                return;
            }
            updating = true;

            long currentTime = DateTime.now().getMillis();
            long modulo, start, end;
            long ts;
            float axisGran;
            Long curTS;

            List<Entry> valueList = new ArrayList<>();
            // A day request spans 23:59:59, so daysBetween gives 0. A week request spans 6 days
            // and 23:59:59, which gives 6.
            singleDay = Days.daysBetween(startDate, endDate).getDays() == 0;
            // Prices are bucketed per second for a single day and per hour for a week. The loop
            // below emits one entry for each bucket.
            modulo = singleDay ? 1000L : 60 * 60 * 1000L;
            start = startDate.withMillisOfSecond(0).getMillis();
            // The extra second turns the inclusive end of 23:59:59 into an exclusive end at the
            // next midnight. A day then spans 86400 seconds and a week 604800.
            end = endDate.withMillisOfSecond(0).getMillis() + 1000;

            // The X labels are times of day every 4 hours (14400 s) for a single day, and dates
            // every 24 hours (86400 s) for a week.
            if (singleDay) {
                getXAxis().setValueFormatter(new DateValueFormatter(getContext()
                        .getApplicationContext(), DateValueFormatter.FORMAT_TIME, start, 1000L));
                axisGran = 60 * 60 * 4;
            } else {
                getXAxis().setValueFormatter(new DateValueFormatter(getContext()
                        .getApplicationContext(), DateValueFormatter.FORMAT_DATE, start, 1000L));
                axisGran = 60 * 60 * 24;
            }
            getXAxis().setGranularityEnabled(true);
            getXAxis().setGranularity(axisGran);
            minPrice = prices.get(0) != null ? prices.get(0).getPrice().floatValue() : 10000;
            maxPrice = prices.get(0) != null ? prices.get(0).getPrice().floatValue() : 0;
            ts = 0;
            long openingSec = 0;
            long closingSec = 0;

            // Only the first regular opening entry is used. With no hours, or a 24/7 station,
            // openingSec and closingSec both stay 0.
            if (openingHours != null && !openingHours.getRegularOpen().isEmpty() && !openingHours.is247()) {
                DateTime openingTime = startDate.withTime(parseTime(openingHours.getRegularOpen().get(0).getOpeningAt()));
                openingSec = (openingTime.getMillis() - start) / 1000;
                DateTime closingTime = startDate.withTime(parseTime(openingHours.getRegularOpen().get(0).getClosingAt()));
                closingSec = (closingTime.getMillis() - start) / 1000;
            }
            // Looked up by the same millis divided by modulo key as the loop, so a bucket with no
            // price gets null.
            Map<Long, Float> average = averageByInterval(prices, modulo);
            for (long cur = start; cur < end; cur += modulo) {
                curTS = cur / modulo;
                Float price = average.get(curTS);

                // ts ends as the offset of the last bucket at or before now. Ranges fully in the
                // future give 0, and ranges fully in the past give the last bucket.
                if (cur <= currentTime)
                    ts = (cur - start) / 1000;
                if (price != null) {
                    if (price > maxPrice)
                        maxPrice = price;
                    if (price < minPrice)
                        minPrice = price;
                }

                // Float.MIN_VALUE marks intervals without a price
                valueList.add(new DateEntry(start, new DateTime(cur), 1000L, price != null ? price : Float.MIN_VALUE));
            }

            // Gaps inside the data are filled first. Leading and trailing gaps are then cut off,
            // so the line starts and ends at real prices.
            fillForward(valueList);
            fillBackward(valueList);
            valueList = subRange(valueList);

            // Adds 0.25 above and 0.15 below. Example: prices from 1.70 to 1.75 give an axis from
            // 1.55 to 2.00.
            maxPrice += 0.25f;
            minPrice -= 0.15f;

            float dist = maxPrice - minPrice;
            // Spreads the padding evenly so the axis spans at least 0.4.
            if (dist < .4f) {
                float inc = (.4f - dist) / 2;
                maxPrice += inc;
                minPrice -= inc;
            }

            // Fixes the X axis to the full requested range, so trimmed gaps at either end show as
            // empty space instead of stretching the line.
            getXAxis().setAxisMinimum(0);
            getXAxis().setAxisMaximum((end - start) / 1000);

            ((PriceMarker) getMarker()).setFutureTimeStamp(ts);
            // Clears any earlier highlight, since its entry may not exist in the new data.
            highlightValue(null);

            // The "now" line appears only when the current time falls inside the shown range.
            updateLimitLine(start <= currentTime && end >= currentTime, ts);
            clearClosingZone();
            // Closing zones are drawn only in day mode. In week mode the zone cleared above stays
            // null.
            if (singleDay) {
                setColoredClosingZone(new ClosingZone(ContextCompat.getColor(getContext(), ColorResourceIds.graph_closed_zone), openingSec, closingSec));
            }

            // Splits first at the current time and then at opening or closing time. Past entries
            // split at openingSec, and future entries at closingSec.
            List<Entry> past = filterByTime(valueList, true, ts);
            List<Entry> future = filterByTime(valueList, false, ts);
            List<Entry> open = filterByTime(past, true, openingSec);
            List<Entry> closed = filterByTime(past, false, openingSec);
            List<Entry> openF = filterByTime(future, true, closingSec);
            List<Entry> closedF = filterByTime(future, false, closingSec);

            setChartData(open, closed, openF, closedF);
            // The explicit Y limits are rounded to tenths. Example: 1.97 becomes 2.0 and 1.54
            // becomes 1.5.
            if (maxPrice > minPrice) {
                getAxisLeft().setAxisMaximum(roundToTenth(maxPrice));
                getAxisLeft().setAxisMinimum(roundToTenth(minPrice));
                notifyDataSetChanged();
                invalidate();
            }
            // Reached only if nothing above throws. An exception would leave the flag set.
            updating = false;
        }

        /**
         * Always removes the previous line first, so at most one current-time line exists.
         */
        private void updateLimitLine(boolean addLimitLine, long timeOffset) {
            getXAxis().removeAllLimitLines();
            if (addLimitLine) {
                LimitLine line = new LimitLine(timeOffset, getContext().getString(StringResourceIds.graph_current_time));
                line.setLineWidth(1.0f);
                line.setTextSize(10);
                line.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_BOTTOM);
                line.setTextColor(Color.WHITE);
                line.setLineColor(Color.WHITE);
                getXAxis().addLimitLine(line);
            }
        }

        /**
         * Rounds half up to one decimal place via Math.round on the value times ten.
         */
        private static float roundToTenth(float value) {
            return ((float) Math.round(value * 10)) / 10f;
        }

        /**
         * Groups prices by time in millis divided by modulo and returns the mean of each group.
         * Example: 1.70 and 1.80 in the same hour give 1.75. Points with a null time or price are
         * skipped.
         */
        private static Map<Long, Float> averageByInterval(List<PriceTime> times, long modulo) {
            Long curTS;
            Map<Long, List<Float>> unAverage = new HashMap<>();
            for (PriceTime pt : times) {
                if (pt != null && pt.getTime() != null && pt.getPrice() != null) {
                    curTS = pt.getTime().getMillis() / modulo;
                    List<Float> priceList = unAverage.get(curTS);
                    if (priceList == null) {
                        priceList = new ArrayList<>();
                    }
                    priceList.add(pt.getPrice());
                    unAverage.put(curTS, priceList);
                }
            }
            Map<Long, Float> result = new HashMap<>(unAverage.size());
            for (Long k : unAverage.keySet()) {
                List<Float> priceList = unAverage.get(k);
                Long ts = k;
                float sum = 0;
                for (Float price : priceList) {
                    sum += price;
                }
                float price = sum / priceList.size();
                result.put(ts, price);
            }
            return result;
        }

        /**
         * "24:00" and "24:00:00" cannot be parsed and become 23:59. Any other time that fails with
         * IllegalFieldValueException becomes midnight.
         */
        private LocalTime parseTime(String time) {
            LocalTime resultTime;
            try {
                resultTime = LocalTime.parse(time);
            } catch (IllegalFieldValueException e) {
                if (time.equals("24:00:00") || time.equals("24:00")) {
                    resultTime = LocalTime.now().withHourOfDay(23).withMinuteOfHour(59);
                } else {

                    resultTime = LocalTime.now().withMillisOfDay(0);
                }
            }
            return resultTime;
        }

        /**
         * The shading is drawn before super.onDraw, so the grid and price lines appear on top of
         * it.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            if (closingZone != null) {
                // Converts the second offsets of opening and closing into pixel x positions. The
                // left strip runs from the content edge to opening, and the right strip from
                // closing to the edge.
                float[] closingValues = new float[]{closingZone.start, 0, closingZone.end, 0};
                mLeftAxisTransformer.pointValuesToPixel(closingValues);
                paint.setColor(closingZone.color);
                canvas.drawRect(mViewPortHandler.contentLeft(),
                        mViewPortHandler.contentTop(), closingValues[0],
                        mViewPortHandler.contentBottom(), paint);
                canvas.drawRect(closingValues[2],
                        mViewPortHandler.contentTop(),
                        mViewPortHandler.contentRight(),
                        mViewPortHandler.contentBottom(), paint);
            }
            super.onDraw(canvas);
        }

        /**
         * Set by each drawData. True when the current data covers one day.
         */
        private boolean singleDay;

        /**
         * Holds the shading colour and the opening and closing offsets in seconds from the range
         * start, matching the X axis units.
         */
        public static class ClosingZone {
            public final int color;
            public final float start;
            public final float end;

            public ClosingZone(int color, float start, float end) {
                this.color = color;
                this.start = start;
                this.end = end;
            }
        }

        /**
         * Inner class so it can use the chart's context. Shows the price of the highlighted entry
         * above the touched point.
         */
        public class PriceMarker extends MarkerView {

            private final TextView priceText;
            private final ImageView iconView;
            /**
             * Set by drawData to the current-time offset in seconds. -1 means it was never set,
             * and every entry then gets the white icon.
             */
            private long futureTimeStamp = -1;

            public PriceMarker(Context context) {
                super(context, ValueResources.view_price_marker);
                priceText = findViewById(IdResources.text_marker_price);
                iconView = findViewById(IdResources.image_marker_icon);
            }

            public void setFutureTimeStamp(long futureTimeStamp) {
                this.futureTimeStamp = futureTimeStamp;
            }

            @Override
            public MPPointF getOffsetForDrawingAtPoint(float xpos, float ypos) {
                // Centres the marker horizontally and lifts it by 95% of its height, so it sits
                // above the touched point.
                return new MPPointF(-(getWidth() / 2f), -getHeight() * .95f);
            }

            @Override
            public void refreshContent(Entry entry, Highlight highlight) {
                // Uses the device locale, unlike the German-formatted Y axis labels.
                priceText.setText(String.format(Locale.getDefault(), "%.2f", entry.getY()));

                // Entries after the current-time offset get the future colour, matching the colour
                // of the chart's future segments.
                if (futureTimeStamp != -1 && futureTimeStamp < entry.getX()) {
                    iconView.setColorFilter(ContextCompat.getColor(getContext(), ColorResourceIds.graph_future));
                } else {
                    iconView.setColorFilter(Color.WHITE);
                }
                super.refreshContent(entry, highlight);
            }
        }
    }
}
