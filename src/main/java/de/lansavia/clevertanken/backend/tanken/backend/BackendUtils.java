/*
 * Gathers app and device identity once in init(Context) into static fields.
 * createStandardParameter then hands these fields, plus the campaign values from
 * BackendConfiguration, out as the common query parameters of backend requests. Both init methods
 * must run first, otherwise those entries are null. The legacy variant joins the same map into one
 * "key=value&..." string.
 */
package de.lansavia.clevertanken.backend.tanken.backend;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import app.log.AssetUtils;
import app.log.DeviceIdUtils;
import app.log.DebugLog;

public class BackendUtils 
{
    private static final String TAG = BackendUtils.class.getSimpleName();
    
    private static final String BETRIEBSSYSTEM = "Android";

    /**
     * Read once when the class loads, not in init.
     */
    public static final String BETRIEBSSYSTEM_VERSION = android.os.Build.VERSION.RELEASE;
    public static String GERAETE_NAME;
    public static String APP_VERSION;

    private static String INSTALLATION_ID;
    private static IdType USED_ID_TYPE;
    /**
     * Set by init to the same value as INSTALLATION_ID.
     */
    public static String DEVICE_ID;

    private static final String QUERY_BETRIEBSSYSTEM = "betriebssystem";
    private static final String QUERY_BETRIEBSSYSTEM_VERSION = "betriebssystemversion";
    private static final String QUERY_GERAET = "geraet";
    private static final String QUERY_APP_VERSION = "app-version";
    private static final String QUERY_INSTALLATION_ID = "installation-id";

    private static final String QUERY_CAMPAIGN_SWITCH = "campaign_switch";
    private static final String QUERY_CAMPAIGN_VERSION = "campaign_version";

    public enum IdType
    {
        IMEI(1),
        ANDROID_ID(2);

        private int id;

        IdType(int id) {
            this.id = id;
        }
        public int getId() {return id;}
        /**
         * Only 1 maps to IMEI; any other number, such as 0 or 7, maps to ANDROID_ID.
         */
        public static IdType byId(int id) {
            switch (id) {
                case 1:
                    return IMEI;

                default:
                    return ANDROID_ID;
            }
        }
    }


    /**
     * Returns a new map with seven fixed keys on each call. Values that init or
     * BackendConfiguration.init never set are stored as null.
     */
    public static Map<String,String> createStandardParameter()
    {
        Map<String, String> map = new HashMap<String,String>();
        map.put(QUERY_INSTALLATION_ID, INSTALLATION_ID);
        map.put(QUERY_BETRIEBSSYSTEM, BETRIEBSSYSTEM);
        map.put(QUERY_BETRIEBSSYSTEM_VERSION,BETRIEBSSYSTEM_VERSION);
        map.put(QUERY_GERAET,GERAETE_NAME);
        map.put(QUERY_APP_VERSION,APP_VERSION);
        map.put(QUERY_CAMPAIGN_SWITCH,BackendConfiguration.CAMPAIGN_SWITCH);
        map.put(QUERY_CAMPAIGN_VERSION,BackendConfiguration.CAMPAIGN_VERSION);

        return map;
    }

    public static String createStandardParameterLegacy()
    {
        StringBuilder queryStringBuilder = new StringBuilder();
        Map<String, String> standardParameter = createStandardParameter();
        // Iteration follows HashMap order, not insertion order. A null value is written as the
        // text "null" by String.format.
        for(String key : standardParameter.keySet())
        {
            queryStringBuilder.append(String.format("%s=%s&", key, standardParameter.get(key)));
        }
        //remove pending "&"
        queryStringBuilder.deleteCharAt(queryStringBuilder.length()-1);
        return queryStringBuilder.toString();
    }

    public static String getDeviceId()
    {
        return DEVICE_ID;
    }

    public static IdType getUsedIdType()
    {
        return USED_ID_TYPE;
    }

    public static void init(Context context)
    {

        try {
            // Steps run in sequence. If one throws, the fields assigned after it keep their
            // previous values, which are null on a first call.
            APP_VERSION = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            String appRevision = AssetUtils.readRevision(context);
            if(!TextUtils.isEmpty(appRevision))
            {
                // A non-empty revision is appended to the version name. For example, "3.1" with
                // revision "42" becomes "3.1_r42".
                APP_VERSION = APP_VERSION + "_r"+appRevision;
            }
            // The model name is URL-encoded so it can go straight into a query string. For
            // example, a space becomes "+".
            GERAETE_NAME = URLEncoder.encode(android.os.Build.MODEL,"UTF-8");

            INSTALLATION_ID = DeviceIdUtils.getDeviceId(context);

            DebugLog.debug(TAG, "installation-id: " + INSTALLATION_ID);

            DEVICE_ID = INSTALLATION_ID;
            USED_ID_TYPE = IdType.ANDROID_ID;


            DebugLog.debug(TAG, "using device id: " + DEVICE_ID + " (" + USED_ID_TYPE.toString() +")");



        } catch (PackageManager.NameNotFoundException e) {
            // Only a missing package falls back to version "0". The other caught exceptions leave
            // APP_VERSION as it was.
            APP_VERSION = "0";

            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch(NullPointerException e) {
            e.printStackTrace();
        }

        DebugLog.debug(TAG, "BETRIEBSSYSTEM: " + BETRIEBSSYSTEM
                + ", BETRIEBSSYSTEM_VERSION: " + BETRIEBSSYSTEM_VERSION
                + ",GERAETE_NAME: " + GERAETE_NAME
                + ",APP_VERSION: " + APP_VERSION
                + ",INSTALLATION_ID: " + INSTALLATION_ID);
    }



}
