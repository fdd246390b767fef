/*
 * Feeds location samples into state reports through a fused location client, and hands sampling to
 * the parent tracker when no client exists. stPrepare asks once for the last known location, which
 * the listener keeps in lastLocation; start registers for updates once permission is granted, and
 * stop removes them. Each stAddSample builds a GpsData from the current location and records it;
 * after a missing fix it updates local and active geofence state, using missedFix to spot two
 * misses in a row.
 */
package de.telretra;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnSuccessListener;

import de.ralvenex.data.impl.DeviceConstants;
import de.ralvenex.data.impl.GpsData;
import de.ralvenex.data.impl.StateReport;

public final class FusedLocationSampler extends GpsLocationTracker
{
    public final OnSuccessListener<Location> lastLocationListener = new OnSuccessListener<Location>()
    {
        @Override
        public void onSuccess( Location location )
        {
            // A null result means no last location is known, so lastLocation keeps its previous
            // value.
            if( location == null ) return; // not available
            Log2.logDebug( "NCsysStateDevGpsFused", "Last Loc: %s", location );
            if( !location.equals( lastLocation ) )
            {
                lastLocation = location;
            }
        }
    };

    public Location lastLocation;
    public boolean  locationRequested;

    @Override
    public void stPrepare()
    {
        super.stPrepare();

        if( fusedClient != null )
        {
            // query the last location once
            fusedClient.getLastLocation().addOnSuccessListener( lastLocationListener );
        }
    }

    @Override
    public void start()
    {
        super.start();

        // already permitted and requested?
        if( hasLocationPermission() && locationRequested ) return;
        final int fine = ContextCompat.checkSelfPermission( AppHelper.getApplication(),
                                                            Manifest.permission.ACCESS_FINE_LOCATION );
        final int coarse = ContextCompat.checkSelfPermission( AppHelper.getApplication(),
                                                              Manifest.permission.ACCESS_COARSE_LOCATION );
        // Either fine or coarse permission is enough to request updates.
        if( fine != PackageManager.PERMISSION_GRANTED && coarse != PackageManager.PERMISSION_GRANTED ) return;

        // request location updates
        if( fusedClient == null ) return;
        fusedClient.requestLocationUpdates( locationRequest, broadcastIntent );
        locationRequested = true;
    }

    @Override
    public void stop()
    {
        // Without location permission nothing is removed and the parent stop is not called, so
        // locationRequested keeps its value.
        if( hasLocationPermission() )
        {
            if( fusedClient != null && locationRequested )
            {
                fusedClient.removeLocationUpdates( broadcastIntent );
                locationRequested = false;
            }
            super.stop();
        }
    }

    public final GpsData buildSample( long sampleTime )
    {
        // lastLocation, set by the last-location listener, is passed beside the sample time; a
        // null result yields no sample.
        final Location location = getCurrentLocation( sampleTime, lastLocation );
        if( location == null ) return null;

        final ServiceController sc = ServiceController.getInstance();
        sc.onLocationUpdate( location );

        // convert to internal representation
        final GpsData.LocationSource source = LocationManager.GPS_PROVIDER.equals( location.getProvider() ) ?
                GpsData.LocationSource.GPS : LocationManager.NETWORK_PROVIDER.equals( location.getProvider() ) ?
                GpsData.LocationSource.NET  : GpsData.LocationSource.FUSED;

        // Coordinates are read as doubles and narrowed to float in the GpsData below.
        final double lon = location.getLongitude(); final double lat = location.getLatitude();

        // Geofences are checked here only while the store is not ready and the controller allows
        // it.
        if( !sc.isStoreReady() && sc.isAllowed() ) checkGeofences( location );

        // From API 31 isMock() is used, below it the older isFromMockProvider().
        final boolean isMock = AppState.IS_API_31 ? location.isMock() : location.isFromMockProvider();

        // The source was chosen from the provider name: the GPS provider gives GPS, the network
        // provider gives NET, any other provider gives FUSED.
        return new GpsData( source, location.getTime(), (float)lon, (float)lat,
                            altitudeOf( location ), speedOf( location ), speedAccuracyOf( location ),
                            accuracyOf( location ), verticalAccuracyOf( location ),
                            bearingOf( location ), isMock );
    }

    @Override
    public void stAddSample( SystemStateMonitor ssm, StateReport sr )
    {
        // Each sample retries registration until it has succeeded, for example after permission
        // was granted later.
        if( !locationRequested ) start();
        if( !hasLocationPermission() ) return;
        
        // require location client
        if( fusedClient == null )
        {
            // With no fused client the parent tracker produces the sample instead.
            super.stAddSample( ssm, sr );
            return;
        }

        // build sample
        GpsData gps  = buildSample( sr.getTime() );
        if( gps == null )
        {
            // The local no-location override is set only once, because the background flag is
            // cleared here.
            if( localGeofenceBackground && localGeofence != null )
            {
                localGeofenceBackground = false;
                ServiceController.getInstance().setOverrideUrl( localGeofence.getId() + "_Local_NoLoc" );
            }
            if( activeGeofence != null )
            {
                final GeofenceController gc = GeofenceController.INSTANCE;
                // missedFix still holds the previous call's outcome, so the geofence exit is
                // scheduled only on the second missing fix in a row while a geofence job runs.
                if( gc.isJobActive() && missedFix )
                {
                    gc.resetRunning();
                    ServiceController.getInstance().scheduleSample( -1L, DeviceConstants.TaskType.GEOFENCE_EXIT );
                    ServiceController.getInstance().clearOverrideUrl();
                }
            }
            // Marks this miss for the next call; a successful fix clears it again.
            missedFix = true;
        }
        else 
        {
            missedFix = false;
            ssm.addEvent( sr, gps ); 
        }
    }
}
