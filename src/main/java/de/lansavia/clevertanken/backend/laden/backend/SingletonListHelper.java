package de.lansavia.clevertanken.backend.laden.backend;

import java.util.List;

import util.ListUtils;

/**
 * Wraps one object in a new array and returns ListUtils.asList of it.
 */
public abstract class SingletonListHelper {
	public static List singletonList( Object o ){
		return ListUtils.asList( new Object[]{ o } );
	}
}
