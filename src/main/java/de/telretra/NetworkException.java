/*
 * Defines an exception for network failures. Its error code names the failing step: URL format,
 * DNS resolution, reachability, upload, download, or socket read and write including their
 * timeouts. Each code holds a string resource id, returned by getCode, and can build the exception
 * with or without a cause.
 */
package de.telretra;

import de.garrotec.mc.R;

public class NetworkException extends ErrorException {

    /**
     * Without a cause, null is passed to ErrorException as the throwable.
     */
    public NetworkException(NetworkErrorCode errorCode) {
        super(errorCode, null);
    }

    public NetworkException(NetworkErrorCode errorCode, Throwable throwable) {
        super(errorCode, throwable);
    }

    public static enum NetworkErrorCode implements FormattedException.ErrorCodeProvider {

        NET_URL_FRMT(R.string.FXA_NET_URL_FRMT),
        NET_DNS_RES(R.string.FXA_NET_DNS_RES),
        NET_REACHABLE(R.string.FXA_NET_REACHABLE),
        NET_UPL_INIT(R.string.FXA_NET_UPL_INIT),
        NET_UPL_FILE(R.string.FXA_NET_UPL_FILE),
        NET_UPL_RESP(R.string.FXA_NET_UPL_RESP),
        NET_UPL_ERROR(R.string.FXA_NET_UPL_ERROR),
        NET_DLD_INIT(R.string.FXA_NET_DLD_INIT),
        NET_DLD_ERROR(R.string.FXA_NET_DLD_ERROR),
        NET_SOC_WRITE(R.string.FXA_NET_SOC_WRITE),
        NET_SOC_TO_WRITE(R.string.FXA_NET_SOC_WRTTO),
        NET_SOC_READ(R.string.FXA_NET_SOC_READ),
        NET_SOC_TO_READ(R.string.FXA_NET_SOC_REATO);

        public final int resId;

        private NetworkErrorCode(int resId) {
            this.resId = resId;
        }

        /**
         * Builds a new array in declaration order on each call, so a caller changing it does not
         * affect other callers.
         */
        public static NetworkErrorCode[] allValues() {
            return (new NetworkErrorCode[]{
                    NetworkErrorCode.NET_URL_FRMT,
                    NetworkErrorCode.NET_DNS_RES,
                    NetworkErrorCode.NET_REACHABLE,
                    NetworkErrorCode.NET_UPL_INIT,
                    NetworkErrorCode.NET_UPL_FILE,
                    NetworkErrorCode.NET_UPL_RESP,
                    NetworkErrorCode.NET_UPL_ERROR,
                    NetworkErrorCode.NET_DLD_INIT,
                    NetworkErrorCode.NET_DLD_ERROR,
                    NetworkErrorCode.NET_SOC_WRITE,
                    NetworkErrorCode.NET_SOC_TO_WRITE,
                    NetworkErrorCode.NET_SOC_READ,
                    NetworkErrorCode.NET_SOC_TO_READ
            });
        }

        @Override
        public int getCode() {
            // The code is the resource id itself, so its value comes from the generated R class.
            return resId;
        }

        public NetworkException toException() {
            return new NetworkException(this);
        }

        public NetworkException toExceptionWithCause(Throwable cause) {
            return new NetworkException(this, cause);
        }
    }
}
