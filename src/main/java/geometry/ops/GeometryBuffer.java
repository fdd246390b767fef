/*
 * Turns a path given as flat x,y pairs into the outline of a buffer around it, and returns that
 * outline as flat pairs too. bufferCoordinates builds the polyline and buffers it. unionPolygons
 * splits the buffer into rings of positive area through toPositivePolygons, unions them, and
 * splits the union again. Only the first resulting ring is copied back.
 */
package geometry.ops;

import com.esri.core.geometry.OperatorBuffer;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.Polygon;
import com.esri.core.geometry.Polyline;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.geometry.OperatorSimplify;
import com.esri.core.geometry.OperatorUnion;
import com.esri.core.geometry.SimpleGeometryCursor;

import java.util.ArrayList;
import java.util.List;

public abstract class GeometryBuffer {

    /**
     * Returns null when no positive-area ring survives. An odd-length coords array makes coords[i
     * + 1] run past its end.
     */
    public static double[] bufferCoordinates(double [] coords,double radiusKm)
    {
        double ret[]=null;
        Polyline polyline=new Polyline();
        boolean isFirst=true;
        for(int i=0;i<coords.length;i+=2)
        {
            if(isFirst) {
                polyline.startPath(coords[i], coords[i + 1]);
                isFirst=false;
            }
            else polyline.lineTo(coords[i], coords[i + 1]);
        }


        SpatialReference wgs84= SpatialReference.create(4326);


        // Radius converted to degrees, about 111 km per degree.
        OperatorBuffer bufferOp= OperatorBuffer.local();
        // For example, a radiusKm of 5 gives a buffer distance of 5 / 111.0, about 0.045, in the
        // units of the spatial reference; the null fourth argument is the progress tracker.
        Polygon bufferResult = (Polygon) bufferOp.execute(polyline,wgs84, radiusKm / 111.0,null);

        List polygons=unionPolygons(bufferResult);

        if(polygons.size() > 0) {
            Polygon polyResult=(Polygon)polygons.get(0);
            // Only points from the first path's start up to, but excluding, its end are copied. For example, 5
            // points give a 10-element array.
            int pathStart=polyResult.getPathStart(0),pathEnd=polyResult.getPathEnd(0);
            ret = new double[(pathEnd - pathStart) * 2];
            int cnt=0;
            for(int i=pathStart;i<pathEnd;i++)
            {
                ret[cnt]=polyResult.getPoint(i).getX();
                cnt++;
                ret[cnt]=polyResult.getPoint(i).getY();
                cnt++;
            }

        }

        return ret;

    }

    private static List toPositivePolygons(Geometry geometry) {
        // The forced simplify runs before any ring area is read, and each kept ring becomes its
        // own one-path Polygon.
        Polygon simplified = (Polygon)OperatorSimplify.local().execute(geometry, null, true, null);
        ArrayList polygonList = new ArrayList();
        int count = simplified.getPathCount();

        for(int i = 0; i < count; ++i) {
            // Parts with a ring area at or below zero are dropped. A NaN value passes this test and is
            // kept.
            if (!(simplified.calculateRingArea2D(i) <= 0.0)) {
                Polygon ring = new Polygon();
                ring.addPath(simplified, i, true);
                polygonList.add(ring);
            }
        }

        return polygonList;
    }

    private static List unionPolygons(Polygon geometry) {
        List polygonList = toPositivePolygons(geometry);
        SimpleGeometryCursor geometryBag= new SimpleGeometryCursor(polygonList);
        OperatorUnion unionOp = OperatorUnion.local();
        // Every ring is merged in a single union call, and next() takes its one output, which is
        // then split again into positive-area rings.
        Polygon unionResult = (Polygon)unionOp.execute(geometryBag, null, null).next();
        return toPositivePolygons(unionResult);
    }
}
