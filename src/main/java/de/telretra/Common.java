package de.telretra;

/**
 * Defines some common definitions.
 */
public interface Common {
	
	/**
	 * Used in tests or when a non specific implementation is required.
	 */
	public final static NullValueSource defaultSink = new NullValueSource();
	
	/**
	 * Usage of unique IDs and tags.
	 * 'USE_ID' means we use the id of the entry as unique identifier, so each entry
	 * has an own 'id'.
	 * 'USE_PARENT' means we add a parent reference. Several entries can share the same
	 * parent.
	 * 'NONE' means we do not have an id for the entry.
	 */
	public static enum IdUsage {
		USE_ID,
		USE_PARENT, 
		NONE;

		/**
		 * Returns a new array on each call, in declaration order; it must stay in step with the
		 * constants.
		 */
		public static IdUsage[] allUsages() {
			return new IdUsage[] {
				USE_ID, USE_PARENT, NONE
			};
		}
	}

	
	/**
	 * Marks a class as objects with size (like an array with size).
	 */
	public interface Sized {
		
		/**
		 * Returns the size of the object.
		 */
		int size();
		
	}

}
