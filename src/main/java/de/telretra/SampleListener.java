/*
 * Callbacks for sampling: prepare, add a sample or report none, finish with a pause flag, plus a
 * file-closing hook and start/stop.
 */
package de.telretra;

import de.ralvenex.data.impl.StateReport;

public interface SampleListener {
    
    void stPrepare(); 
    void stAddSample(SystemStateMonitor monitor, StateReport report);
    void stNoSample();
    void stSampleFinish(boolean pause);
    
    void closingFile(DataWriter writer, long start, long end) throws DataStreamException.StructureWriteException;
    
    void start();
    void stop();
}
