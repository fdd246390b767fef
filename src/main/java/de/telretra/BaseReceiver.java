/*
 * Abstract BroadcastReceiver that also implements SampleListener with four empty callbacks, so
 * subclasses override only the callbacks they use and still supply onReceive.
 */
package de.telretra;

import android.content.BroadcastReceiver;

public abstract class BaseReceiver extends BroadcastReceiver implements SampleListener {
    @Override
    public void stPrepare() {
    }

    @Override
    public void stNoSample() {
    }

    @Override
    public void stSampleFinish(boolean final_sample) {
    }

    @Override
    public void closingFile(DataWriter out, long old_len, long new_len) {
    }
}
