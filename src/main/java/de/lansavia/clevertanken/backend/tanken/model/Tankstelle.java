/*
 * Models one fuel station: its address, brand, opening state, coordinates, distance, a price list,
 * the fuel types it carries, campaigns and payment options, and it can be passed between Android
 * components through Parcelable. Many getters treat the first entry of the price list as the
 * current price. Campaign order also matters: index 0 is the "V1" campaign, and display lists are
 * prefixes of the list. Coordinates and distance use MIN_VALUE sentinels to mean "not set". The
 * Parcel constructor must read fields in exactly the order that writeToParcel writes them.
 */
package de.lansavia.clevertanken.backend.tanken.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import de.lansavia.clevertanken.backend.campaign.model.Campaign;
import de.lansavia.clevertanken.backend.campaign.model.PriceCampaignWithLabel;
import de.lansavia.clevertanken.backend.campaign.model.PriceCampaignWithoutLabel;
import de.lansavia.clevertanken.backend.tanken.model.enums.PaymentProvider;
import de.lansavia.clevertanken.backend.tanken.model.favorites.FavoriteRecord;
import de.lansavia.clevertanken.backend.tanken.model.marker.HasAddress;
import de.lansavia.clevertanken.backend.tanken.model.marker.HasCampaign;
import de.lansavia.clevertanken.backend.tanken.model.marker.HasId;
import de.lansavia.clevertanken.backend.tanken.model.marker.HasName;
import de.lansavia.clevertanken.backend.tanken.model.marker.HasPrice;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import app.log.NumberFormatUtils;
import app.log.StringUtils;

import de.lansavia.clevertanken.backend.tanken.model.marker.CampaignSource;
import de.lansavia.clevertanken.backend.tanken.model.marker.DisplayableStation;

public class Tankstelle extends FavoriteRecord implements Parcelable, DisplayableStation, HasPrice, HasName, CampaignSource, HasId, HasAddress, HasCampaign {
    /**
     * Parcelable factory; createFromParcel delegates to the protected Parcel constructor.
     */
    public static final Creator<Tankstelle> CREATOR = new Creator<Tankstelle>() {
        @Override
        public Tankstelle createFromParcel(final Parcel in) {
            return new Tankstelle(in);
        }

        @Override
        public Tankstelle[] newArray(final int size) {
            return new Tankstelle[size];
        }
    };
    /**
     * Fixed to GAS_STATION and serialized by Gson under "type". It is never written to the Parcel,
     * but equals and hashCode include it.
     */
    @Expose
    @SerializedName("type")
    @Keep
    private final FavoriteRecordType type = FavoriteRecordType.GAS_STATION;
    @Expose
    @Keep
    private  int id;
    private String name;
    private String markeName;
    private String strasse;
    private String plz;
    private String stadt;
    private String land;
    private int orderCrit;
    private boolean istGeoeffnet;
    private Date naechsteOeffnungszeit;
    /**
     * Double.MIN_VALUE is the smallest positive double, not a negative number, so a real
     * coordinate of 0.0 still counts as set in hasLocation.
     */
    private double lat = Double.MIN_VALUE, lon = Double.MIN_VALUE;
    private List<Spritpreis> preise;
    private List<Spritsorte> gefuehrteSpritsorten;
    private List<Campaign> campaign;
    private boolean animateFavoritenChange;
    /**
     * Starts empty, but both copying constructors may set it to null, so readers check for null.
     */
    private List<PaymentInfo> paymentInfos = new ArrayList<>();
    private boolean cleverPay = false;
    /**
     * Sentinel checked by hasDistance; any other value, including 0, means a distance is known.
     */
    private float distance = Float.MIN_VALUE;
    
    public Tankstelle() {
        super();
    }
    
    /**
     * Coordinates arrive as float and are widened to double. Only paymentInfos is copied; the
     * price, fuel-type and campaign lists are stored by reference. A null price list becomes an
     * empty one so addNeuerPreis can append to it.
     */
    public Tankstelle(final int id, final String name, final String markeName, final String strasse, final String plz, final String stadt, final String land, final int orderCrit, final boolean istGeoeffnet, final Date naechsteOeffnungszeit, final float lat, final float lon, final List<Spritpreis> preise, final float distance, final List<Spritsorte> gefuehrteSpritsorten, final List<Campaign> campaign, final List<PaymentInfo> paymentInfos, final boolean cleverPay) {
        super();
        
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
        this.distance = distance;
        this.preise = preise;
        this.gefuehrteSpritsorten = gefuehrteSpritsorten;
        this.campaign = campaign;
        this.paymentInfos = paymentInfos != null ? new ArrayList<>(paymentInfos) : null;
        this.cleverPay = cleverPay;
        
        // The default constructor has no equivalent of this step, so its price list stays null
        // until setPreise is called.
        if (this.preise == null) {
            this.preise = new ArrayList<>();
        }
    }

    
    /**
     * The price list is always copied, so the source's preise must be non-null or the ArrayList
     * constructor throws. The campaign list is shared, not copied, and animateFavoritenChange is
     * not copied, so it starts false. Because equals compares that flag, a copy of a flagged
     * station is not equal to it.
     */
    public Tankstelle(final Tankstelle tankstelle) {
        id = tankstelle.id;
        name = tankstelle.name;
        markeName = tankstelle.markeName;
        strasse = tankstelle.strasse;
        plz = tankstelle.plz;
        stadt = tankstelle.stadt;
        land = tankstelle.land;
        orderCrit = tankstelle.orderCrit;
        istGeoeffnet = tankstelle.istGeoeffnet;
        lat = tankstelle.lat;
        lon = tankstelle.lon;
        distance = tankstelle.distance;
        preise = new ArrayList<>(tankstelle.preise);
        campaign = tankstelle.campaign;
        paymentInfos = tankstelle.paymentInfos != null ? new ArrayList<>(tankstelle.paymentInfos) : null;
        cleverPay = tankstelle.cleverPay;
        
        // The Date is cloned so that mutating the copy's date cannot change the source.
        if (tankstelle.naechsteOeffnungszeit != null) {
            naechsteOeffnungszeit = new Date(tankstelle.naechsteOeffnungszeit.getTime());
        }
        
        if (tankstelle.gefuehrteSpritsorten != null) {
            gefuehrteSpritsorten = new ArrayList<>(tankstelle.gefuehrteSpritsorten);
        }
    }


    
    /**
     * Each read must mirror writeToParcel step for step; any mismatch shifts every later field.
     * Lists written as null come back as null from createTypedArrayList.
     */
    protected Tankstelle(final Parcel in) {
        id = in.readInt();
        name = in.readString();
        markeName = in.readString();
        strasse = in.readString();
        plz = in.readString();
        stadt = in.readString();
        land = in.readString();
        orderCrit = in.readInt();
        istGeoeffnet = in.readByte() != 0;
        final long tmpNaechsteOeffnungszeit = in.readLong();
        // -1 encodes a null date, so a date exactly one millisecond before the epoch would also
        // come back as null.
        naechsteOeffnungszeit = tmpNaechsteOeffnungszeit == -1 ? null : new Date(tmpNaechsteOeffnungszeit);
        lat = in.readDouble();
        lon = in.readDouble();
        preise = in.createTypedArrayList(Spritpreis.CREATOR);
        gefuehrteSpritsorten = in.createTypedArrayList(Spritsorte.CREATOR);
        campaign = in.createTypedArrayList(Campaign.CREATOR);
        animateFavoritenChange = in.readByte() != 0;
        paymentInfos = in.createTypedArrayList(PaymentInfo.CREATOR);
        distance = in.readFloat();
        cleverPay = in.readByte() != 0;
    }
    
    /**
     * Counts stations whose campaign list is non-empty, even if its entries are null. A null or
     * empty input list gives 0.
     */
    public static int getCampaignCount(final List<Tankstelle> stationList) {
        if (stationList == null || stationList.size() == 0) {
            return 0;
        }

        int result = 0;
        for (final Tankstelle one : stationList) {
            if (one.hasCampaign()) {result++;}
        }
        
        return result;
    }
    
    /**
     * Requires a non-null price list. The new entry becomes the current price only if the list was
     * empty, since index 0 is read as current.
     */
    public void addNeuerPreis(final Spritpreis neu) {
        preise.add(neu);
    }
    
    @Override
    public boolean equals(final Object tankstelle) {
        //instanceof also rejects null
        if (!(tankstelle instanceof Tankstelle)) {
            return false;
        }
        
        final Tankstelle other = (Tankstelle) tankstelle;
        
        // Compares every field, including the UI flag animateFavoritenChange. Double.compare and
        // Float.compare treat NaN as equal to itself and 0.0 as different from -0.0.
        return id == other.id && orderCrit == other.orderCrit && istGeoeffnet == other.istGeoeffnet &&
               Double.compare(lat, other.lat) == 0 && Double.compare(lon, other.lon) == 0 &&
               animateFavoritenChange == other.animateFavoritenChange && cleverPay == other.cleverPay && Float.compare(distance, other.distance) == 0 && type == other.type &&
               Objects.equals(name, other.name) &&
               Objects.equals(markeName, other.markeName) &&
               Objects.equals(strasse, other.strasse) &&
               Objects.equals(plz, other.plz) &&
               Objects.equals(stadt, other.stadt) &&
               Objects.equals(land, other.land) &&
               Objects.equals(naechsteOeffnungszeit, other.naechsteOeffnungszeit) &&
               Objects.equals(preise, other.preise) &&
               Objects.equals(gefuehrteSpritsorten, other.gefuehrteSpritsorten) &&
               Objects.equals(campaign, other.campaign) &&
               Objects.equals(paymentInfos, other.paymentInfos);
    }

    @Override
    public String getAddress(){
        return StringUtils.concatAddress(strasse, plz, stadt, land);
    }

    public Spritpreis getAktuellerPreis() {
        if (preise != null && preise.size() > 0) {
            return preise.get(0);
        }
        else {
            return null;
        }
    }
    
    /**
     * getCurrentPreis yields -1 when there are no prices, and that value goes to the formatter
     * unchanged.
     */
    public String getAktuellerPreisAsString() {
      return NumberFormatUtils.formatOrNull(NumberFormatUtils.truncateToHundredths(getCurrentPreis()));
    }
    
    public String getAktuellerPreisEuroAsString() {
        // The cast truncates toward zero, so 1.799 gives "1". With no prices, price() gives 0, so
        // the result is "0", not the -1 the sibling methods use.
        return Integer.toString((int) price());
    }
    
    public String getAktuellerPreisZehntelCentAsString() {
      return NumberFormatUtils.formatInt(NumberFormatUtils.remainderMillis(this.getCurrentPreis()));
    }

    /**
     * Returns at most size campaigns. When truncated, the result is a subList view backed by the
     * field; otherwise it is the field itself, so changes to the result reach this station. A
     * negative size on a non-empty list makes subList throw.
     */
    @Override
    public List<Campaign> getCampaignDisplayList(int size) {
        if(campaign == null){
            return new ArrayList<>();
        }

        if(campaign.size() > size){
            return campaign.subList(0, size);
        }

        return campaign;
    }

    
    /**
     * Ids are in the same order as the display list. Each listed campaign must be non-null.
     */
    @Override
    public List<String> getCampaignDisplayListIds(int size) {
        List<String> output = new ArrayList<>();

        for(Campaign c : getCampaignDisplayList(size)){
            output.add(c.getCampaignId());
        }

        return output;
    }
    
    @Override
    public List<Integer> getCampaignDisplayListTrackingIds(int limit) {
        List<Integer> output = new ArrayList<>();
        
        for(Campaign c : getCampaignDisplayList(limit)){
            output.add(c.getTrackingId());
        }
        
        return output;
    }
    
    /**
     * May still return null when the first list entry is itself null; hasCampaignV1 checks for
     * that case.
     */
    @Override
    public Campaign getCampaignV1() {
        if (campaign != null && campaign.size() > 0) {
            return campaign.get(0);
        }
        return null;
    }

    /**
     * 9999 stands for "no price" on both sides. The loop does not keep the minimum: it takes the
     * price of the last labelled campaign it meets. For example, a first price of 1.799 and one
     * labelled campaign at 1.699 give 1.699. With neither present the result is 9999. A first
     * price of 0 beats any campaign price.
     */
    public float getCheapestPrice() {
        float actualPrice = 9999.0F;

        if (preise != null && preise.size() > 0) {
            actualPrice = preise.get(0).getPreis();
        }

        float newPrice = 9999.0F;

        if (campaign != null) {
            for (final Campaign item : campaign) {
                if (item == null) {
                    continue;
                }

                if (item instanceof PriceCampaignWithoutLabel) {
                    //price campaigns without label are not considered here
                    continue;
                }

                if (item instanceof PriceCampaignWithLabel) {
                    final PriceCampaignWithLabel priceOffer = (PriceCampaignWithLabel) item;
                    newPrice = priceOffer.getPrice();
                }
            }
        }

        if(newPrice < actualPrice) {
            return newPrice;
        }
        
        return actualPrice;
    }


    /**
     * -1 means no prices, unlike price(), which returns 0.
     */
    public float getCurrentPreis() {
        if (preise != null && preise.size() > 0) {
            return preise.get(0).getPreis();
        }
        else {
            return -1;
        }
    }
    
    /**
     * index must be non-negative: any size is greater than -1, so get(-1) would throw. Returns 0
     * when the index is past the end or the campaign there is not a price campaign.
     */
    public float getCurrentTiefpreis(final int index) {
      if (campaign != null && campaign.size() > index) {
          final Campaign hit = campaign.get(index);

          if(hit instanceof PriceCampaignWithoutLabel){
            return ((PriceCampaignWithoutLabel) hit).getPrice();
          }

          if(hit instanceof PriceCampaignWithLabel) {
              return ((PriceCampaignWithLabel)hit).getPrice();
          }
      }
      return 0;
    }
    
    @Override
    public String getDisplayName(final Context context) {
        // Context is unused; the brand is shown, falling back to the station name.
        return getMarke();
    }
    
    @Override
    public float getDistance() {
        return distance;
    }

    
    public List<Spritsorte> getGefuehrteSpritsorten() {
        return gefuehrteSpritsorten;
    }

    
    /**
     * Requires a non-null price list with non-null entries. It keeps every entry whose price is
     * not exactly 0.
     */
    public List<Spritpreis> getGueltigePreise() {
        final List<Spritpreis> tmpList = new ArrayList<>();

        for(final Spritpreis one : preise) {
            if(one.getPreis() != 0.0F) {
                tmpList.add(one);
            }
        }

        return tmpList;
    }
    
    @Override
    public int getId() {
        return id;
    }
    
    public String getLand() {
        return land;
    }
    
    @Override
    public double getLatitude() {
        return lat;
    }
    
    @Override
    public double getLongitude() {
        return lon;
    }

    
    public String getMarke() {
        // The literal text "null" is treated as a missing brand, as is an actual null.
        if (markeName == null || markeName.equals("null")) {
            return name;
        }

        return markeName;
    }

    
    public Date getNaechsteOeffnungszeit() {
        return naechsteOeffnungszeit;
    }

    
    public int getOrderCrit() {
        return orderCrit;
    }

    
    /**
     * Returns the first entry whose provider is the same enum constant, or null when none match or
     * the list is null or empty.
     */
    public PaymentInfo getPaymentInfo(PaymentProvider paymentProvider){
        if(paymentInfos==null||paymentInfos.size()==0)return null;

        for (PaymentInfo paymentInfo:paymentInfos) {
            if(paymentInfo.getProvider()==paymentProvider)
                return paymentInfo;
        }
        return null;
    }

    public String getPlz() {
        return plz;
    }

    
    public List<Spritpreis> getPreise() {
        return preise;
    }

    
    public String getStadt() {
        return stadt;
    }
    
    public String getStationName() {
        return name;
    }

    
    public String getStrasse() {
        return strasse;
    }
    
    /**
     * Formats the price of the campaign at selectedPosition; non-price campaigns and out-of-range
     * positions give 0.
     */
    public String getTiefpreisAsString(final int selectedPosition) {
      return NumberFormatUtils.formatOrNull(NumberFormatUtils.truncateToHundredths(getCurrentTiefpreis(selectedPosition)));
    }
    
    public String getTiefpreisZehntelCentAsString(final int selectedPosition) {
      return NumberFormatUtils.formatInt(NumberFormatUtils.remainderMillis(getCurrentTiefpreis(selectedPosition)));
    }
    
    /**
     * The checks run in priority order: a campaign wins over a closed station, and a closed
     * station wins over a missing price. For example, a closed station with a campaign is
     * KAMPAGNE. The price test uses hatGueltigenPreis, which looks only at the first entry.
     */
    public Typ getTyp() {
        if (hasCampaign()) {return Typ.KAMPAGNE;}
        if (!istGeoeffnet()) {return Typ.GESCHLOSSEN;}
        if (!hatGueltigenPreis()) {return Typ.KEIN_PREIS;}
        return Typ.OFFEN;
    }
    
    @Override
    public boolean hasCampaign() {
        return campaign != null && campaign.size() > 0;
    }
    
    @Override
    public boolean hasCampaignV1() {
        // Unlike hasCampaign, this also requires the first entry to be non-null, so getCampaignV1
        // will then return a campaign.
        return campaign != null && campaign.size() > 0 && campaign.get(0) != null;
    }
    
    public boolean hasCleverPay() {
        return cleverPay;
    }
    
    @Override
    public boolean hasDistance() {
        return distance != Float.MIN_VALUE;
    }

    
    /**
     * True if any non-null entry has a non-zero price. For [0.0, 1.659] this gives true, while
     * hatGueltigenPreis gives false.
     */
    public boolean hasGueltigenPreis() {
        if (preise == null) {return false;}
        for (final Spritpreis preis : preise) {
            if (preis == null) {continue;}
            if (preis.getPreis() != 0.0F) {return true;}
        }

        return false;
    }
    
    @Override
    public boolean hasLocation() {
        // Either coordinate alone counts, since setLat and setLon can be called separately.
        return lat != Double.MIN_VALUE || lon != Double.MIN_VALUE;
    }
    
    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal stations get equal hashes. Boxed
        // Double and Float hashes agree with the compare-based equality used there.
        return Objects.hash(type, id, name, markeName, strasse, plz, stadt, land, orderCrit, istGeoeffnet, naechsteOeffnungszeit, lat, lon, preise, gefuehrteSpritsorten, campaign, animateFavoritenChange, paymentInfos, cleverPay, distance);
    }
    
    public boolean hatGueltigenPreis() {
        // Only the first entry counts, and it must be non-null.
        return preise != null && preise.size() > 0 && preise.get(0).getPreis() != 0.0F;
    }
    
    public boolean isAnimateFavoritenChange() {
        return animateFavoritenChange;
    }
    
    @Override
    public boolean isOpen() {return istGeoeffnet;}

    @Override
    public boolean isPriceValid() {
        return hasGueltigenPreis();
    }
    
    public boolean istGeoeffnet() {
        return istGeoeffnet;
    }
    
    @Override
    public float price() {
        // 0 when there are no prices, whereas getCurrentPreis gives -1.
        return (getAktuellerPreis() != null ? getAktuellerPreis().getPreis() : 0);
    }
    
    public void setAnimateFavoritenChange(boolean animateFavoritenChange) {
        this.animateFavoritenChange = animateFavoritenChange;
    }

    
    /**
     * Stores the list by reference. Null is allowed, and every campaign getter treats it as having
     * no campaigns.
     */
    public void setCampagin(final List<Campaign> campagin) {
        this.campaign = campagin;
    }
    
    public void setCleverPay(final boolean cleverPay) {
        this.cleverPay = cleverPay;
    }

    
    /**
     * Passing Float.MIN_VALUE marks the distance as unknown again.
     */
    public void setDistance(float distance) {
        this.distance = distance;
    }
    
    public void setGefuehrteSpritsorten(List<Spritsorte> spritsorten) {
        this.gefuehrteSpritsorten = spritsorten;
    }

    
    public void setGeoeffnet(boolean geoeffnet) {
        this.istGeoeffnet = geoeffnet;
    }
    
    public void setId(final int id) {
        this.id = id;
    }
    
    public void setLand(final String land) {
        this.land = land;
    }
    
    public void setLat(final double lat) {
        this.lat = lat;
    }
    
    public void setLon(final double lon) {
        this.lon = lon;
    }
    
    public void setMarke(final String string) {
        this.markeName = string;
    }

    
    public void setNaechsteOeffnungszeit(Date date) {
        this.naechsteOeffnungszeit = date;
    }

    
    public void setOrderCrit(int orderCrit) {
        this.orderCrit = orderCrit;
    }

    
    public void setPlz(String plz) {
        this.plz = plz;
    }

    
    /**
     * Null is accepted; afterwards addNeuerPreis and getGueltigePreise throw, while the price
     * getters return null, -1 or 0.
     */
    public void setPreise(final List<Spritpreis> preise) {
        this.preise = preise;
    }
    
    public void setStadt(final String stadt) {
        this.stadt = stadt;
    }
    
    public void setStationName(final String tankstellenName) {
        this.name = tankstellenName;
    }
    
    public void setStrasse(final String strasse) {
        this.strasse = strasse;
    }
    
    @Override
    public String toString() {
        return "Tankstelle: " + id + ", " + name + ", " + strasse + ", " + plz + ", " + stadt;
    }

    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(markeName);
        dest.writeString(strasse);
        dest.writeString(plz);
        dest.writeString(stadt);
        dest.writeString(land);
        dest.writeInt(orderCrit);
        dest.writeByte((byte)(istGeoeffnet ? 1 : 0));
        dest.writeLong(naechsteOeffnungszeit != null ? naechsteOeffnungszeit.getTime() : -1);
        dest.writeDouble(lat);
        dest.writeDouble(lon);
        dest.writeTypedList(preise);
        dest.writeTypedList(gefuehrteSpritsorten);
        dest.writeTypedList(campaign);
        dest.writeByte((byte)(animateFavoritenChange ? 1 : 0));
        dest.writeTypedList(paymentInfos);
        dest.writeFloat(distance);
        dest.writeByte((byte)(cleverPay ? 1 : 0));
    }

    /**
     * Each constant carries a fixed index, which here equals its ordinal.
     */
    public enum Typ {
        OFFEN(0),
        GESCHLOSSEN(1),
        KEIN_PREIS(2),
        KAMPAGNE(3);

        private int index;

        Typ(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }
}
