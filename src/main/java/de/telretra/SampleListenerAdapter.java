/*
 * Abstract SampleListener with four empty callbacks, so subclasses override only the callbacks
 * they need.
 */
package de.telretra;

public abstract class SampleListenerAdapter implements SampleListener{
	@Override
	public void stPrepare(){}

	@Override
	public void stNoSample(){}

	@Override
	public void stSampleFinish(boolean final_sample){ }

	@Override
	public void closingFile(DataWriter out, long old_len, long new_len)
		throws DataStreamException.StructureWriteException { }
}
