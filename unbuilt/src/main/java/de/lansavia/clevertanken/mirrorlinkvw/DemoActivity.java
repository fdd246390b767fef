/*
 * Demo screen whose buttons only record the name of a navigation or license call in an on-screen
 * log. onCreate sets the layout, builds the ViewHolder, logs a startup line and attaches listeners
 * to four buttons. Each listener appends a fixed text through logMessage, which posts to the UI
 * thread, writes to DebugLog and adds a timestamped line to the text field. The static accessors
 * give other classes in the package access to the holder, the log and the tag.
 */
package de.lansavia.clevertanken.mirrorlinkvw;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DateFormat;
import java.util.Date;

import logging.DebugLog;
import mirrorlink.DemoLayoutIds;
import mirrorlink.DemoViewIds;

public class DemoActivity extends AppCompatActivity
{
    private static final String TAG = "DemoActivity";

    /**
     * Null until onCreate assigns it, so nothing may log before then.
     */
    private ViewHolder viewHolder;

    static ViewHolder getViewHolder(final DemoActivity activity)
    {
        return activity.viewHolder;
    }

    static void appendLog(final DemoActivity activity, final String value)
    {
        activity.logMessage(value);
    }

    static String getLogTag()
    {
        return TAG;
    }

    /**
     * Looks up the screen's views once, so the listeners and the log reuse the same references.
     */
    static class ViewHolder
    {
        private EditText inputField;
        private Button firstButton;
        private Button secondButton;
        private Button thirdButton;
        private Button fourthButton;
        private Button fifthButton;

        /**
         * Must run after setContentView; before that, findViewById finds none of these views.
         */
        ViewHolder(final Activity activity)
        {

            inputField = activity.findViewById(DemoViewIds.logText);

            firstButton = activity.findViewById(DemoViewIds.getDestinationButton);
            secondButton = activity.findViewById(DemoViewIds.setTargetButton);
            thirdButton = activity.findViewById(DemoViewIds.acceptLicenseButton);
            fourthButton = activity.findViewById(DemoViewIds.declineLicenseButton);
            fifthButton = activity.findViewById(DemoViewIds.extraButton);
        }

        static Button getThirdButton(final ViewHolder viewHolder)
        {
            return viewHolder.thirdButton;
        }

        static Button getFourthButton(final ViewHolder viewHolder)
        {
            return viewHolder.fourthButton;
        }

        static Button getFirstButton(final ViewHolder viewHolder)
        {
            return viewHolder.firstButton;
        }

        static Button getSecondButton(final ViewHolder viewHolder)
        {
            return viewHolder.secondButton;
        }

        static EditText getInputField(final ViewHolder viewHolder)
        {
            return viewHolder.inputField;
        }
    }

    /**
     * runOnUiThread runs the block at once on the UI thread and posts it otherwise, so this may be
     * called from any thread. Logging "Startup..." adds a new line holding the current time, ": "
     * and "Startup...".
     */
    private void logMessage(final String value)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                DebugLog.log(TAG, value);

                ViewHolder.getInputField(viewHolder).append(String.format("\n%s: %s", DateFormat.getTimeInstance().format(new Date()), value));

                ViewHolder.getInputField(viewHolder).scrollTo(0, Integer.MAX_VALUE);
            }
        });
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(DemoLayoutIds.activityDemo);

        viewHolder = new ViewHolder(this);

        // This comes after viewHolder is assigned, because the logged line is written into its
        // text field.
        logMessage("Startup...");

        // Pressing a button makes no call; it only logs the call's name and arguments as text.
        ViewHolder.getFirstButton(viewHolder).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                appendLog(DemoActivity.this, "getNavigationDestination()");
            }
        });

        ViewHolder.getSecondButton(viewHolder).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                appendLog(DemoActivity.this, "setNavigationTarget(45.34, 49.34)");
            }
        });

        ViewHolder.getThirdButton(viewHolder).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                appendLog(DemoActivity.this, "setLicenseAgreement(true)");
            }
        });

        ViewHolder.getFourthButton(viewHolder).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                appendLog(DemoActivity.this, "setLicenseAgreement(false)");
            }
        });
    }
}
