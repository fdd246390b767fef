/*
 * Holds a charging station list response: stations under "ladestationen", a global campaign,
 * banner and list advertisements as raw JSON, plus a suchmethode and fetch metadata. It acts as a
 * BaseResponse of ChargingStation and can be passed through a Parcel, but parcelling keeps only
 * the stations and the metadata. Advertisements are converted from their JSON form anew on each
 * getter call.
 */
package de.lansavia.cleverladen.backend.response;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import de.lansavia.cleverladen.model.ChargingStation;
import de.lansavia.cleverladen.model.ChargingStationFetchMetadata;
import de.lansavia.clevertanken.base.ads.model.Advertisement;
import de.lansavia.clevertanken.base.ads.model.JSONAdvertisement;
import de.lansavia.clevertanken.base.campaign.model.GlobaleKampagne;
import de.lansavia.clevertanken.base.model.BaseResponse;
import de.lansavia.clevertanken.base.model.POI;
import de.lansavia.clevertanken.base.model.SuchMethode;

import java.util.ArrayList;
import java.util.List;

@Keep
public class ChargingStationResponse implements BaseResponse<ChargingStation>, Parcelable {
	/**
	 * Required by the Parcelable contract. It rebuilds instances through the protected Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<ChargingStationResponse> CREATOR = new Parcelable.Creator<ChargingStationResponse>() {
		@Override
		public ChargingStationResponse createFromParcel(Parcel parcel) {
			return new ChargingStationResponse(parcel);
		}

		@Override
		public ChargingStationResponse[] newArray(int size) {
			return new ChargingStationResponse[size];
		}
	};

	@SerializedName("ladestationen")
	@Keep
	private List<ChargingStation> stations = new ArrayList<ChargingStation>();
	@SerializedName("campaign")
	@Keep
	private GlobaleKampagne       campaign;
	private SuchMethode           suchmethode;
	private ChargingStationFetchMetadata metadata;
	@SerializedName("banner_campaign")
	@Keep
	private JSONAdvertisement     bannerCampaign;
	@SerializedName("list_campaign")
	@Keep
	private JSONAdvertisement     listCampaign;

	public ChargingStationResponse() {
		super();
	}

	/**
	 * Reads in the same order writeToParcel writes, stations then metadata. The stations list
	 * already exists from its field initializer, so readTypedList fills it in place. Campaign,
	 * suchmethode and both advertisements stay null in the rebuilt copy.
	 */
	protected ChargingStationResponse(Parcel parcel) {
		parcel.readTypedList(stations, ChargingStation.CREATOR);
		metadata = (ChargingStationFetchMetadata) parcel.readParcelable(ChargingStationFetchMetadata.class.getClassLoader());
	}

	/**
	 * @return The banner advertisement, or null if missing or invalid
	 */
	@Override
	public Advertisement getBannerCampaign() {
		// Any exception from fromJson is caught, so an advertisement that fails to convert and a
		// missing one both give null.
		if (bannerCampaign != null) {
			try {
				return Advertisement.fromJson(bannerCampaign);
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * @return The list advertisement, or null if missing or invalid
	 */
	@Override
	public Advertisement getListCampaign() {
		if (listCampaign != null) {
			try {
				return Advertisement.fromJson(listCampaign);
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * The write order must match the Parcel constructor's read order, or the stations and metadata
	 * would be read back from the wrong positions.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeTypedList(stations);
		parcel.writeParcelable(metadata, flags);
	}

	@Override
	public int describeContents() {
		// Zero declares that the parcelled contents hold no file descriptors.
		return 0;
	}

	/**
	 * @return The stations
	 */
	@Override
	public List<ChargingStation> getEntries() {
		return this.stations;
	}

	/**
	 * @return The campaign
	 */
	public GlobaleKampagne getGlobalCampaign() {
		return this.campaign;
	}

	/**
	 * @return The metadata
	 */
	public ChargingStationFetchMetadata getMetadata() {
		return metadata;
	}

	/**
	 * Always returns null, which matches hasPOIs always reporting false for this response.
	 */
	@Override public List<POI> getPOIs() {
		return null;
	}

	/**
	 * @return The suchmethode
	 */
	public SuchMethode getSuchmethode() {
		return suchmethode;
	}

	@Override
	public boolean hasPOIs() {
		return false;
	}

	/**
	 * @param metadata The metadata
	 */
	public void setMetadata(ChargingStationFetchMetadata metadata) {
		this.metadata = metadata;
	}

	/**
	 * @param suchmethode The suchmethode
	 */
	public void setSuchmethode(SuchMethode suchmethode) {
		this.suchmethode = suchmethode;
	}
}
