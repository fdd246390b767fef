/*
 * Base for favorite entries. Each entry carries a type tag set at construction and an index that
 * stays 0 until setIndex is called. Entries sort by ascending index.
 */
package de.lansavia.clevertanken.models;

import com.google.gson.annotations.Expose;

public class FavoriteRecord implements Comparable<FavoriteRecord> {

	public enum FavoriteRecordType {
		GAS_STATION,
		GROUP
	}

    @Expose
	private int index;

    @Expose
    private FavoriteRecordType type;

	public FavoriteRecord(final FavoriteRecordType type) {
		this.type = type;
	}
	
	@Override
	public int compareTo(FavoriteRecord another) {
		// Compares with explicit branches rather than subtraction, so extreme indexes cannot
		// overflow; equal indexes give 0.
		return (this.index > another.getIndex() ? 1 : (this.index < another.getIndex() ? -1 : 0)); 
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}	
	
	public FavoriteRecordType getType() {
		return type;
	}

	public void setType(FavoriteRecordType type) {
		this.type = type;
	}
}
