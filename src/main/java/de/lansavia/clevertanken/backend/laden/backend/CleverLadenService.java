/*
 * Wraps the CleverLadenEndpoint client with one asynchronous method per charging-station request.
 * Each method turns its inputs into query values, such as integer lists via createIntListString
 * and booleans as 1 or 0. It then enqueues the call and reports through the caller's
 * ServiceCallback wrapped in DefaultCallback. Two methods put an adapter callback in between to
 * reduce the response to a single station or to its opening hours. No method waits for the result;
 * callers get it later through the callback.
 */
package de.lansavia.clevertanken.backend.laden.backend;

import android.content.Context;

import de.lansavia.clevertanken.backend.BaseCleverTankenService;
import de.lansavia.clevertanken.backend.BaseService;
import de.lansavia.clevertanken.backend.ServiceCallback;
import de.lansavia.clevertanken.backend.laden.backend.endpoints.CleverLadenEndpoint;
import de.lansavia.clevertanken.backend.laden.backend.request.ChargingStationReportPriceBody;
import de.lansavia.clevertanken.backend.laden.backend.request.Price;
import de.lansavia.clevertanken.backend.laden.backend.response.PlugsResponse;
import de.lansavia.clevertanken.backend.laden.model.ChargingStation;
import de.lansavia.clevertanken.backend.laden.model.ChargingStationDetailResponse;
import de.lansavia.clevertanken.backend.laden.model.ChargingStationMapResponse;
import de.lansavia.clevertanken.backend.laden.model.ChargingStationResponse;
import de.lansavia.clevertanken.backend.laden.model.OpeningHours;
import de.lansavia.clevertanken.backend.tanken.model.EVehicle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

public class CleverLadenService extends BaseCleverTankenService<CleverLadenEndpoint> {
    private static final String TAG = "CleverLadenService";

    /**
     * Passes CleverLadenEndpoint.class to the base, whose getService() every request method here
     * uses.
     */
    public CleverLadenService( Context context, ITokenInterface tokenInterface) {
        super( context, CleverLadenEndpoint.class, tokenInterface );
    }

    public void fetchPlugs( ServiceCallback<PlugsResponse> callback ){
        getService().getAllPlugs().enqueue( new DefaultCallback<>( callback, null ) );
    }

    public void loadChargingStationDetail( List<Integer> chosenBrands, int skip, int take, int maxDistance, ServiceCallback<ChargingStation> callback ){
        // Reuses the favorites request with the same argument order as loadFavorites: chosenBrands
        // fills the ids slot, maxDistance wrapped by SingletonListHelper fills the brands slot,
        // and filter and availableOnly are both fixed at 1.
        getService().getFavorites(
                BaseCleverTankenService.Companion.createIntListString( chosenBrands ),
                skip,
                take,
                BaseCleverTankenService.Companion.createIntListString( SingletonListHelper.singletonList( maxDistance ) ),
                1,
                1
        ).enqueue( new DefaultCallback<>( new ServiceCallback<ChargingStationResponse>() {
            @Override
            public void onError( BaseService.Error error ){
                callback.onError( error );
            }

            @Override
            public void onSuccess( int statusCode, ChargingStationResponse body ){
                // A null body or an empty entries list is reported as Error(-3, "Empty body");
                // otherwise only the first entry reaches the caller and any others are dropped.
                if( body == null || body.getEntries().isEmpty() ){
                    callback.onError( new BaseService.Error( -3, "Empty body" ) );
                }else{
                    callback.onSuccess( statusCode, body.getEntries().get( 0 ) );
                }
            }
        }, null ) );
    }

    public void loadChargingStationsByLocation( List<Integer> chosenBrands, int skip, int take, float latitude, float longitude, int maxDistance, int sortId, boolean availableOnly, ServiceCallback<ChargingStationResponse> callback ){
        getService().getChargingStationsByLocation(
                BaseCleverTankenService.Companion.createIntListString( chosenBrands ),
                skip,
                take,
                latitude,
                longitude,
                maxDistance,
                sortId,
                availableOnly ? 1 : 0
        ).enqueue( new DefaultCallback<>( callback, null ) );
    }

    public void loadChargingStationsByOrt( List<Integer> chosenBrands, int skip, int take, String locationName, int maxDistance, int sortId, boolean availableOnly, ServiceCallback<ChargingStationResponse> callback ){
        try{
            // Encodes the place name for use in the query, so a space becomes "+"; if UTF-8 were
            // unsupported, the stack trace is printed and the raw name is sent instead.
            locationName = URLEncoder.encode( locationName, "UTF-8" );
        }catch( UnsupportedEncodingException e ){
            e.printStackTrace();
        }
        getService().getChargingStations(
                BaseCleverTankenService.Companion.createIntListString( chosenBrands ),
                skip,
                take,
                locationName,
                maxDistance,
                sortId,
                availableOnly ? 1 : 0
        ).enqueue( new DefaultCallback<>( callback, null ) );
    }

    public void loadChargingStationsMapByLocation( List<Integer> chosenBrands, int skip, int take, float latitude, float longitude, int zoomLevel, boolean availableOnly, float radiusKm, float yPivot, int height, int width, ServiceCallback<ChargingStationMapResponse> callback ){
        // The arguments are reordered for the endpoint: radiusKm, yPivot, height and width follow
        // the coordinates, and zoomLevel comes last before the availability flag.
        getService().getChargingStationsMap(
                BaseCleverTankenService.Companion.createIntListString( chosenBrands ),
                skip,
                take,
                latitude,
                longitude,
                radiusKm,
                yPivot,
                height,
                width,
                zoomLevel,
                availableOnly ? 1 : 0
        ).enqueue( new DefaultCallback<>( callback, null ) );
    }

    public void loadEVehicles( ServiceCallback<List<EVehicle>> callback ){
        getService().getAllEVehicles().enqueue( new DefaultCallback<>( callback, null ) );
    }

    public void loadFavorites( List<Integer> ids, int skip, int take, List<Integer> chosenBrands, int filter, boolean availableOnly, ServiceCallback<ChargingStationResponse> callback ){
        getService().getFavorites(
                BaseCleverTankenService.Companion.createIntListString( ids ),
                skip,
                take,
                BaseCleverTankenService.Companion.createIntListString( chosenBrands ),
                filter,
                availableOnly ? 1 : 0
        ).enqueue( new DefaultCallback<>( callback, null ) );
    }

    public void loadChargingStationDetailByEvseId( String evseId, ServiceCallback<ChargingStation> callback ){
        // Passes the EVSE identifier as given, without the URLEncoder step used for place names.
        getService().getChargingStationDetailByEvseId( evseId ).enqueue( new DefaultCallback<>( callback, null ) );
    }

    public void loadOpeningHours( int stationId, ServiceCallback<OpeningHours> callback ){
        getService().getChargingStationOpeningHours( stationId ).enqueue( new DefaultCallback<>( new ServiceCallback<ChargingStationDetailResponse>() {
            @Override
            public void onError( BaseService.Error error ){
                callback.onError( error );
            }

            @Override
            public void onSuccess( int statusCode, ChargingStationDetailResponse body ){
                // Unlike loadChargingStationDetail, a null body is passed on as a successful null
                // result rather than as an error, so callers must accept null OpeningHours.
                callback.onSuccess( statusCode, body != null ? body.getOpeningHours() : null );
            }
        }, null ) );
    }

    public void reportPrice( int stationId, float price, ServiceCallback<Void> callback ){
        // The price is sent as text with two decimals and Locale.ENGLISH, so the separator is
        // always a dot: 0.499f becomes "0.50" and 0.4f becomes "0.40".
        getService().reportPrice(
                new ChargingStationReportPriceBody(
                        SingletonListFactory.singletonList(
                                new Price( stationId, String.format( Locale.ENGLISH, "%.2f", price ) )
                        )
                )
        ).enqueue( new DefaultCallback<>( callback, null ) );
    }
}
