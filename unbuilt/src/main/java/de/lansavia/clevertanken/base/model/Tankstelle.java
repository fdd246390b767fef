/*
 * Holds one fuel station as a favorite record of type GAS_STATION: its address, open state,
 * coordinates, distance, a price list, a campaign list and payment infos. The first entry of the
 * price list is treated as the current price, and campaigns can supply alternative prices. getTyp
 * combines campaigns, open state and price into one display category. Instances are sent through
 * Android Parcels: writeToParcel and the Parcel constructor must use the same field order.
 * Equality and hashing use the numeric id alone.
 */
package de.lansavia.clevertanken.base.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import de.lansavia.clevertanken.base.ViewType;
import de.lansavia.clevertanken.base.campaign.model.Campaign;
import de.lansavia.clevertanken.base.campaign.model.PriceCampaignWithLabel;
import de.lansavia.clevertanken.base.campaign.model.PriceCampaignWithoutLabel;
import de.lansavia.clevertanken.base.model.enums.PaymentProvider;
import de.lansavia.clevertanken.base.model.favorites.FavoriteRecord;

import util.AddressUtils;
import util.PriceUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import annotation.RecordId;

import config.ViewConfig;

import settings.CampaignSettings;

/**
 * Two instances with the same id compare equal and hash alike even when their prices, campaigns or
 * addresses differ.
 */
public class Tankstelle extends FavoriteRecord implements Parcelable, HasPrice, HasName, HasDistance, HasId, HasAddress,
        HasCampaign {

    /**
     * Android calls createFromParcel to rebuild an instance through the protected Parcel
     * constructor; newArray only allocates an array of nulls of the requested size.
     */
    public static final Creator<Tankstelle> CREATOR = new Creator<Tankstelle>() {
        @Override
        public Tankstelle createFromParcel(Parcel source) {
            return new Tankstelle(source);
        }

        @Override
        public Tankstelle[] newArray(int size) {
            return new Tankstelle[size];
        }
    };

    /**
     * The id is the only field read by equals and hashCode.
     */
    @RecordId
    private int id;

    private String name;
    /**
     * getMarke falls back to name when this is null or holds the literal text "null".
     */
    private String markeName;
    private String strasse;
    private String plz;
    private String stadt;
    private String land;
    private int orderCrit;
    private boolean istGeoeffnet;
    // MIN_VALUE marks an unknown position or distance
    private double lat = Double.MIN_VALUE;
    private double lon = Double.MIN_VALUE;
    /**
     * Float.MIN_VALUE is the smallest positive float, not a negative number; hasDistance compares
     * against it exactly.
     */
    private float distance = Float.MIN_VALUE;

    /**
     * Index 0 is the current price for getAktuellerPreis, getCurrentPreis, getPrice,
     * hatGueltigenPreis and getCheapestPrice.
     */
    private List<Spritpreis> preise;
    /**
     * getCurrentTiefpreis reads this list by position, and getCampaignDisplayList caps how much of
     * it is shown.
     */
    private List<Campaign> campaign;
    /**
     * Starts as an empty list, but the other constructors can set it to null; getPaymentInfo
     * handles both.
     */
    private List<PaymentInfo> paymentInfos = new ArrayList<>();
    private boolean cleverPay = false;

    /**
     * Parcelled as epoch milliseconds, with -1 standing for null.
     */
    private Date naechsteOeffnungszeit;
    private List<Spritsorte> gefuehrteSpritsorten;

    private boolean animateFavoritenChange;

    /**
     * preise stays null here, so setPreise must be called before addNeuerPreis or the loops in
     * hasGueltigenPreis and getGueltigePreise run.
     */
    public Tankstelle() {
        super(FavoriteRecordType.GAS_STATION);
    }

    /**
     * Counts stations whose campaign list is non-null and non-empty. Example: three stations, one
     * with one campaign, one with an empty list and one with null, give 1.
     */
    public static int getCampaignCount(List<Tankstelle> favoriten) {
        int count = 0;

        if (favoriten == null || favoriten.size() == 0)
            return 0;

        for (Tankstelle f : favoriten) {
            if (f.hasCampaign()) {
                count++;
            }
        }
        return count;
    }

    /**
     * The float coordinates are widened to double. Only paymentInfos is copied; the other lists
     * are kept by reference, so the caller's later changes show here.
     */
    public Tankstelle(int id, String stationName, String markenname, String strasse, String plz, String ort, String land,
                      int orderCrit, boolean istGeoeffnet, Date naechsteOeffnungszeit, float lat, float lon, List<Spritpreis> preise, float distance,
                      List<Spritsorte> gefuehrteSpritsorten, List<Campaign> campaign, List<PaymentInfo> paymentInfos, boolean cleverPay) {
        super(FavoriteRecordType.GAS_STATION);
        this.id = id;
        this.name = stationName;
        this.markeName = markenname;
        this.strasse = strasse;
        this.plz = plz;
        this.stadt = ort;
        this.land = land;
        this.orderCrit = orderCrit;
        this.istGeoeffnet = istGeoeffnet;
        this.naechsteOeffnungszeit = naechsteOeffnungszeit;
        this.lat = lat;
        this.lon = lon;
        this.preise = preise;
        this.distance = distance;
        this.gefuehrteSpritsorten = gefuehrteSpritsorten;
        this.campaign = campaign;
        this.paymentInfos = paymentInfos != null ? new ArrayList<>(paymentInfos) : null;
        this.cleverPay = cleverPay;
        // An empty list replaces null so that addNeuerPreis and the price loops can run on any
        // instance built here.
        if (this.preise == null) {
            this.preise = new ArrayList<>();
        }
    }

    /**
     * Copies the price, payment and fuel-type lists and the date, but the list elements themselves
     * are shared. The campaign list is shared as a whole.
     */
    public Tankstelle(Tankstelle s) {
        super(FavoriteRecordType.GAS_STATION);
        this.id = s.id;
        this.name = s.name;
        this.markeName = s.markeName;
        this.strasse = s.strasse;
        this.plz = s.plz;
        this.stadt = s.stadt;
        this.land = s.land;
        this.orderCrit = s.orderCrit;
        this.istGeoeffnet = s.istGeoeffnet;
        this.lat = s.lat;
        this.lon = s.lon;
        this.distance = s.distance;
        // The ArrayList copy constructor throws NullPointerException when s.preise is null, for
        // example for a source built with the no-argument constructor and never given prices.
        this.preise = new ArrayList<>(s.preise);
        // The same campaign list object is used by both instances, so changing one changes the
        // other.
        this.campaign = s.campaign;
        this.paymentInfos = s.paymentInfos != null ? new ArrayList<>(s.paymentInfos) : null;
        this.cleverPay = s.cleverPay;
        if (s.naechsteOeffnungszeit != null) {
            this.naechsteOeffnungszeit = new Date(s.naechsteOeffnungszeit.getTime());
        }
        if (s.gefuehrteSpritsorten != null) {
            this.gefuehrteSpritsorten = new ArrayList<>(s.gefuehrteSpritsorten);
        }
    }

    @Override
    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStationName() {
        return name;
    }

    public void setStationName(String stationName) {
        this.name = stationName;
    }

    /**
     * Example: markeName "null" with name "Station A" returns "Station A".
     */
    public String getMarke() {
        if (this.markeName == null || this.markeName.equals("null"))
            return this.name;
        return this.markeName;
    }

    public void setMarke(String markenname) {
        this.markeName = markenname;
    }

    public String getStrasse() {
        return this.strasse;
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
        return this.stadt;
    }

    public void setStadt(String ort) {
        this.stadt = ort;
    }

    public String getLand() {
        return land;
    }

    public void setLand(String land) {
        this.land = land;
    }

    @Override
    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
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

    /**
     * Returns the first entry even when its price is 0; use hatGueltigenPreis to check it.
     */
    public Spritpreis getAktuellerPreis() {
        if (this.preise != null && this.preise.size() > 0) {
            return this.preise.get(0);
        } else {
            return null;
        }
    }

    /**
     * getCurrentPreis gives -1 when there is no price, and that value still goes through
     * PriceUtils.
     */
    public String getAktuellerPreisAsString() {
        return PriceUtils.formatPrice(PriceUtils.toMainPrice(getCurrentPreis()));
    }

    public String getAktuellerPreisZehntelCentAsString() {
        return PriceUtils.formatTenthCent(PriceUtils.toTenthCent(getCurrentPreis()));
    }

    /**
     * Gives -1 for a null or empty list, while getPrice gives 0 in the same case.
     */
    public float getCurrentPreis() {
        if (this.preise != null && this.preise.size() > 0) {
            return this.preise.get(0).getPreis();
        } else {
            return -1;
        }
    }

    public String getTiefpreisAsString(int index) {
        return PriceUtils.formatPrice(PriceUtils.toMainPrice(getCurrentTiefpreis(index)));
    }

    public String getTiefpreisZehntelCentAsString(int index) {
        return PriceUtils.formatTenthCent(PriceUtils.toTenthCent(getCurrentTiefpreis(index)));
    }

    /**
     * Returns the price only for the two price campaign types. An index past the end, a null entry
     * or any other campaign type gives 0.
     */
    public float getCurrentTiefpreis(int index) {
        if (this.campaign != null && this.campaign.size() > index && this.campaign.get(index) != null) {
            Campaign c = this.campaign.get(index);
            if (c instanceof PriceCampaignWithoutLabel) {
                return ((PriceCampaignWithoutLabel) c).getPrice();
            } else if (c instanceof PriceCampaignWithLabel) {
                return ((PriceCampaignWithLabel) c).getPrice();
            }
        }
        return 0;
    }

    /**
     * Truncates toward zero, so a price of 1.789 gives "1". No price entry gives null.
     */
    public String getAktuellerPreisEuroAsString() {
        Spritpreis preis = getAktuellerPreis();
        return preis == null ? null : Integer.toString((int) preis.getPreis());
    }

    /**
     * Both values start at 9999, so with no prices and no campaigns the result is 9999. Example:
     * regular 1.799 with a labelled campaign at 1.759 gives 1.759.
     */
    public float getCheapestPrice() {
        float lowestPrice = 9999;
        float regularPrice = 9999;

        if (preise != null && preise.size() > 0) {
            regularPrice = preise.get(0).getPreis();
        }
        if (campaign != null) {
            for (Campaign c : campaign) {
                // Only campaigns that are PriceCampaignWithLabel and not PriceCampaignWithoutLabel
                // are compared.
                if (!(c instanceof PriceCampaignWithoutLabel) && c instanceof PriceCampaignWithLabel
                        && ((PriceCampaignWithLabel) c).getPrice() < lowestPrice) {
                    lowestPrice = ((PriceCampaignWithLabel) c).getPrice();
                }
            }
        }

        return lowestPrice < regularPrice ? lowestPrice : regularPrice;
    }

    public List<Spritpreis> getPreise() {
        return this.preise;
    }

    public void setPreise(List<Spritpreis> preise) {
        this.preise = preise;
    }

    /**
     * Appends at the end, so the current price at index 0 changes only if the list was empty.
     */
    public void addNeuerPreis(Spritpreis preis) {
        this.preise.add(preis);
    }

    public void setCleverPay(boolean cleverPay) {
        this.cleverPay = cleverPay;
    }

    public boolean hasCleverPay() {
        return cleverPay;
    }

    /**
     * Returns the first entry whose provider matches. Returns null when none matches or the list
     * is null or empty.
     */
    public PaymentInfo getPaymentInfo(PaymentProvider provider) {

        if (paymentInfos == null || paymentInfos.size() == 0)
            return null;

        for (PaymentInfo p : paymentInfos) {
            if (p.getProvider() == provider) {
                return p;
            }
        }
        return null;
    }

    /**
     * True when any non-null entry is nonzero. Example: prices [0, 1.799] give true here but false
     * in hatGueltigenPreis, which checks only index 0.
     */
    public boolean hasGueltigenPreis() {
        for (Spritpreis s : this.preise) {
            if (s != null && s.getPreis() != 0.0f) {
                return true;
            }
        }

        return false;
    }

    /**
     * getTyp uses this first-entry check, while isPriceValid uses hasGueltigenPreis.
     */
    public boolean hatGueltigenPreis() {
        return this.preise != null && this.preise.size() > 0 && this.preise.get(0).getPreis() != 0.0f;
    }

    /**
     * Keeps list order and skips zero prices. Unlike hasGueltigenPreis, it calls getPreis on every
     * entry without a null check.
     */
    public List<Spritpreis> getGueltigePreise() {
        List<Spritpreis> preise = new ArrayList<Spritpreis>();
        for (Spritpreis spritpreis : this.preise) {
            if (spritpreis.getPreis() != 0.0f) {
                preise.add(spritpreis);
            }
        }

        return preise;
    }

    /**
     * True when either coordinate differs from the Double.MIN_VALUE marker.
     */
    @Override
    public boolean hasLocation() {
        return lat != Double.MIN_VALUE || lon != Double.MIN_VALUE;
    }

    @Override
    public double getLatitude() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    @Override
    public double getLongitude() {
        return this.lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public List<Spritsorte> getGefuehrteSpritsorten() {
        return this.gefuehrteSpritsorten;
    }

    public void setGefuehrteSpritsorten(List<Spritsorte> gefuehrteSpritsorten) {
        this.gefuehrteSpritsorten = gefuehrteSpritsorten;
    }

    @Override
    public boolean hasCampaign() {
        return this.campaign != null && this.campaign.size() > 0;
    }

    /**
     * Adds a check that the first entry is non-null, which hasCampaign does not make.
     */
    @Override
    public boolean hasCampaignV1() {
        return this.campaign != null && this.campaign.size() > 0 && this.campaign.get(0) != null;
    }

    @Override
    public Campaign getCampaignV1() {
        if (this.hasCampaignV1()) {
            return this.campaign.get(0);
        }
        return null;
    }

    /**
     * Follows the order of getCampaignDisplayList, so it holds at most
     * CampaignSettings.maxDisplayedCampaigns ids.
     */
    @Override
    public List<String> getCampaignDisplayListIds() {
        List<String> campaignIds = new ArrayList<>();
        for (Campaign camp : getCampaignDisplayList()) {
            campaignIds.add(camp.getCampaignId());
        }

        return campaignIds;
    }

    /**
     * Same order and cap as getCampaignDisplayListIds, one tracking id per displayed campaign.
     */
    @Override
    public List<Integer> getCampaignDisplayListTrackingIds() {
        List<Integer> trackingIds = new ArrayList<>();
        for (Campaign campaign : getCampaignDisplayList()) {
            trackingIds.add(campaign.getTrackingId());
        }
        return trackingIds;
    }

    /**
     * Returns a new empty list for null. Otherwise it returns the stored list itself, or a subList
     * view backed by it. Example: with a maximum of 2 and 5 campaigns, the first 2 are returned.
     */
    @Override
    public List<Campaign> getCampaignDisplayList() {

        if (this.campaign == null) {
            return new ArrayList<>();
        }

        int campaignCount = this.campaign.size();

        if (campaignCount > CampaignSettings.maxDisplayedCampaigns) {
            return this.campaign.subList(0, CampaignSettings.maxDisplayedCampaigns);
        }
        return this.campaign;
    }


    public void setCampagin(List<Campaign> campaign) {
        this.campaign = campaign;
    }

    public void setNaechsteOeffnungszeit(Date naechsteOeffnungszeit) {
        this.naechsteOeffnungszeit = naechsteOeffnungszeit;
    }

    public Date getNaechsteOeffnungszeit() {
        return this.naechsteOeffnungszeit;
    }

    public boolean isAnimateFavoritenChange() {
        return animateFavoritenChange;
    }

    public void setAnimateFavoritenChange(boolean animateFavoritenChange) {
        this.animateFavoritenChange = animateFavoritenChange;
    }

    /**
     * getClass must match exactly, so an instance of a subclass never equals a plain Tankstelle
     * with the same id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        Tankstelle that = (Tankstelle) o;

        if (this.id != that.getId()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return this.id;
    }

    /**
     * Gives 0.0 when there is no price entry, where getCurrentPreis gives -1.
     */
    @Override
    public float getPrice() {
        return getAktuellerPreis() != null ? getAktuellerPreis().getPreis() : 0.0f;
    }

    /**
     * The Context is not used; the result is the same as getMarke.
     */
    @Override
    public String getDisplayName(Context c) {
        return this.getMarke();
    }

    @Override
    public String getAddress() {
        return AddressUtils.formatAddress(strasse, plz, stadt, land);
    }

    /**
     * True if any price entry is nonzero, not only the current one.
     */
    @Override
    public boolean isPriceValid() {
        return this.hasGueltigenPreis();
    }

    @Override
    public boolean hasDistance() {
        return this.distance != Float.MIN_VALUE;
    }

    @Override
    public String toString() {
        return "Tankstelle: " + this.id + ", " + this.name + ", " + this.strasse + ", " + this.plz + ", " + this.stadt;
    }

    /**
     * Example: open, no campaigns, first price 0 gives KEIN_PREIS. Closed with no campaigns gives
     * GESCHLOSSEN whatever the price.
     */
    public Typ getTyp(ViewConfig config) {
        Typ result;

        // Stays true when the display list is empty; a campaign outside the displayed cap does not
        // count.
        boolean mirrorLinkCompliant = true;
        for (Campaign c : getCampaignDisplayList()) {
            if (!c.isMirrorLinkCompliant()) {
                mirrorLinkCompliant = false;
                break;
            }
        }

        // Reduces to: has a campaign, and either the view type is not MIRRORLINK or every
        // displayed campaign is MirrorLink compliant.
        if (this.hasCampaign() && config.getViewType() != ViewType.MIRRORLINK || this.hasCampaign() && config.getViewType() == ViewType.MIRRORLINK && mirrorLinkCompliant) {
            result = Typ.KAMPAGNE;
        } else {
            // A closed station is GESCHLOSSEN before its price is checked.
            if (!istGeoeffnet()) {
                result = Typ.GESCHLOSSEN;
            } else {
                if (!hatGueltigenPreis()) {
                    result = Typ.KEIN_PREIS;
                } else {
                    result = Typ.OFFEN;
                }
            }
        }

        return result;
    }

    /**
     * The indexes 0 to 9 equal the declaration order. getTyp only returns the first four
     * constants.
     */
    public enum Typ {
        OFFEN(0),
        GESCHLOSSEN(1),
        KEIN_PREIS(2),
        KAMPAGNE(3),
        OFFEN_MIRRORLINK(4),
        KEIN_PREIS_MIRRORLINK(5),
        KAMPAGNE_MIRRORLINK(6),
        OFFEN_MIRRORLINK_ROUTE(7),
        KEIN_PREIS_MIRRORLINK_ROUTE(8),
        KAMPAGNE_MIRRORLINK_ROUTE(9);

        private int index;

        private Typ(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * No file descriptors are written, so the flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly, since parcels are read by
     * position. animateFavoritenChange is written after the lists, then distance and cleverPay
     * last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.markeName);
        dest.writeString(this.strasse);
        dest.writeString(this.plz);
        dest.writeString(this.stadt);
        dest.writeString(this.land);
        dest.writeInt(this.orderCrit);
        dest.writeByte((byte) (this.istGeoeffnet ? 1 : 0));
        // A date exactly at -1 ms would also read back as null, because the Parcel constructor
        // maps -1 to null.
        dest.writeLong(this.naechsteOeffnungszeit != null ? this.naechsteOeffnungszeit.getTime() : -1);
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lon);
        // writeTypedList writes a null list as length -1, and createTypedArrayList reads that back
        // as null.
        dest.writeTypedList(this.preise);
        dest.writeTypedList(this.gefuehrteSpritsorten);
        dest.writeTypedList(this.campaign);
        dest.writeByte((byte) (this.animateFavoritenChange ? 1 : 0));
        dest.writeTypedList(this.paymentInfos);
        dest.writeFloat(this.distance);
        dest.writeByte((byte) (this.cleverPay ? 1 : 0));
    }

    /**
     * Unlike the full constructor, this one can leave preise null when a null list was written.
     */
    protected Tankstelle(Parcel in) {
        super(FavoriteRecordType.GAS_STATION);
        this.id = in.readInt();
        this.name = in.readString();
        this.markeName = in.readString();
        this.strasse = in.readString();
        this.plz = in.readString();
        this.stadt = in.readString();
        this.land = in.readString();
        this.orderCrit = in.readInt();
        this.istGeoeffnet = in.readByte() != 0;
        long tmpNaechsteOeffnungszeit = in.readLong();
        // Restores null for the -1 marker; any other value becomes a Date with those milliseconds.
        this.naechsteOeffnungszeit = tmpNaechsteOeffnungszeit == -1 ? null : new Date(tmpNaechsteOeffnungszeit);
        this.lat = in.readDouble();
        this.lon = in.readDouble();
        this.preise = in.createTypedArrayList(Spritpreis.CREATOR);
        this.gefuehrteSpritsorten = in.createTypedArrayList(Spritsorte.CREATOR);
        // Campaign.CREATOR must rebuild the concrete price campaign types for getCurrentTiefpreis
        // and getCheapestPrice to find their prices after parcelling.
        this.campaign = in.createTypedArrayList(Campaign.CREATOR);
        this.animateFavoritenChange = in.readByte() != 0;
        this.paymentInfos = in.createTypedArrayList(PaymentInfo.CREATOR);
        this.distance = in.readFloat();
        this.cleverPay = in.readByte() != 0;
    }

}
