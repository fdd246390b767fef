/*
 * Gson response for the all-plugs call, holding the list under "plugs", which stays null if the
 * key is absent.
 */
package de.lansavia.cleverladen.backend.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import de.lansavia.clevertanken.base.model.Plug;

import java.util.List;

public class PlugsResponse {
	@SerializedName("plugs")
	@Keep
	private List<Plug> plugs;

	/**
	 * @return The plugs
	 */
	public List<Plug> getPlugs() {
		return plugs;
	}
}
