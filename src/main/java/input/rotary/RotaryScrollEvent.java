/*
 * Holds one rotary scroll reading in four final fields; equals, hashCode and toString are all
 * built from those same four fields.
 */
package input.rotary;

/**
 * Immutable rotary scroll event with the vertical and horizontal scroll pixels, the uptime
 * in milliseconds and the device id.
 */
public final class RotaryScrollEvent {
    private final float verticalScrollPixels;

    private final float horizontalScrollPixels;

    private final long uptimeMillis;

    private final int deviceId;

    public RotaryScrollEvent(final float verticalScrollPixels, final float horizontalScrollPixels, final long uptimeMillis, final int deviceId) {
        this.verticalScrollPixels = verticalScrollPixels;
        this.horizontalScrollPixels = horizontalScrollPixels;
        this.uptimeMillis = uptimeMillis;
        this.deviceId = deviceId;
    }

    @Override
    public boolean equals(final Object o) {
        // Null and any object of another type give false. The class is final, so no subclass can
        // make the comparison one-sided.
        if(!(o instanceof RotaryScrollEvent)) {
            return false;
        } else {
            RotaryScrollEvent it = (RotaryScrollEvent)o;
            return it.verticalScrollPixels == this.verticalScrollPixels && it.horizontalScrollPixels == this.horizontalScrollPixels && it.uptimeMillis == this.uptimeMillis && it.deviceId == this.deviceId;
        }
    }

    @Override
    public int hashCode() {
        // Field hashes are folded in declaration order with a multiplier of 31, as ((v·31 + h)·31
        // + t)·31 + id, and int overflow simply wraps.
        int result = Float.hashCode(this.verticalScrollPixels);
        result = result * 31 + Float.hashCode(this.horizontalScrollPixels);
        result = result * 31 + Long.hashCode(this.uptimeMillis);
        result = result * 31 + Integer.hashCode(this.deviceId);
        return result;
    }

    @Override
    public String toString() {
        // For example, the values 1.5, 0.0, 100 and 2 print as
        // RotaryScrollEvent(verticalScrollPixels=1.5,horizontalScrollPixels=0.0,uptimeMillis=100,deviceId=2).
        return "RotaryScrollEvent(verticalScrollPixels=" + this.verticalScrollPixels + ",horizontalScrollPixels=" + this.horizontalScrollPixels + ",uptimeMillis=" + this.uptimeMillis + ",deviceId=" + this.deviceId + ')';
    }
}
