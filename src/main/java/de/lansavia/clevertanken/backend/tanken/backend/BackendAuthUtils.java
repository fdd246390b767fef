/*
 * Builds the headers that authenticate backend requests with an HMAC-SHA256 signature. Every
 * getAuthHeaders overload ends in the two-string version. A parameter map is first joined into
 * "key=value&key=value" form, and an optional query string is appended to it. The joined text is
 * signed by signiere. The resulting map holds the signature, prefixed by the API key, and an
 * Accept-Language header. The signature depends on the exact text, so the map's key iteration
 * order is part of what gets signed.
 */
package de.lansavia.clevertanken.backend.tanken.backend;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.log.DebugLog;

public class BackendAuthUtils
{
    private static final String TAG = BackendAuthUtils.class.getSimpleName();

    private static final String HEADER_PARAM_HMAC = "X-CT-HMAC";
    private static final String HEADER_ACCEPTED_LANGUAGE = "Accept-Language"; //sets the desired language to the API response

    /**
     * Sent in front of the hex signature in the HMAC header value, separated by one space.
     */
    public static final String API_KEY = "app-android";
    public static final String HEADER_AUTHORIZATION = "Authorization";


    public static Map<String,String> getAuthHeaders(Map<String, String> parameterMap){
        String queryString = "";
        return getAuthHeaders(parameterMap,queryString);
    }

    /**
     * Pairs are emitted in the passed map's keySet iteration order. A HashMap gives no fixed
     * order, so caller and server must agree on the text actually produced here.
     */
    public static Map<String,String> getAuthHeaders(Map<String, String> parameterMap, String querystring) {

        StringBuilder queryStringBuilder = new StringBuilder();

        for(String key : parameterMap.keySet())
        {
            queryStringBuilder.append(String.format("%s=%s&", key, parameterMap.get(key)));
        }
        //remove pending "&"
        if (queryStringBuilder.length() > 0) {
            // Only runs for a non-empty map. For an empty map the builder stays "" and the signed
            // text is just querystring.
            queryStringBuilder.deleteCharAt(queryStringBuilder.length()-1);
        }

        return getAuthHeaders(queryStringBuilder.toString(), querystring);
    }

    public static Map<String,String> getAuthHeaders(String queryStringWithoutApiCall){
        String emptyQueryString = "";
        return getAuthHeaders(queryStringWithoutApiCall,emptyQueryString);
    }


    public static Map<String,String> getAuthHeaders(String queryStringWithoutApiCall, String queryString){

        Map<String,String> authHeaderMap = new HashMap<String, String>();

        // The two parts are concatenated with no separator. For example, "a=1" and "&b=2" are
        // signed as "a=1&b=2".
        String hmac = signiere(queryStringWithoutApiCall+queryString);
        // The header value has the form "app-android <64 hex chars>". If signiere fails and
        // returns null, it becomes "app-android null".
        authHeaderMap.put(HEADER_PARAM_HMAC,
                API_KEY+" "+hmac);


        // Locale.GERMANY.toString() yields "de_DE", which is sent as the response language.
        authHeaderMap.put(HEADER_ACCEPTED_LANGUAGE,Locale.GERMANY.toString());

        return authHeaderMap;
    }

    /**
     * Returns the lowercase hex HMAC-SHA256 of the UTF-8 bytes of parameter, keyed with a fixed
     * key string. It returns null if any of the caught crypto or encoding exceptions occurs.
     */
    public static String signiere(String parameter) {
        DebugLog.logMethodCall(TAG, "signiere");
        DebugLog.logParameters(TAG, new Object[] { parameter });

        String secretKey = "HMAC_SECRET_PLACEHOLDER";

        try {
            SecretKeySpec signingKey = new SecretKeySpec(secretKey.getBytes("UTF-8"), "HmacSHA256");

            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(signingKey);

            byte[] rawHmac = mac.doFinal(parameter.getBytes("UTF-8"));

            StringBuffer hmacString = new StringBuffer();

            for(int i = 0; i < rawHmac.length; i++) {
                // Masking with 0xFF turns the signed byte into 0..255. Without it, byte -1 would
                // become "ffffffff" instead of "ff".
                String hex = Integer.toHexString( 0xFF & rawHmac[ i ] );
                // A value below 16 gives a single digit. For example, byte 0x0A gives "a", which
                // is written as "0a", so 32 bytes always produce 64 characters.
                if(hex.length() == 1) {
                    // pad to two hex digits per byte
                    hmacString.append('0');
                }
                hmacString.append(hex);
            }

            return hmacString.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }
}
