package de.telretra;

/**
 * The kinds of signal information from the network.
 */
public enum SignalType
{
	CELL_INFO,
	SIGNAL_STRENGTH,
	CELL_SIGNAL_STRENGTH,
	UNKNOWN;

	/**
	 * Returns a new array on each call; it must stay in step with the constants.
	 */
	public static SignalType[] allTypes() {
		return new SignalType[] {
			CELL_INFO, SIGNAL_STRENGTH, CELL_SIGNAL_STRENGTH, UNKNOWN
		}; 
	}

	public static final ImmutableArray BY_NAME = ImmutableArray.of(SignalType.values());

}
