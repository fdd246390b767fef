package geometry.ops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** GeometryBuffer buffers a polyline by a radius in km into one ring of x,y points. */
public class GeometryBufferTest {
    @Test
    public void buffersPolyline() {
        // 11.1 km is 0.1 degrees
        double[] ring = GeometryBuffer.bufferCoordinates(new double[]{10.0, 50.0, 11.0, 50.0, 11.0, 51.0}, 11.1);
        assertEquals(0, ring.length % 2);
        assertTrue(ring.length > 8);
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (int i = 0; i < ring.length; i += 2) {
            minX = Math.min(minX, ring[i]);
            maxX = Math.max(maxX, ring[i]);
            minY = Math.min(minY, ring[i + 1]);
            maxY = Math.max(maxY, ring[i + 1]);
        }
        assertEquals(9.9, minX, 1e-3);
        assertEquals(11.1, maxX, 1e-3);
        assertEquals(49.9, minY, 1e-3);
        assertEquals(51.1, maxY, 1e-3);
    }
}
