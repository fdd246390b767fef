package geometry.ops;

import com.esri.core.geometry.B1_2;
import com.esri.core.geometry.G_2;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.Polygon;
import com.esri.core.geometry.Polyline;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.geometry.l1_2;
import com.esri.core.geometry.q1_2;

import java.util.ArrayList;
import java.util.List;

public abstract class GeometryBuffer {

    /**
     * Takes coordinates as interleaved x,y pairs. An odd-length array throws
     * ArrayIndexOutOfBoundsException on the last pair. Returns the points of the first resulting
     * polygon in the same layout, or null when the union yields no polygon.
     */
    public static double[] bufferCoordinates(double [] coortds,double radiusKm)
    {
        double ret[]=null;
        Polyline polyline=new Polyline();
        boolean isFirst=true;
        for(int i=0;i<coortds.length;i+=2)
        {
            if(isFirst) {
                polyline.S(coortds[i], coortds[i + 1]);
                isFirst=false;
            }
            else polyline.Q(coortds[i], coortds[i + 1]);
        }


        SpatialReference wgs84= SpatialReference.a(4326);


        // Radius converted to degrees, about 111 km per degree.
        G_2 buffer_op= G_2.b();
        // For example, a radiusKm of 5.55 becomes 0.05 degrees. The cast expects the buffer
        // operation to return a Polygon.
        Polygon bufferResult = (Polygon) buffer_op.a(polyline,wgs84, radiusKm / 111.0,null);

        List polygons=unionPolygons(bufferResult);

        if(polygons.size() > 0) {
            Polygon polyResult=(Polygon)polygons.get(0);
            // Only points from index L(0) up to, but excluding, J(0) are copied. For example, 5
            // points give a 10-element array.
            int pointCount=polyResult.L(0),pointMax=polyResult.J(0);
            ret = new double[(pointMax - pointCount) * 2];
            int cnt=0;
            for(int i=pointCount;i<pointMax;i++)
            {
                ret[cnt]=polyResult.M(i).H();
                cnt++;
                ret[cnt]=polyResult.M(i).K();
                cnt++;
            }

        }

        return ret;

    }

    private static List toPositivePolygons(Geometry geometry) {
        Polygon geometry2 = (Polygon)l1_2.b().a(geometry, null, true, null);
        ArrayList polygonList = new ArrayList();
        int count = geometry2.I();

        for(int i = 0; i < count; ++i) {
            // Parts with U(i) at or below zero are dropped. A NaN value passes this test and is
            // kept.
            if (!(geometry2.U(i) <= 0.0)) {
                Polygon ring = new Polygon();
                ring.G(geometry2, i, true);
                polygonList.add(ring);
            }
        }

        return polygonList;
    }

    /**
     * Splits the polygon into parts, unions them, then splits again so the result holds only parts
     * that pass the same filter.
     */
    private static List unionPolygons(Polygon geometry) {
        List polygonList = toPositivePolygons((Geometry)geometry);
        B1_2 geometryBag= new B1_2((List)polygonList);
        q1_2 unionOp = q1_2.b();
        Polygon unionResult = (Polygon)unionOp.a(geometryBag, null, null).b();
        polygonList = toPositivePolygons((Geometry)unionResult);
        return polygonList;
    }
}
