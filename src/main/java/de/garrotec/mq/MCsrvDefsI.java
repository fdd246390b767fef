/*
 * Shared time constants in milliseconds, plus an Android 8.0 check, for the message-queue service
 * code.
 */
package de.garrotec.mq;

import android.os.Build;

//================================================================================================

/**
* MCsrvDefsI
*/
public interface MCsrvDefsI
{
    /**
     * MS_MIN is 60,000 ms, so MS_DAY works out to 86,400,000 ms.
     */
    long MS_MIN =      (1000 * 60);
    long MS_HOUR =     (MS_MIN * 60);
    long MS_DAY =      (MS_HOUR * 24);

    int TM_SAMPLE_INTERVAL =  (int) (MS_MIN * 1);

    boolean BUILD_IS_OREO = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);
}
