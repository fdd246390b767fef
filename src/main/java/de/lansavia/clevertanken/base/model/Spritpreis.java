/*
 * Holds one fuel price for a fuel type, together with its timestamps and an MTS flag. It can step
 * the price by whole euros, cents or tenths of a cent, and split it into euro, cent and
 * tenth-of-cent digits. It also turns the change time into a two-part German label. The price is a
 * float with up to three decimals, and getPreisGanzeCent is the base that getPreisZehntel and
 * addiereCentZumPreisOhneUebertrag build on. The label is worked out once and then cached.
 * Instances pass through Android Parcels, so the Parcel constructor must read fields in the same
 * order that writeToParcel writes them.
 */
package de.lansavia.clevertanken.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Hours;
import org.joda.time.Interval;
import org.joda.time.Minutes;
import org.joda.time.Seconds;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;

public class Spritpreis implements Parcelable {
    private static final String TAG = Spritpreis.class.getSimpleName();

    private float preis;
    private Date zeitstempel;
    private Date aenderungszeitpunkt;
    private Date aenderungszeitpunktCt;
    private Date gueltigBis;
    private Date abgefragtUm;
    private Spritsorte spritSorte;
    private boolean istMtsPreis;
    /**
     * Upper bound (exclusive) and lower bound (inclusive) that only addiereCentZumPreis checks.
     * They are not parcelled, so a restored object falls back to 0.0 to 2.0.
     */
    private float maxPrice = 2.0f;
    private float minPrice = 0.0f;

    /**
     * Cache of {dateString, timeString}. Once filled it is never refreshed, so "vor 5 Min." stays
     * as it was even as time passes.
     */
    private String[] aenderungsZeitpunktAsString = null;

    /**
     * Renders dd.MM.yyyy, with the day and month zero-padded to two digits and the year as four
     * digits.
     */
    private static final DateTimeFormatter DATE_TIME_FORMATTER = new DateTimeFormatterBuilder()
            .appendDayOfMonth(2).appendLiteral(".")
            .appendMonthOfYear(2).appendLiteral(".")
            .appendYear(4, 4)
            .toFormatter();

    /**
     * Renders HH:mm followed by " Uhr", on a 24-hour clock.
     */
    private static final DateTimeFormatter TIME_FORMATTER = new DateTimeFormatterBuilder()
            .appendHourOfDay(2).appendLiteral(":")
            .appendMinuteOfHour(2).appendLiteral(" Uhr")
            .toFormatter();

    /**
     * Reads the Parcel in the order spritSorte, preis, MTS flag, then the five dates. Any
     * reordering must match writeToParcel. The label cache is left null and is filled on the first
     * getPreisAktualitaet call.
     */
    public Spritpreis(Parcel in) {
        super();
        spritSorte = (Spritsorte) in.readParcelable(Spritsorte.class.getClassLoader());
        preis = in.readFloat();
        // The flag is inverted on the wire: 0 means true, as written by writeToParcel.
        istMtsPreis = in.readInt() == 0;
        zeitstempel = (Date) in.readSerializable();
        abgefragtUm = (Date) in.readSerializable();
        aenderungszeitpunkt = (Date) in.readSerializable();
        aenderungszeitpunktCt = (Date) in.readSerializable();
        gueltigBis = (Date) in.readSerializable();
    }

    /**
     * The gemeldetUm argument is stored in abgefragtUm. aenderungszeitpunkt must be non-null,
     * because the call below dereferences it right away.
     */
    public Spritpreis(Spritsorte spritSorte, float preis, boolean istMtsPreis,
                      Date zeitstempel, Date gemeldetUm, Date aenderungszeitpunkt, Date aenderungszeitpunktCt, Date gueltigBis) {
        super();
        this.spritSorte = spritSorte;
        this.preis = preis;
        this.istMtsPreis = istMtsPreis;
        this.zeitstempel = zeitstempel;
        this.abgefragtUm = gemeldetUm;
        this.aenderungszeitpunkt = aenderungszeitpunkt;
        this.aenderungszeitpunktCt = aenderungszeitpunktCt;
        this.gueltigBis = gueltigBis;
        getPreisAktualitaet(); // Hier aufrufen, um berechnet zu werden
    }

    private String dateToString(DateTime dateTime) {
        return dateTime.toString(DATE_TIME_FORMATTER);
    }

    private String timeToString(DateTime dateTime) {
        return dateTime.toString(TIME_FORMATTER);
    }

    /**
     * Picks the coarsest unit that still reads as under 60 of its kind. For example, 90 seconds
     * gives seconds = 90 and minutes = 1, so the result is "1 Min.". 7300 seconds gives "2 Std.",
     * since Joda truncates whole units.
     */
    private String timeBetween(DateTime start, DateTime end) {
        String res;
        int seconds = Seconds.secondsBetween(start, end).getSeconds();
        int minutes = Minutes.minutesBetween(start, end).getMinutes();
        int hours = Hours.hoursBetween(start, end).getHours();
        if (seconds < 60) {
            res = Integer.toString(seconds) + " Sek.";
        } else if (minutes < 60) {
            res = Integer.toString(minutes) + " Min.";
        } else {
            res = Integer.toString(hours) + " Std.";
        }
        return res;
    }

    /**
     * Adds cents (for example 0.1 for a tenth of a cent) and rounds to three decimals. The change
     * is dropped when the result leaves [minPrice, maxPrice). With preis 1.999 and cents 0.1 the
     * result is 2.000, which is not below 2.0, so the price stays 1.999.
     */
    public void addiereCentZumPreis(float cents) {
        float preisMitZehntelGerundet = Math.round((preis + (cents / 100)) * 1000) / 1000f;
        if (preisMitZehntelGerundet >= minPrice && preisMitZehntelGerundet < maxPrice) {
            preis = preisMitZehntelGerundet;
        }
    }

    /**
     * Steps a single digit without carrying into the next one, and does not consult minPrice or
     * maxPrice. The size of cents picks which digit moves: under 1 moves the tenth of a cent,
     * under 100 moves the cent, and anything else moves the euro.
     */
    public void addiereCentZumPreisOhneUebertrag(float cents) {
        float preisMitZehntelGerundet = Math.round((preis + (cents / 100)) * 1000) / 1000f;
        // For the tenth-of-cent digit: if the step changed the whole-cent part, undo that by 0.01
        // so the digit wraps. For example, 1.459 + 0.1 gives 1.460, whose cents 1.46 exceed 1.45,
        // so the result becomes 1.450.
        if (Math.abs(cents) < 1) {
            float preisAlterCent = getPreisGanzeCent();
            float preisNeuerCentUnd = (float) (Math.floor(preisMitZehntelGerundet * 100) / 100);
            if (preisNeuerCentUnd != preisAlterCent) {
                if (preisNeuerCentUnd > preisAlterCent) {
                    preisMitZehntelGerundet -= 0.01f;
                } else {
                    preisMitZehntelGerundet += 0.01f;
                }
            }
        } else if (Math.abs(cents) < 100) {
            // For the cent digit: if the euro part changed, undo it by 1. For example, 1.99 + 2
            // gives 2.01, whose euro 2 differs from 1, so the result becomes 1.01. A negative
            // result is lifted by 1.
            int preisAlterEuro = (int) preis;
            int preisNeuerEuro = (int) (preisMitZehntelGerundet);

            if (preisAlterEuro != preisNeuerEuro) {
                if (preisNeuerEuro > preisAlterEuro) {
                    preisMitZehntelGerundet -= 1;
                } else {
                    preisMitZehntelGerundet += 1;
                }
            }
            if (preisMitZehntelGerundet < 0) {
                preisMitZehntelGerundet += 1;
            }
        } else {
            // For the euro digit, which is kept within 0 to 1. For example, 1.459 + 100 gives
            // 2.459, which becomes 0.459. 0.459 - 100 gives -0.541, which becomes 1.459.
            if ((int) (preisMitZehntelGerundet) > 1) {
                preisMitZehntelGerundet -= 2;
            }
            if (preisMitZehntelGerundet < 0) {
                preisMitZehntelGerundet += 2;
            }
        }
        // Rounds again to three decimals to absorb the float drift from the ±0.01 and ±1
        // adjustments.
        preis = Math.round((preisMitZehntelGerundet * 1000)) / 1000f;
    }

    /**
     * Sorts the change time into today, yesterday, the day before yesterday or older, using
     * half-open local-day intervals taken from now. It returns {label, time}. For example, a
     * change at 08:15 yesterday gives {"gestern", "08:15 Uhr"}, and a change 3 minutes ago gives
     * {"geändert vor", "3 Min."}. The time is taken from aenderungszeitpunkt, not from
     * aenderungszeitpunktCt.
     */
    public String[] getPreisAktualitaet() {
        if (aenderungsZeitpunktAsString == null) {
            DateTime nowDateTime = DateTime.now();
            DateTime aenderungszeitpunktCtDateTime = new DateTime(aenderungszeitpunkt.getTime());
            DateTime nowAtStartOfDay = nowDateTime.withTimeAtStartOfDay();
            DateTime nowPlusOneStartOfDay = nowDateTime.plusDays(1).withTimeAtStartOfDay();
            DateTime nowMinusOneDay = nowDateTime.minusDays(1).withTimeAtStartOfDay();
            DateTime nowMinusTwoDays = nowDateTime.minusDays(2).withTimeAtStartOfDay();

            Interval todayInterval = new Interval(nowAtStartOfDay, nowPlusOneStartOfDay);
            Interval yesterdayInterval = new Interval(nowMinusOneDay, nowDateTime.withTimeAtStartOfDay());
            Interval dayBeforeYesterdayInterval = new Interval(nowMinusTwoDays, nowDateTime.minusDays(1).withTimeAtStartOfDay());

            String dateString;
            String timeString;

            if (todayInterval.contains(aenderungszeitpunktCtDateTime)) {
                dateString = "geändert vor";
                timeString = timeBetween(aenderungszeitpunktCtDateTime, nowDateTime);
            } else if (yesterdayInterval.contains(aenderungszeitpunktCtDateTime)) {
                dateString = "gestern";
                timeString = timeToString(aenderungszeitpunktCtDateTime);
            } else if (dayBeforeYesterdayInterval.contains(aenderungszeitpunktCtDateTime)) {
                dateString = "vorgestern";
                timeString = timeToString(aenderungszeitpunktCtDateTime);
            } else {
                dateString = dateToString(aenderungszeitpunktCtDateTime);
                timeString = timeToString(aenderungszeitpunktCtDateTime);
            }

            this.aenderungsZeitpunktAsString = new String[]{dateString, timeString};
        }
        return aenderungsZeitpunktAsString;
    }


    /**
     * Returns the price cut down to whole cents, always truncating. For example, 1.459 gives 1.45.
     * A price whose third decimal is 0, such as 1.450, comes back unchanged.
     */
    public float getPreisGanzeCent() {

        float result;
        if (((preis * 1000) % 10) == 0) { //letzte Nachkommastelle 0 also 2 Stellen reichen
            result = preis;
        } else {//immer abrunden nicht runden
            result = (float) (Math.floor(preis * 100) / 100);
        }
        return result;
    }

    public Date getAenderungszeitpunkt() {
        return aenderungszeitpunkt;
    }


    public Date getGemeldetUm() {
        return abgefragtUm;
    }

    public Date getGueltigBis() {
        return gueltigBis;
    }

    public float getMaxPrice() {
        return maxPrice;
    }

    public float getMinPrice() {
        return minPrice;
    }

    public float getPreis() {
        return this.preis;
    }

    /**
     * For example, 1.459 gives kommastellen 0.459, which rounds to 459, and integer division by 10
     * gives 45. The tenth-of-cent digit is cut off.
     */
    public int getPreisCentOhneEuro() {
        int euro = (int) preis;
        float kommastellen = preis - euro;
        return Math.round(kommastellen * 1000) / 10;
    }

    public int getPreisEuro() {
        return (int) preis;
    }

    /**
     * The tenth-of-cent digit. For example, (1.459 - 1.45) * 1000 rounds to 9.
     */
    public int getPreisZehntel() {
        return Math.round((preis - getPreisGanzeCent()) * 1000);
    }

    public Spritsorte getSpritSorte() {
        return spritSorte;
    }

    public Date getZeitstempel() {
        return zeitstempel;
    }

    public boolean istMtsPreis() {
        return this.istMtsPreis;
    }

    public void setGemeldetUm(Date gemeldetUm) {
        this.abgefragtUm = gemeldetUm;
    }

    public void setGueltigBis(Date gueltigBis) {
        this.gueltigBis = gueltigBis;
    }

    public void setMaxPrice(float maxPrice) {
        this.maxPrice = maxPrice;
    }

    public void setMinPrice(float minPrice) {
        this.minPrice = minPrice;
    }

    public void setMtsPreis(boolean istMtsPreis) {
        this.istMtsPreis = istMtsPreis;
    }

    public void setPreis(float preis) {
        this.preis = preis;
    }

    public void setSpritSorte(Spritsorte spritSorte) {
        this.spritSorte = spritSorte;
    }

    public void setZeitstempel(Date zeitstempel) {
        this.zeitstempel = zeitstempel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the order the Parcel constructor reads them. minPrice, maxPrice and the
     * cached label are not written.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(spritSorte, 0);
        out.writeFloat(preis);
        out.writeInt(istMtsPreis ? 0 : 1);
        out.writeSerializable(zeitstempel);
        out.writeSerializable(abgefragtUm);
        out.writeSerializable(aenderungszeitpunkt);
        out.writeSerializable(aenderungszeitpunktCt);
        out.writeSerializable(gueltigBis);
    }

    public static final Parcelable.Creator<Spritpreis> CREATOR = new Parcelable.Creator<Spritpreis>() {
        public Spritpreis createFromParcel(Parcel in) {
            return new Spritpreis(in);
        }

        public Spritpreis[] newArray(int size) {
            return new Spritpreis[size];
        }
    };
}
