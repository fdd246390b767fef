/*
 * Takes a single reading from each available light, magnetic, proximity, pressure and humidity
 * sensor and attaches it to a state report. stPrepare resets the readings and registers a
 * listener; the listener stores the first event of each sensor, releases one semaphore permit and
 * unregisters that sensor. stAddSample then waits on the semaphore through readSample, adds the
 * resulting SensorData to the system state and unregisters whatever is still listening. Unread
 * values keep sentinels: NaN for the magnetic axes and MIN_VALUE for the others.
 */
package de.telretra;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import de.ralvenex.data.impl.DeviceConstants;
import de.ralvenex.data.impl.SensorData;
import de.ralvenex.data.impl.StateReport;

public final class SensorSampler extends SampleListenerAdapter implements DeviceConstants {

    public final SensorManager sensorManager;
    public final SensorListener listener;
    /**
     * Counts sensors that have delivered their first reading since the last reset; it starts with
     * no permits.
     */
    public final Semaphore readySemaphore;
    public final Sensor lightSensor;
    public final Sensor magneticSensor;
    public final Sensor proximitySensor;
    public final Sensor pressureSensor;
    public final Sensor humiditySensor;

    /**
     * Reading fields double as flags: a sentinel value means no event has been stored yet for that
     * sensor.
     */
    public float magneticZ;
    public float magneticY;
    public float magneticX;
    public short light;
    public byte proximity;
    public short pressure;
    public byte humidity;
    public final float proximityMaxRange;
    /**
     * Number of sensors present on the device, from 0 to 5; readSample waits for this many
     * permits.
     */
    public final int sensorCount;

    public SensorSampler() {
        this.sensorManager = AppHelper.getSensorManager();
        this.lightSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        this.magneticSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        this.proximitySensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        this.proximityMaxRange = this.proximitySensor == null ? 0 : this.proximitySensor.getMaximumRange();
        this.pressureSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
        this.humiditySensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY);
        int count = 0;
        if (this.lightSensor != null) {
            ++count;
        }
        if (this.magneticSensor != null) {
            ++count;
        }
        if (this.proximitySensor != null) {
            ++count;
        }
        if (this.pressureSensor != null) {
            ++count;
        }
        if (this.humiditySensor != null) {
            ++count;
        }
        this.sensorCount = count;
        this.listener = new SensorListener();
        this.readySemaphore = new Semaphore(0);
        this.magneticZ = Float.NaN;
        this.magneticY = Float.NaN;
        this.magneticX = Float.NaN;
        this.light = Short.MIN_VALUE;
        this.proximity = Byte.MIN_VALUE;
        this.pressure = Short.MIN_VALUE;
        this.humidity = Byte.MIN_VALUE;
    }

    /**
     * Truncates toward zero, e.g. 123.7 becomes 123; values at or beyond the short limits, such as
     * 40000, map to the MIN_VALUE sentinel.
     */
    public static short toShort(float value) {
        if (value >= Short.MAX_VALUE || value <= Short.MIN_VALUE) {
            return Short.MIN_VALUE;
        }
        return (short) value;
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    public final void resetReadings() {
        this.magneticZ = Float.NaN;
        this.magneticY = Float.NaN;
        this.magneticX = Float.NaN;
        this.light = Short.MIN_VALUE;
        this.proximity = Byte.MIN_VALUE;
        this.pressure = Short.MIN_VALUE;
        this.humidity = Byte.MIN_VALUE;
        // Drops permits left from the previous round so they cannot satisfy the next wait.
        this.readySemaphore.drainPermits();
        // Each present sensor is registered at SENSOR_DELAY_UI; absent ones are skipped by
        // registerListener.
        registerListener(this.sensorManager, this.listener, this.lightSensor);
        registerListener(this.sensorManager, this.listener, this.magneticSensor);
        registerListener(this.sensorManager, this.listener, this.proximitySensor);
        registerListener(this.sensorManager, this.listener, this.pressureSensor);
        registerListener(this.sensorManager, this.listener, this.humiditySensor);
    }

    @Override
    public void stAddSample(SystemStateMonitor systemState, StateReport report) {
        final SensorData event = this.readSample(report);
        systemState.addEvent(report, event);
        // Unregisters the listener from every sensor still registered, e.g. ones that never
        // reported before the timeout.
        this.sensorManager.unregisterListener(this.listener);
    }

    @Override
    public void stPrepare() {
        // With no sensors nothing is registered; readSample then acquires zero permits at once and
        // yields all sentinel values.
        if (this.sensorCount > 0) {
            this.resetReadings();
        }
    }

    // Waits up to a second for all sensors; partial readings are used if at least one arrived.
    public final SensorData readSample(StateReport report) {
        try {
            // On timeout tryAcquire takes no permits, so availablePermits still reports how many
            // sensors answered; with none, no sample is produced, and an interruption also yields
            // null.
            if (!this.readySemaphore.tryAcquire(this.sensorCount, 1000L, TimeUnit.MILLISECONDS)) {
                if (this.readySemaphore.availablePermits() == 0) {
                    return null;
                }
            }
        } catch (InterruptedException ex) {
            return null;
        }
        // Fields still holding sentinels are passed through, so a partial sample marks missing
        // sensors by those values.
        return new SensorData(this.light, this.magneticX, this.magneticY, this.magneticZ, this.proximity, this.pressure, this.humidity);
    }

    public static void registerListener(SensorManager manager, SensorListener listener, Sensor sensor) {
        if (sensor != null) {
            manager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    /**
     * Each sensor type handles only its first event after a reset, then releases one permit and
     * unregisters that sensor so later events cannot overwrite the value.
     */
    public final class SensorListener implements SensorEventListener {

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            switch (event.sensor.getType()) {
                case Sensor.TYPE_LIGHT:
                    if (SensorSampler.this.light == Short.MIN_VALUE) {
                        SensorSampler.this.light = SensorSampler.toShort(event.values[0]);
                        SensorSampler.this.readySemaphore.release();
                        SensorSampler.this.sensorManager.unregisterListener(SensorSampler.this.listener, SensorSampler.this.lightSensor);
                    }
                    break;
                case Sensor.TYPE_MAGNETIC_FIELD:
                    // Only X is checked, since all three axes are written together.
                    if (Float.isNaN(SensorSampler.this.magneticX)) {
                        SensorSampler.this.magneticX = event.values[0];
                        SensorSampler.this.magneticY = event.values[1];
                        SensorSampler.this.magneticZ = event.values[2];
                        SensorSampler.this.readySemaphore.release();
                        SensorSampler.this.sensorManager.unregisterListener(SensorSampler.this.listener, SensorSampler.this.magneticSensor);
                    }
                    break;
                case Sensor.TYPE_PROXIMITY:
                    if (SensorSampler.this.proximity == Byte.MIN_VALUE) {
                        // Stored as a percentage of the sensor's maximum range.
                        SensorSampler.this.proximity = SensorSampler.toPercent(event.values[0], SensorSampler.this.proximityMaxRange, SensorSampler.this.proximitySensor.getName());
                        SensorSampler.this.readySemaphore.release();
                        SensorSampler.this.sensorManager.unregisterListener(SensorSampler.this.listener, SensorSampler.this.proximitySensor);
                    }
                    break;
                case Sensor.TYPE_PRESSURE:
                    if (SensorSampler.this.pressure == Short.MIN_VALUE) {
                        // Negative pressure clamps to 0 and the fraction is dropped, e.g. 1013.25
                        // becomes 1013.
                        SensorSampler.this.pressure = (short) Math.max(0, event.values[0]);
                        SensorSampler.this.readySemaphore.release();
                        SensorSampler.this.sensorManager.unregisterListener(SensorSampler.this.listener, SensorSampler.this.pressureSensor);
                    }
                    break;
                case Sensor.TYPE_RELATIVE_HUMIDITY:
                    if (SensorSampler.this.humidity == Byte.MIN_VALUE) {
                        // Clamped at 0 and truncated, e.g. 55.6 becomes 55.
                        SensorSampler.this.humidity = (byte) Math.max(0, event.values[0]);
                        SensorSampler.this.readySemaphore.release();
                        SensorSampler.this.sensorManager.unregisterListener(SensorSampler.this.listener, SensorSampler.this.humiditySensor);
                    }
                    break;
                default:
                    assert (false);
                    break;
            }
        }
    }

    /**
     * Negative values become 0 when the range is positive; then value/range*100 is truncated, e.g.
     * 3 of 5 gives 60 and 5 of 5 gives 100. A result outside 0..100 is logged and returns the
     * MIN_VALUE sentinel; with range 0 a value of 0 gives NaN, which casts to 0, while a positive
     * value gives infinity and so the sentinel.
     */
    public static byte toPercent(float value, float range, String debugName) {
        if (value < 0 && range > 0) {
            value = 0;
        }
        int percent = (int) (value / range * 100);
        if (percent < 0 || percent > 100) {
            Log2.logDebug("NCsysStateDevSensors", debugName + " value: %f max: %f", value, range);
            return(Byte.MIN_VALUE);
        }
        return (byte) percent;
    }

}
