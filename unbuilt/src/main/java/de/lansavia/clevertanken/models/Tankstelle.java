/*
 * Models a gas station as a FavoriteRecord of type GAS_STATION, with address, opening state,
 * coordinates, price list, distance, fuel types and an optional campaign. The first entry of the
 * price list is treated as the current price. Static helpers split a price into whole cents and
 * tenths of a cent for display. Campaign prices feed the low price and the cheapest price.
 * Distance is kept both as raw metres and as display text built by calculateEntfernung.
 * writeToParcel and the private Parcel constructor must handle fields in the same order, and
 * getTyp picks the display category from campaign, opening state and price.
 */
package de.lansavia.clevertanken.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import de.lansavia.clevertanken.BaseCleverTankenActivity;
import de.lansavia.clevertanken.ViewType;
import de.lansavia.clevertanken.base.tools.NavigationHelper;
import de.lansavia.clevertanken.models.comparator.DistanceComparator;
import de.lansavia.clevertanken.models.comparator.DistanceUpComperator;
import de.lansavia.clevertanken.models.comparator.NameComperator;
import de.lansavia.clevertanken.models.comparator.NameUpComperator;
import de.lansavia.clevertanken.models.comparator.PriceComparator;
import de.lansavia.clevertanken.models.comparator.PriceUpComperator;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Tankstelle extends FavoriteRecord implements Parcelable {

	@Expose
	private int id;
	private String name;
	private String markeName;
	private String strasse;
	private String plz;
	private String stadt;
	private String land;
	private int orderCrit;
	private boolean istGeoeffnet;
	private Date naechsteOeffnungszeit;
	private float lat;
	private float lon;
	private List<Spritpreis> preise;
	/**
	 * Distance in metres, truncated to int; -1 is rendered as "k.A." by calculateEntfernung.
	 */
	private int distanzRaw;
	private String distanz;
	private List<Spritsorte> gefuehrteSpritsorten;
	private boolean animateFavoritenChange;
	private Campaign campaign;

	/**
	 * getTyp returns only OFFEN, GESCHLOSSEN, KEIN_PREIS and KAMPAGNE; the three MIRRORLINK
	 * constants are never produced in this class.
	 */
	public static enum Typ {
		OFFEN(0), GESCHLOSSEN(1), KEIN_PREIS(2), KAMPAGNE(3), OFFEN_MIRRORLINK(
				4), KEIN_PREIS_MIRRORLINK(5), KAMPAGNE_MIRRORLINK(6);

		private int index;

		private Typ(int index) {
			this.index = index;
		}

		public final int getIndex() {
			return this.index;
		}
	}

	public Tankstelle() {
		super(FavoriteRecordType.GAS_STATION);
	}

	/**
	 * The float distance is truncated to whole metres and also formatted into the distance text by
	 * calculateEntfernung. A null price list is replaced with an empty one so that addNeuerPreis
	 * and the copy constructor can use it.
	 */
	public Tankstelle(int id, String name, String markeName, String strasse,
			String plz, String stadt, String land, int orderCrit,
			boolean istGeoeffnet, Date naechsteOeffnungszeit, float lat,
			float lon, List<Spritpreis> preise, float distance,
			List<Spritsorte> gefuehrteSpritsorten, Campaign campaign) {

		super(FavoriteRecordType.GAS_STATION);
		this.id = id;
		this.name = name;
		this.markeName = markeName;
		this.strasse = strasse;
		this.plz = plz;
		this.stadt = stadt;
		this.land = land;
		this.orderCrit = orderCrit;
		this.istGeoeffnet = istGeoeffnet;
		this.naechsteOeffnungszeit = naechsteOeffnungszeit;
		this.lat = lat;
		this.lon = lon;
		this.preise = preise;
		this.distanzRaw = (int) distance;
		calculateEntfernung(distance);
		this.gefuehrteSpritsorten = gefuehrteSpritsorten;
		this.campaign = campaign;

		if (this.preise == null) {
			this.preise = new ArrayList<Spritpreis>();
		}
	}

	/**
	 * The price list and fuel types are copied into new lists, but the Spritpreis, Spritsorte and
	 * Campaign objects themselves are shared with the source. The source's preise must not be
	 * null, because the ArrayList copy constructor rejects null. The opening date is cloned, so
	 * changing it on one instance does not affect the other.
	 */
	public Tankstelle(Tankstelle another) {
		super(FavoriteRecordType.GAS_STATION);
		this.id = another.id;
		this.name = another.name;
		this.markeName = another.markeName;
		this.strasse = another.strasse;
		this.plz = another.plz;
		this.stadt = another.stadt;
		this.land = another.land;
		this.orderCrit = another.orderCrit;
		this.istGeoeffnet = another.istGeoeffnet;
		this.lat = another.lat;
		this.lon = another.lon;
		this.preise = new ArrayList<Spritpreis>(another.preise);
		this.distanzRaw = another.distanzRaw;
		this.distanz = another.distanz;
		this.campaign = another.campaign;

		if (another.naechsteOeffnungszeit != null)
			this.naechsteOeffnungszeit = new Date(
					another.naechsteOeffnungszeit.getTime());
		if (another.gefuehrteSpritsorten != null)
			this.gefuehrteSpritsorten = new ArrayList<Spritsorte>(
					another.gefuehrteSpritsorten);
	}

	/**
	 * Two stations are equal when they are of the exact same class and have the same id; name,
	 * prices and every other field are ignored.
	 */
	@Override
	public boolean equals(Object that) {
		if (this == that)
			return true;
		if (that == null || getClass() != that.getClass())
			return false;
		Tankstelle another = (Tankstelle) that;
		if (this.id != another.getId())
			return false;
		return true;
	}

	public List<Spritpreis> getPreise() {
		return preise;
	}

	public void setPreise(List<Spritpreis> preise) {
		this.preise = preise;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMarke() {
		// A missing brand, or one stored as the literal text "null", falls back to the station name.
		return markeName == null || markeName.equals("null") ? name : markeName;
	}

	public void setMarke(String markeName) {
		this.markeName = markeName;
	}

	public String getStrasse() {
		return strasse;
	}

	public void setStrasse(String strasse) {
		this.strasse = strasse;
	}

	public String getPlz() {
		return plz;
	}

	public void setPlz(String plz) {
		this.plz = plz;
	}

	public String getStadt() {
		return stadt;
	}

	public void setStadt(String stadt) {
		this.stadt = stadt;
	}

	public String getLand() {
		return land;
	}

	public void setLand(String land) {
		this.land = land;
	}

	public int getOrderCrit() {
		return orderCrit;
	}

	public void setOrderCrit(int orderCrit) {
		this.orderCrit = orderCrit;
	}

	public boolean istGeoeffnet() {
		return istGeoeffnet;
	}

	public void setGeoeffnet(boolean istGeoeffnet) {
		this.istGeoeffnet = istGeoeffnet;
	}

	public Date getNaechsteOeffnungszeit() {
		return naechsteOeffnungszeit;
	}

	public String getNaechsteOeffnungszeitDatumAsString() {
		return NavigationHelper.formatDate(naechsteOeffnungszeit);
	}

	/**
	 * Formats the stored time as two-digit hours and minutes in the default time zone, for example
	 * 7:05 gives "07:05 Uhr". A missing date gives an empty string.
	 */
	public String getNaechsteOeffnungszeitZeitAsString() {
		String zeit;
		if (naechsteOeffnungszeit != null) {
			int std = naechsteOeffnungszeit.getHours();
			int min = naechsteOeffnungszeit.getMinutes();

			NumberFormat nf = new DecimalFormat("00");
			zeit = nf.format(std) + ":" + nf.format(min) + " Uhr";
		} else {
			zeit = "";
		}
		return zeit;
	}

	public void setNaechsteOeffnungszeit(Date naechsteOeffnungszeit) {
		this.naechsteOeffnungszeit = naechsteOeffnungszeit;
	}

	/**
	 * Looks only at the first price, so a station whose first price is 0 counts as having no valid
	 * price even if later entries are non-zero.
	 */
	public boolean hatGueltigenPreis() {
		return preise != null && preise.size() > 0
				&& preise.get(0).getPreis() != 0.00f;
	}

	/**
	 * Cuts a price down to whole cents whenever a tenth-of-a-cent digit is present: 1.459 becomes
	 * floor(145.9) / 100 = 1.45, while 1.45 passes unchanged. Float rounding can affect the modulo
	 * test for some inputs.
	 */
	public static float getPreisGanzeCent(float price) {
		float preisGanzeCent;

		if (price * 1000.0f % 10.0f != 0.0f) {
			preisGanzeCent = (float) (Math.floor(price * 100) / 100.0);
		} else {
			preisGanzeCent = price;
		}

		return preisGanzeCent;
	}

	/**
	 * Gives the tenths-of-a-cent digit: 1.459 minus 1.45 is 0.009, times 1000 rounds to 9. A
	 * whole-cent price gives 0.
	 */
	public static int getPreisZehntel(float preis) {
		return Math.round(1000 * (preis - getPreisGanzeCent(preis)));
	}

	/**
	 * Uses Locale.US so the separator is always a dot, for example 1.45 gives "1.45". Zero or
	 * negative input, such as the -1 from getCurrentPreis when there is no price, gives null.
	 */
	public static String getPreisAsString(float preis) {
		if (preis > 0.0f) {
			DecimalFormat df = (DecimalFormat) DecimalFormat
					.getInstance(Locale.US);
			df.applyPattern("#0.00");

			return df.format(preis);
		} else {
			return null;
		}
	}

	/**
	 * A digit of 0 yields null, so no tenths digit is shown for whole-cent prices.
	 */
	public static String getPreisZehntelAsString(int zehntel) {
		if (zehntel > 0) {
			return Integer.toString(zehntel);
		} else {
			return null;
		}
	}

	public String getAktuellerPreisAsString() {
		return getPreisAsString(getPreisGanzeCent(getCurrentPreis()));
	}

	public String getAktuellerPreisZehntelCentAsString() {
		return getPreisZehntelAsString(getPreisZehntel(getCurrentPreis()));
	}

	public String getTiefpreisAsString() {
		return getPreisAsString(getPreisGanzeCent(getCurrentTiefpreis()));
	}

	public String getTiefpreisZehntelCentAsString() {
		return getPreisZehntelAsString(getPreisZehntel(getCurrentTiefpreis()));
	}

	/**
	 * Returns -1 as a "no price" marker when the list is null or empty.
	 */
	public float getCurrentPreis() {
		if (preise != null && preise.size() > 0) {
			return preise.get(0).getPreis();
		} else {
			return -1;
		}
	}

	/**
	 * Both priced campaign types count here. Any other campaign, or no campaign, gives 0.0, which
	 * getPreisAsString turns into null.
	 */
	public float getCurrentTiefpreis() {
		float tiefpreis = 0.0f;

		if (campaign != null) {
			// Determine Campaign type
			if (campaign instanceof PriceCampaignWithoutLabel) {
				tiefpreis = ((PriceCampaignWithoutLabel) campaign).getPrice();
			} else if (campaign instanceof PriceCampaignWithLabel) {
				tiefpreis = ((PriceCampaignWithLabel) campaign).getPrice();
			}
		}

		return tiefpreis;
	}

	public Spritpreis getAktuellerPreis() {
		if (preise != null && preise.size() > 0) {
			return preise.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Starts both values at 9999 so a missing side never wins. Only a labelled campaign price can
	 * undercut the first station price. If there is neither a price nor a labelled campaign, the
	 * result is 9999. A first price of 0 is returned as 0.
	 */
	public float getCheapestPrice() {
		float benzinpreis = 9999.00f;

		if (preise != null && preise.size() > 0)
			benzinpreis = preise.get(0).getPreis();

		float tiefpreis = 9999.00f;

		if (campaign != null) {
			// Determine Campaign type
			if (campaign instanceof PriceCampaignWithoutLabel) {
				// Kampagnen ohne Label bleiben beim Tiefpreis unberücksichtigt
			} else if (campaign instanceof PriceCampaignWithLabel) {
				tiefpreis = ((PriceCampaignWithLabel) campaign).getPrice();
			}

		}
		if (tiefpreis < benzinpreis) {
			return tiefpreis;
		} else {
			return benzinpreis;
		}
	}

	public String getAktuellerPreisEuroAsString() {
		// Truncates to whole euros, for example 1.459 gives "1". No price gives null.
		Spritpreis preis = getAktuellerPreis();
		return preis == null ? null : Integer.toString((int) preis.getPreis());
	}

	public void setLat(float lat) {
		this.lat = lat;
	}

	public void setLon(float lon) {
		this.lon = lon;
	}

	public float getLon() {
		return lon;
	}

	public float getLat() {
		return lat;
	}

	@Override
	public String toString() {
		return "Tankstelle: " + this.id + ", " + this.name + ", "
				+ this.strasse + ", " + this.plz + ", " + this.stadt;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Booleans are written inverted, 0 for true and 1 for false; the Parcel constructor maps 0
	 * back to true, so both sides must keep this convention and the same field order.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(markeName);
		dest.writeString(strasse);
		dest.writeString(plz);
		dest.writeString(stadt);
		dest.writeString(land);
		dest.writeInt(orderCrit);
		dest.writeInt(istGeoeffnet ? 0 : 1);
		dest.writeSerializable(naechsteOeffnungszeit);
		dest.writeFloat(lat);
		dest.writeFloat(lon);
		dest.writeTypedList(preise);
		dest.writeString(distanz);
		dest.writeInt(distanzRaw);
		dest.writeTypedList(gefuehrteSpritsorten);
		dest.writeInt(animateFavoritenChange ? 0 : 1);
		// writeParcelable stores the concrete campaign class name, so the read side can recreate
		// the right subclass through Campaign's class loader.
		dest.writeParcelable(campaign, 0);
	}

	public static final Parcelable.Creator<Tankstelle> CREATOR = new Parcelable.Creator<Tankstelle>() {
		public Tankstelle createFromParcel(Parcel in) {
			return new Tankstelle(in);
		}

		public Tankstelle[] newArray(int size) {
			return new Tankstelle[size];
		}
	};

	/**
	 * Both lists are freshly created before being filled, so they are never null after
	 * unparcelling, even if the sender's lists were empty. distanz is read before distanzRaw,
	 * mirroring the write order.
	 */
	private Tankstelle(Parcel in) {
		super(FavoriteRecordType.GAS_STATION);
		this.id = in.readInt();
		this.name = in.readString();
		this.markeName = in.readString();
		this.strasse = in.readString();
		this.plz = in.readString();
		this.stadt = in.readString();
		this.land = in.readString();
		this.orderCrit = in.readInt();
		this.istGeoeffnet = in.readInt() == 0 ? true : false;
		this.naechsteOeffnungszeit = (Date) in.readSerializable();
		this.lat = in.readFloat();
		this.lon = in.readFloat();
		this.preise = new ArrayList<Spritpreis>();
		in.readTypedList(this.preise, Spritpreis.CREATOR);
		this.distanz = in.readString();
		this.distanzRaw = in.readInt();
		this.gefuehrteSpritsorten = new ArrayList<Spritsorte>();
		in.readTypedList(this.gefuehrteSpritsorten, Spritsorte.CREATOR);
		this.animateFavoritenChange = in.readInt() == 0 ? true : false;
		this.campaign = in.readParcelable(Campaign.class.getClassLoader());

	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setEntfernung(String distanz) {
		this.distanz = distanz;
	}

	public String getEntfernung() {
		return distanz;
	}

	/**
	 * Picks the text by raw metres. -1 gives "k.A.". Below 1000 gives metres, such as "850 m".
	 * 100000 and above gives "> 99 km". From 10000 to 99999 it uses whole kilometres, so 23456
	 * gives "23 km". From 1000 to 9999 it uses one decimal, so 2345 gives "2.3 km" or "2,3 km"
	 * depending on the default locale. Other negative values fall into the metre case.
	 */
	public void calculateEntfernung(double distange) {
		String entfernung;

		this.distanzRaw = (int) distange;

		if (this.distanzRaw == -1) {
			entfernung = "k.A.";
		} else if (this.distanzRaw < 1000) {
			entfernung = this.distanzRaw + " m";
		} else if (this.distanzRaw >= 100000) {
			entfernung = "> 99 km";
		} else if (this.distanzRaw < 100000 && this.distanzRaw >= 10000) {
			NumberFormat nf = NumberFormat.getInstance();
			nf.setMinimumFractionDigits(0);
			nf.setMaximumFractionDigits(0);

			entfernung = nf.format(distange / 1000.0) + " km";
		} else {
			double dist = distange / 1000.0;
			NumberFormat nf = NumberFormat.getInstance();
			nf.setMinimumFractionDigits(1);
			nf.setMaximumFractionDigits(1);

			entfernung = nf.format(dist) + " km";
		}

		setEntfernung(entfernung);
	}

	public void setAnimateFavoritenChange(boolean animateFavoritenChange) {
		this.animateFavoritenChange = animateFavoritenChange;
	}

	public boolean isAnimateFavoritenChange() {
		return animateFavoritenChange;
	}

	/**
	 * Each sort factory returns a new comparator instance on every call.
	 */
	public static Comparator<Tankstelle> sortByDistance() {
		return new DistanceComparator();
	}

	public static Comparator<Tankstelle> sortByDistanceUp() {
		return new DistanceUpComperator();
	}

	public static Comparator<Tankstelle> sortByNameUp() {
		return new NameUpComperator();
	}

	public static Comparator<Tankstelle> sortByName() {
		return new NameComperator();
	}

	public static Comparator<Tankstelle> sortByPrice() {
		return new PriceComparator();
	}

	public static Comparator<Tankstelle> sortByPriceUp() {
		return new PriceUpComperator();
	}

	public int getDistanceInt() {
		return distanzRaw;
	}

	/**
	 * Changes only the raw value; the distance text keeps its old content until
	 * calculateEntfernung or setEntfernung is called.
	 */
	public void setDistanceInt(int distance) {
		this.distanzRaw = distance;
	}

	public List<Spritsorte> getGefuehrteSpritsorten() {
		return gefuehrteSpritsorten;
	}

	public void setGefuehrteSpritsorten(List<Spritsorte> gefuehrteSpritsorten) {
		this.gefuehrteSpritsorten = gefuehrteSpritsorten;
	}

	/**
	 * Unlike hatGueltigenPreis, this scans every entry and skips null ones. It needs preise to be
	 * non-null, which the no-argument constructor does not ensure until setPreise is called.
	 */
	public boolean hasGueltigenPreis() {
		for (Spritpreis preis : preise) {
			if (preis != null && preis.getPreis() != 0.00f)
				return true;
		}
		return false;
	}

	/**
	 * Keeps entries in their original order and drops zero prices. Unlike hasGueltigenPreis, it
	 * does not skip null entries.
	 */
	public List<Spritpreis> getGueltigePreise() {
		List<Spritpreis> preiseList = new ArrayList<Spritpreis>();
		for (Spritpreis preis : preise) {
			if (preis.getPreis() != 0.00f)
				preiseList.add(preis);
		}
		return preiseList;
	}

	/**
	 * Appending does not change the current price, which is always the first entry, unless the
	 * list was empty.
	 */
	public void addNeuerPreis(Spritpreis preis) {
		preise.add(preis);
	}

	public boolean hasCampaign() {
		return this.campaign != null;
	}

	public Campaign getCampaign() {
		return this.campaign;
	}

	public void setCampagin(Campaign campaign) {
		this.campaign = campaign;
	}

	/**
	 * A campaign takes priority unless the activity's I() is ViewType.MIRRORLINK and the campaign
	 * is not mirrorlink compliant. After that, a closed station is GESCHLOSSEN before any price
	 * check, and an open station with no valid first price is KEIN_PREIS.
	 */
	public Typ getTyp(BaseCleverTankenActivity activity) {
		if ((hasCampaign() && activity.I() != ViewType.MIRRORLINK)
				|| (hasCampaign() && activity.I() == ViewType.MIRRORLINK && getCampaign()
						.isMirrorLinkCompliant())) {
			return Typ.KAMPAGNE;
		} else if (!istGeoeffnet()) {
			return Typ.GESCHLOSSEN;
		} else if (!hatGueltigenPreis()) {
			return Typ.KEIN_PREIS;
		} else {
			return Typ.OFFEN;
		}
	}

	/**
	 * A null or empty list gives 0; otherwise each station with a non-null campaign adds one.
	 */
	public static int getCampaignCount(List<Tankstelle> tankstellen) {

		int anzahl = 0;

		if (tankstellen != null && tankstellen.size() != 0) {
			for (Tankstelle tankstelle : tankstellen) {
				if (tankstelle.hasCampaign())
					anzahl++;
			}
		}
		return anzahl;
	}
}
