/*
 * Exceptions carrying one of a fixed set of error codes, each tied to a string resource id from R.
 * The code constants build instances through create and the format overloads, which hand the code,
 * an optional cause and format arguments to FormattedException.
 */
package de.telretra;

import de.garrotec.mc.R;

public class ErrorException extends FormattedException {
    
    /**
     * Each constant's code is its R.string id, the value getCode returns.
     */
    public enum ErrorCode implements FormattedException.ErrorCodeProvider {
        ERR_UNKNOWNERROR        (R.string.FXA_ERR_UNKNOWNERROR),
        ERR_THROWABLE           (R.string.FXA_ERR_THROWABLE),
        ERR_INTERRUPTED         (R.string.FXA_ERR_INTERRUPTED),

        ERR_MALLOC              (R.string.FXA_ERR_MALLOC),
        ERR_BUFFSZ              (R.string.FXA_ERR_BUFFSZ),
        ERR_ARG                 (R.string.FXA_ERR_ARG),
        ERR_EXECCMD             (R.string.FXA_ERR_EXECCMD),
        ERR_CONFIG_TOKEN        (R.string.FXA_ERR_CONFIG_TOKEN),
        ERR_CONFIG_VALUE        (R.string.FXA_ERR_CONFIG_VALUE),
        ERR_DATAFORMAT          (R.string.FXA_ERR_DATAFORMAT),
        ERR_FILECREAT           (R.string.FXA_ERR_FILECREAT),
        ERR_FILEOPEN            (R.string.FXA_ERR_FILEOPEN),
        ERR_FILEEXT             (R.string.FXA_ERR_FILEEXT),
        ERR_FILEFRMT            (R.string.FXA_ERR_FILEFRMT),
        ERR_FILELOAD            (R.string.FXA_ERR_FILELOAD),
        ERR_FILESAVE            (R.string.FXA_ERR_FILESAVE),
        ERR_FILEWRITE           (R.string.FXA_ERR_FILEWRITE),
        ERR_FILESAVETYPE        (R.string.FXA_ERR_FILESAVETYPE),
        ERR_FILEEXPORT          (R.string.FXA_ERR_FILEEXPORT),
        ERR_FILESUPPORT         (R.string.FXA_ERR_FILESUPPORT),
        ERR_CERTLOAD            (R.string.FXA_ERR_CERTLOAD);

        public final int code;
        ErrorCode(int errorCode) {
            this.code = errorCode;
        }
        @Override
        public int getCode() {
            return code;
        }
        
        /**
         * Written out by hand rather than using values(), so a new constant must also be added
         * here to appear in the result.
         */
        public static ErrorCode[] all() {
            return new ErrorCode[] {
                ERR_UNKNOWNERROR,
                ERR_THROWABLE,
                ERR_INTERRUPTED,
                ERR_MALLOC,
                ERR_BUFFSZ,
                ERR_ARG,
                ERR_EXECCMD,
                ERR_CONFIG_TOKEN,
                ERR_CONFIG_VALUE,
                ERR_DATAFORMAT,
                ERR_FILECREAT,
                ERR_FILEOPEN,
                ERR_FILEEXT,
                ERR_FILEFRMT,
                ERR_FILELOAD,
                ERR_FILESAVE,
                ERR_FILEWRITE,
                ERR_FILESAVETYPE,
                ERR_FILEEXPORT,
                ERR_FILESUPPORT,
                ERR_CERTLOAD
            };
        }
        
        /**
         * Exception with no cause and no format arguments.
         */
        public final ErrorException create() {
            return new ErrorException(this, null);
        }

        public final ErrorException format(Object... args) {
            return new ErrorException(this, null, args);
        }
        
        /**
         * A Throwable passed as the first argument selects this overload, so it becomes the cause
         * rather than a format argument.
         */
        public final ErrorException format(Throwable cause, Object... args) {
            return new ErrorException(this, cause, args);
        }
    }

    public ErrorException(FormattedException.ErrorCodeProvider code, Throwable cause) {
        // The cast passes a null array itself, not an array holding one null element.
        super(null, code, cause, (Object[])null);
    }
    
    public ErrorException(FormattedException.ErrorCodeProvider code, Throwable cause, Object... args) {
        super(null, code, cause, args);
    }

}
