/*
 * Holds one exceptional opening span, given as a start and end instant plus whether the station is
 * open during it, filled either from JSON keys or through the setters.
 */
package de.lansavia.clevertanken.backend.tanken.model;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

public class SpecialOpeningTime {

	@SerializedName("end")
	private DateTime end;

	@SerializedName("start")
	private DateTime start;

	@SerializedName("open")
	private boolean open;

	public DateTime getEnd() {
		return end;
	}

	public DateTime getStart() {
		return start;
	}

	public boolean isOpen() {
		return open;
	}

	public void setEnd(DateTime end) {
		this.end = end;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public void setStart(DateTime start) {
		this.start = start;
	}

}
