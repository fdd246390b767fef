/*
 * Watches the audio mode and camera availability while started, to tell an OTT voice call from an
 * OTT video call. Both listeners run on the application's main executor. They record or forward
 * each change and then call updateCallState, which reports the call kind to ServiceController.
 */
package de.telretra;

import android.hardware.camera2.CameraManager;
import android.media.AudioManager;

import de.ralvenex.data.impl.DeviceConstants;
import de.ralvenex.data.impl.StateReport;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AudioStateMonitor
    extends SampleListenerAdapter
    implements DeviceConstants {
    public class CameraAvailabilityListener
        extends CameraManager.
        AvailabilityCallback {
        @Override
        public void onCameraAvailable(String cameraId) {
            // Each camera ID keeps its latest availability. Entries are never removed while
            // started.
            cameraStates.put(cameraId, Boolean.TRUE);
            updateCallState();
        }

        @Override
        public void onCameraUnavailable(String cameraId) {
            cameraStates.put(cameraId, Boolean.FALSE);
            updateCallState();
        }
    }

    public class AudioModeListener
        implements AudioManager.
        OnModeChangedListener {
        @Override
        public void onModeChanged(int mode) {
            AppLog.logInfo(TAG, "Current mode = " + mode);
            // The raw AudioManager mode value is passed on unchanged.
            ServiceController.getInstance().setPerformanceLevel(mode);
            updateCallState();
        }
    }

    /**
     * Only acts during an OTT voice or video call. The call is reported as a voice call when every
     * recorded camera is available, and as a video call when any is unavailable. With no cameras
     * recorded, it counts as a voice call. A NullPointerException inside the check is swallowed,
     * leaving the reported kind unchanged.
     */
    public final void updateCallState() {
        if ((ServiceController.getInstance().getCallType() != CallType.OTT_CALL) &&
            (ServiceController.getInstance().getCallType() != CallType.OTT_VIDEO_CALL)) {
            return;
        }
        try {
            // A call counts as video call once any camera is in use.
            boolean state = true;
            Iterator i = cameraStates.keySet().iterator();
            while (i.hasNext()) {
                String key = (String) i.next();
                state = state && Boolean.TRUE.equals(cameraStates.get(key));
            }
            CallType type = state ? CallType.OTT_CALL : CallType.OTT_VIDEO_CALL;
            ServiceController.getInstance().setConnectionKind(type);
        } catch (NullPointerException ignore) {
            // Nothing.
        }
    }

    @Override
    public void stAddSample(SystemStateMonitor cl, StateReport sr) {
        // Nothing.
    }

    @Override
    public void start() {
        modeListener = new AudioModeListener();
        cameraCallback =
            new CameraAvailabilityListener();
        // The map and listeners are created before registering, since callbacks may arrive as soon
        // as they are registered. Each start replaces the map, so old camera entries are dropped.
        cameraStates = new HashMap();
        AppHelper.getAudioManager().
            addOnModeChangedListener(AppHelper.getApplication().
                                     getMainExecutor(), modeListener);
        AppHelper.getCameraManager().
            registerAvailabilityCallback(AppHelper.getApplication().
                                         getMainExecutor(), cameraCallback);
    }

    @Override
    public void stop() {
        // Removes the listener objects that start created, so it expects start to have run first.
        AppHelper.getAudioManager().
            removeOnModeChangedListener(modeListener);
        AppHelper.getCameraManager().
            unregisterAvailabilityCallback(cameraCallback);
    }

    public static String TAG = "NCsysStateDevAudio";

    public AudioModeListener modeListener;
    public CameraAvailabilityListener cameraCallback;
    public Map cameraStates;
}
