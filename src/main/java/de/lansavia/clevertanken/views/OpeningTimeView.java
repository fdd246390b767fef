package de.lansavia.clevertanken.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.lansavia.clevertanken.IdResources;
import de.lansavia.clevertanken.ValueResources;
import de.lansavia.clevertanken.base.model.OpeningTimeGroup;

/**
 * This implementation of {@link LinearLayout} shows a weekday(s) with a time range
 */
public class OpeningTimeView extends LinearLayout {

    private TextView dayLabel;
    private TextView timeLabel;

    public OpeningTimeView(Context context) {
        super(context);
        // Attributes are not read by init, so a null value is fine here.
        init(context, null);
    }

    public OpeningTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public OpeningTimeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // We are using the texts in a horizontal
        // orientation
        this.setOrientation(LinearLayout.HORIZONTAL);
        // Inflate the needed layout
        // and get both textfields from it
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attached to this layout, so the inflated labels become children of this view.
        View view = inflater.inflate(ValueResources.openingTimeView, this, true);
        // Get the references to our two labels
        this.dayLabel = view.findViewById(IdResources.openingTimeDay);
        this.timeLabel = view.findViewById(IdResources.openingTimeHours);
        // Set a typeface for the timelabels
        Typeface thinRobotoTypeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
        dayLabel.setTypeface(thinRobotoTypeface);
        timeLabel.setTypeface(thinRobotoTypeface);
    }

    /**
     * Sets the time for this {@link OpeningTimeView}
     */
    public void setTime(OpeningTimeGroup openingTimeGroup) {
        // Create the text from the given openingtimegroup
        String labelText;
        // openingTimeGroup and its startWeekday must be non-null. A single day uses the full name;
        // a range uses both short names joined by a hyphen, followed by a colon.
        if (openingTimeGroup.startWeekday.equals(openingTimeGroup.endWeekday)) {
            // start- and end weekday are equal so only one day opens
            labelText = openingTimeGroup.startWeekday.getName() + ":";
        } else {
            // opening time for more than one day
            labelText = openingTimeGroup.startWeekday.getShortName() + "-" + openingTimeGroup.endWeekday.getShortName() + ":";
        }
        this.dayLabel.setText(labelText);
        // Now create the time text
        String timeText = openingTimeGroup.startTime + " - " + openingTimeGroup.endTime + " Uhr";
        this.timeLabel.setText(timeText);
    }
}
