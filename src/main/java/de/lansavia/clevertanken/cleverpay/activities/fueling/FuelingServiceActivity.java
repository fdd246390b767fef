/*
 * Base activity that starts and binds a FuelingService in onStart and hands work to it as
 * FuelingTask objects. While no binding exists, runOnService puts tasks in a queue. When the
 * connection arrives, bindToService stores the service, sets bound, subscribes to the service's
 * status LiveData, runs the queued tasks in arrival order and only then calls onServiceReady. Each
 * status update is copied into the shared FuelingViewModel and reported to subclasses with a flag
 * that tells whether the state differs from the last one seen. onDestroy stops the service unless
 * onSaveInstanceState ran since the last onStart, then unbinds.
 */
package de.lansavia.clevertanken.cleverpay.activities.fueling;

import cleverpayresources.AlertStrings;
import cleverpayresources.DrawableIds;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.LiveData;

import de.lansavia.clevertanken.base.activities.BaseIAlertProviderActivity;
import de.lansavia.clevertanken.base.tools.analytics.AnalyticsManager;
import de.lansavia.clevertanken.cleverpay.activities.BaseCleverPayActivity;
import de.lansavia.clevertanken.cleverpay.service.FuelingService;
import de.lansavia.clevertanken.cleverpay.tools.FuelingManager;

import java.util.LinkedList;
import java.util.Queue;

import app.resid.StringIds;

import viewmodels.FuelingViewModel;

public abstract class FuelingServiceActivity extends BaseCleverPayActivity {

    /**
     * A unit of work tied to one activity; run looks up the activity's service at run time, so a
     * task queued before binding sees the service that bindToService stored.
     */
    public static abstract class FuelingTask implements Runnable {
        private String description;
        private FuelingServiceActivity activity;

        public FuelingTask(String description, FuelingServiceActivity activity) {
            this.description = description;
            this.activity = activity;
        }

        /**
         * Used in the shown code only to name tasks in debug log messages.
         */
        static String describe(FuelingTask task) {
            return task.description;
        }

        public abstract void execute(FuelingService service);

        @Override
        public final void run() {
            // After onServiceDisconnected has cleared the service, the task is dropped here
            // without running and is not queued again.
            FuelingService service = activity.getFuelingService();
            if (service != null) {
                execute(service);
            }
        }
    }

    protected FuelingViewModel viewModel;

    /**
     * Last status seen by updateFuelingStatus; it is null until the first update, so that update
     * always counts as a change.
     */
    private FuelingManager.State state;
    /**
     * Set by onSaveInstanceState and cleared in onCreate and onStart; onDestroy reads it to decide
     * whether to stop the service.
     */
    private boolean stateSaved=false;
    private boolean bound=false;
    private final Queue<FuelingTask> pending=new LinkedList<>();

    protected FuelingService service;
    private ServiceConnection connection=new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            bindToService((FuelingService.FuelingBinder)service);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // The bound check means onServiceLost fires only for a live binding; onDestroy clears
            // bound after unbinding, so a later disconnect does nothing.
            if (bound) {
                FuelingServiceActivity.this.service = null;
                bound = false;

                onServiceLost();
            }
        }
    };

    public void runOnService(FuelingTask task) {
        // tasks are queued until the service is bound
        if (!bound) {
            Log.d(BaseIAlertProviderActivity.simpleClassName, String.format("executeOnFuelingService: queing %s", FuelingTask.describe(task)));

            pending.add(task);
        } else {
            Log.d(BaseIAlertProviderActivity.simpleClassName, String.format("executeOnFuelingService: executing %s", FuelingTask.describe(task)));

            task.run();
        }
    }

    private void bindToService(FuelingService.FuelingBinder binder) {
        FuelingService service = this.service = binder.getService();

        bound = true;

        // The activity is the lifecycle owner, so updates reach updateFuelingStatus only while the
        // activity's lifecycle allows; the observer is added on each connection.
        service.getStatusLiveData().observe(this, this::updateFuelingStatus);

        // run the tasks queued before the binding
        while (this.pending.peek() != null) {
            Log.d(BaseIAlertProviderActivity.simpleClassName, String.format("bind: executing %s", FuelingTask.describe(this.pending.peek())));
            this.pending.poll().run();
        }
        onServiceReady();
    }

    private void updateFuelingStatus(FuelingService.FuelingStatus status) {
        if (status != null) {
            // The subclass hook runs before the view model and state are updated, so it can still
            // read the previous values; for example, a previous state S and a new state S give
            // changed false.
            this.onFuelingStateChanged(this.state == null || status.getStatus() != this.state, status);
            viewModel.stationsLiveData.setValue(status.getStations());
            viewModel.dataLiveData.setValue(status.getData());
            this.state = status.getStatus();
        }
    }

    public LiveData getStationsLiveData() {
        return viewModel.stationsLiveData;
    }

    public LiveData getDataLiveData() {
        return viewModel.dataLiveData;
    }

	public FuelingService getFuelingService() {
		return this.service;
	}
	
	public void onServiceReady() {
	}
	
	public void onFuelingStateChanged(boolean changed, FuelingService.FuelingStatus status) {
	}
	
	public void onServiceLost() {
	}

    private void onCloseConfirmed(Activity activity, DialogInterface dialog, int i) {
        AnalyticsManager.trackScreenName(getString(StringIds.tag_cleverpay_abort));
        activity.finish();
    }
	
	/**
	 * The positive button tracks the abort screen and finishes the given activity, while the
	 * negative button only dismisses the dialog.
	 */
	protected void showCloseDialog(Activity activity) {
        showDialogWithStyle(new AlertDialog.Builder(this)
                .setIcon(DrawableIds.DialogIcon)
                .setTitle(AlertStrings.CloseTitle)
                .setMessage(AlertStrings.CloseMessage)
                .setPositiveButton(StringIds.label_yes_leave,
                        (dialog, i) -> onCloseConfirmed(activity, dialog, i))
                .setNegativeButton(StringIds.label_no, null));
	}

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        this.stateSaved = false;

        // The view model is fetched before super.onCreate, so it already exists for anything the
        // parent's onCreate triggers and for subclass observers set up afterwards.
        this.viewModel = new ViewModelProvider(this).get(FuelingViewModel.class);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // A destroy after the state was saved (e.g. a rotation) keeps the running fueling.
        if (this.service != null && !this.stateSaved) {
            this.service.stopSelf();
        }

        // Without the bound flag, an activity destroyed before the connection arrived would skip
        // the unbind.
        if (this.bound) {
            unbindService(connection);
            this.bound = false;
        }
    }

	@Override
    protected void onSaveInstanceState(Bundle outState)
    {
		super.onSaveInstanceState(outState);

		// Cleared again in onStart when the activity comes back, so only a destroy that follows a
		// save keeps the service running.
		this.stateSaved=true;
	}
	
    @Override
    public void onStart() {
        super.onStart();

        this.stateSaved = false;

		Intent intent = new Intent(this, FuelingService.class);
		// Starting the service as well as binding it keeps it alive after unbindService, so it
		// ends through stopSelf in onDestroy rather than through unbinding.
		startService(intent);
		bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }
}
