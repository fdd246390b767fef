/*
 * Holds one fuel price in euros with three decimals, the third being tenths of a cent, together
 * with its fuel type and several timestamps, and moves between Android components as a Parcelable.
 * The price is split for display into euro, cent and tenth parts. Two step methods change it: one
 * carries across digit places within the min/max bounds, the other wraps each place on its own.
 * Static helpers turn the change time into a two-part German freshness label.
 */
package de.lansavia.clevertanken.backend.tanken.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Hours;
import org.joda.time.Interval;
import org.joda.time.Minutes;
import org.joda.time.Seconds;
import org.joda.time.base.AbstractInterval;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;

public class Spritpreis implements Parcelable {

	public static final Creator<Spritpreis> CREATOR = new Creator<Spritpreis>() {

		@Override
		public Spritpreis createFromParcel(final Parcel parcel) {
			return new Spritpreis(parcel);
		}

		@Override
		public Spritpreis[] newArray(final int i) {
			return new Spritpreis[i];
		}
	};
	private static final String TAG = "Spritpreis";
	/**
	 * Produces a two-digit day, dot, two-digit month, dot, four-digit year. It is used for changes
	 * older than the day before yesterday.
	 */
	private static final DateTimeFormatter DATE_TIME_FORMATTER = new DateTimeFormatterBuilder()
			.appendDayOfMonth(2).appendLiteral(".").appendMonthOfYear(2)
			.appendLiteral(".").appendYear(4, 4).toFormatter();

	private static final DateTimeFormatter TIME_FORMATTER = new DateTimeFormatterBuilder()
			.appendHourOfDay(2).appendLiteral(":").appendMinuteOfHour(2)
			.appendLiteral(" Uhr").toFormatter();

	private static String dateToString(final DateTime dateTime) {
		return dateTime.toString(DATE_TIME_FORMATTER);
	}

	/**
	 * All three counts are computed first, then the smallest fitting unit is chosen. For example,
	 * 90 s gives "1 Min.", and 3 h 59 min gives "3 Std." because each count truncates. A dateTime1
	 * later than dateTime2 gives negative counts, which always land in the seconds branch.
	 */
	private static String timeBetween(final DateTime dateTime1,
			final DateTime dateTime2) {
		final int secondsBetween = Seconds.secondsBetween(dateTime1, dateTime2)
				.getSeconds();
		final int minutes = Minutes.minutesBetween(dateTime1, dateTime2)
				.getMinutes();
		final int hours = Hours.hoursBetween(dateTime1, dateTime2).getHours();

		if (secondsBetween < 60) {
			return Integer.toString(secondsBetween) + " Sek.";
		} else if (minutes < 60) {
			return Integer.toString(minutes) + " Min.";
		} else {
			return Integer.toString(hours) + " Std.";
		}
	}

	private static String timeToString(final DateTime dateTime) {
		return dateTime.toString(TIME_FORMATTER);
	}

	private boolean isOfficial = false;

	/** Preis */
	private float preis;
	// Prices
	private float maxPrice = 2f;
	/**
	 * minPrice and maxPrice bound only addiereCentZumPreis, as the half-open range [minPrice,
	 * maxPrice). They are not parceled, so an instance rebuilt from a Parcel starts again at 0 and
	 * 2.
	 */
	private float minPrice = 0f;
	/** Ist der Preis ein MTS-Preis? */
	private boolean istMtsPreis;

	/** Spritsorte */
	private Spritsorte spritSorte;

	/** Zeitstempel */
	private Date zeitstempel;
	/** Wann eine Preisänderung (wirklich) vorgenommen wurde */
	private Date aenderungszeitpunkt;
	private Date aenderungszeitpunktCt;
	/** Wann der Preis abgefragt wurde */
	private Date abgefragtUm;
	/** Bis wann der Preis gültig ist */
	private Date gueltigBis;

	/**
	 * Fields must be read in exactly the order writeToParcel writes them. The MTS flag is stored
	 * inverted (0 means true), while isOfficial uses 1 for true, and both sides agree on this.
	 */
	public Spritpreis(final Parcel parcel) {
		setSpritSorte((Spritsorte) parcel.readParcelable(Spritsorte.class
				.getClassLoader()));
		setPreis(parcel.readFloat());
		istMtsPreis = (parcel.readInt() == 0);
		setZeitstempel((Date) parcel.readSerializable());
		abgefragtUm = (Date) parcel.readSerializable();
		aenderungszeitpunkt = (Date) parcel.readSerializable();
		aenderungszeitpunktCt = (Date) parcel.readSerializable();
		gueltigBis = (Date) parcel.readSerializable();
		isOfficial = (parcel.readInt() == 1);
	}

	/**
	 * Fuegt einen gegebenen Zent-Betrag vom Preis auf die letzte Nachkommastelle hinzu
	 */
	public void addiereCentZumPreis(float centDiff) {
		centDiff /= 100;
		
		float nextPrice = preis + centDiff;
		// Rounding to three decimals removes float drift. For example, 1.459 plus 0.1 cent becomes
		// 1.46.
		nextPrice = Math.round(nextPrice * 1000f) / 1000f;

		// A step that leaves the range is dropped without notice. With the defaults, 1.999 plus
		// 0.1 cent reaches 2.0 and is rejected, so the price stays 1.999.
		if (nextPrice >= minPrice && nextPrice < maxPrice) {
			preis = nextPrice;
		}
	}

	/**
	 * Addiert eine gegebenen Centbetrag zum Preis, ohne zu berücksichtigen ob der Preis in Zehnteln oder ganzen Zenten dargestellt wird
	 */
	public void addiereCentZumPreisOhneUebertrag(float centDiff) {
		// The absolute step in cents picks the digit place to change: below 1 means tenths, below
		// 100 means cents, otherwise whole euros. Unlike addiereCentZumPreis, this method ignores
		// minPrice and maxPrice.
		centDiff /= 100;

		float nextPrice = preis + centDiff;
		nextPrice = Math.round(nextPrice * 1000f) / 1000f;

		if (Math.abs(centDiff * 100) < 1) { // Preis ueber Zenten: Letzte Nachkommastelle nach Aenderung anpassen
			final float ganzeCents = getPreisGanzeCent();
			// Going up, 1.459 plus 0.1 cent gives 1.46, whose cent floor is above the old 1.45, so
			// 0.01 is taken off for 1.450. Going down, 1.450 minus 0.1 cent gives 1.449, whose
			// floor 1.44 is below 1.45, so the result becomes 1.459.
			final float ganzeCentsNeu = (float) (Math.floor(nextPrice * 100) / 100.0);

			if (ganzeCentsNeu != ganzeCents) // Dezimal (1/10tel) veraendert?
			{
				if (ganzeCentsNeu > ganzeCents) // Preis hochgegangen?
				{
					nextPrice -= 0.01f; // 1/10tel wieder auf "0" setzen
				} 
				else // Preis runtergegangen
				{
					nextPrice += 0.01f; // 1/10tel auf Wert "9" erhoehen
				}
			}
		} 
		// Ueber Grenze von ganze Zeneten der Preis: Letzte Nachkommastelle behalten
		else if (Math.abs(centDiff * 100) < 100) {
			// Here the tenth digit is kept and the cents wrap inside the current euro. For
			// example, 1.999 plus 1 cent gives 2.009, which becomes 1.009, and 1.009 minus 1 cent
			// gives 0.999, which becomes 1.999.
			final int preisEuroAlt = getPreisEuro();
			final int preisEuroNeu = (int) nextPrice;

			if (preisEuroNeu != preisEuroAlt) // Ueber Grenze von ganzen Volleuro
			{
				if (preisEuroNeu > preisEuroAlt) // Preis hochgegangen?
				{
					nextPrice -= 1.0f; // Uebertrag wieder abziehen
				} 
				else // Preis runtergegangen
				{
					nextPrice += 1.0f; // Uebertrag wieder aufaddieren
				}
			}

			// This step is needed because the int cast truncates toward zero. For example, 0.005
			// minus 1 cent is -0.005, whose euro part still reads 0, so no wrap happened above,
			// and this turns it into 0.995.
			if (nextPrice < 0) {
				nextPrice += 1.0f; // Preis wieder positiv machen
			}
		} else // Naechsthoeheren Euro-Preis aufsteigen
		{
			// Uebertrag aus vorheriger Nachkommastelle berechnen
			final int preisEuroAlt = (int) nextPrice;

			// preisEuroAlt is read from the already stepped value, so the euro digit cycles
			// between 0 and 1. For example, 1.459 plus 100 cents is 2.459, which becomes 0.459,
			// and 0.459 minus 100 cents is -0.541, which becomes 1.459.
			if (preisEuroAlt > 1) {
				nextPrice -= 2.0f; // Uebertrag wieder abziehen
			}

			if (nextPrice < 0) {
				nextPrice += 2.0f; // Preis wieder positiv machen
			}
		}

		preis = Math.round(nextPrice * 1000f) / 1000f;
	}

	public Date getAenderungszeitpunkt() {
		return aenderungszeitpunkt;
	}

	/**
	 * Determined when the price was retrieved.
	 */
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

	/**
	 * Returns the price.
	 */
	public float getPreis() {
		return preis;
	}

	public String[] getPreisAktualitaet() {
		// aenderungszeitpunkt must not be null, because the static overload calls getTime on it.
		return Spritpreis.getPreisAktualitaet(aenderungszeitpunkt);
	}

	public int getPreisCentOhneEuro() {
		// Takes the fraction, scales it to tenths of a cent, then drops the tenth by integer
		// division. For example, 1.459 gives 459 and then 45.
		final float preisNk = preis - (int) preis;
		return Math.round(preisNk * 1000f) / 10;
	}

	public int getPreisEuro() {
		return (int) preis;
	}

	/**
	 * Rueckgabe eines "ganzen" preises, bsp. 1.345 => 1.34
	 */
	public float getPreisGanzeCent() {
		// The remainder modulo 10 of the price in tenths of a cent is its last digit. When that
		// digit is zero, the price already sits on a whole cent and is returned as it is, so 1.340
		// returns 1.34.
		final float mantisse = preis * 1000f % 10f;
		if (mantisse == 0) {
			return preis;
		}

		// Floor()-Test
		// D.h. es wird immer auf die naechstniedrigere Zahl gerundet, z.B.
		// 1.346 auf 1.34
		return (float) (Math.floor(preis * 100) / 100.0);
	}

	public int getPreisZehntel() {
		// For example, 1.346 minus its cent floor 1.34, scaled and rounded, gives 6.
		return Math.round((preis - getPreisGanzeCent()) * 1000f);
	}

	public Spritsorte getSpritSorte() {
		return spritSorte;
	}

	public Date getZeitstempel() {
		return zeitstempel;
	}

	public boolean isOfficial() {
		return isOfficial;
	}

	public boolean istMtsPreis() {
		return istMtsPreis;
	}

	public void setGemeldetUm(final Date abgefragtUm) {
		this.abgefragtUm = abgefragtUm;
	}

	public void setGueltigBis(final Date gueltigBis) {
		this.gueltigBis = gueltigBis;
	}
	
	public void setMaxPrice(float maxPrice) {
		this.maxPrice = maxPrice;
	}
	
	public void setMinPrice(float minPrice) {
		this.minPrice = minPrice;
	}

	public void setMtsPreis(final boolean istMtsPreis) {
		this.istMtsPreis = istMtsPreis;
	}

	public void setPreis(final float preis) {
		this.preis = preis;
	}

	public void setSpritSorte(final Spritsorte spritSorte) {
		this.spritSorte = spritSorte;
	}

	public void setZeitstempel(final Date zeitstempel) {
		this.zeitstempel = zeitstempel;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel parcel, final int i) {
		// The order here is the wire format read back by the Parcel constructor. The flags
		// argument is not used.
		parcel.writeParcelable(spritSorte, 0);
		parcel.writeFloat(preis);
		parcel.writeInt(istMtsPreis ? 0 : 1);
		parcel.writeSerializable(zeitstempel);
		parcel.writeSerializable(abgefragtUm);
		parcel.writeSerializable(aenderungszeitpunkt);
		parcel.writeSerializable(aenderungszeitpunktCt);
		parcel.writeSerializable(gueltigBis);
		parcel.writeInt(isOfficial ? 1 : 0);
	}

	public static String[] getPreisAktualitaet(final long timestamp) {
		return getPreisAktualitaet(new Date(timestamp));
	}

	/**
	 * Berechnet die Aktualitaet eines Preises gegebenen Preises im Verhaeltnis
	 * zum aktuellen Datum und zur Uhrzeit.
	 */
	public static String[] getPreisAktualitaet(final Date date) {
		// The day windows are built from the device's current time in the default time zone. Joda
		// intervals include their start and exclude their end, so midnight belongs to the newer
		// day.
		final DateTime now = DateTime.now();
		final DateTime lastChange = new DateTime(date.getTime());
		final AbstractInterval today = new Interval(now.withTimeAtStartOfDay(), now.plusDays(1)
				.withTimeAtStartOfDay());
		final AbstractInterval yesterday = new Interval(now.minusDays(1).withTimeAtStartOfDay(),
				now.withTimeAtStartOfDay());
		final AbstractInterval twoDaysAgo = new Interval(now.minusDays(2).withTimeAtStartOfDay(),
				now.minusDays(1).withTimeAtStartOfDay());

		// Returns a label and a value. Today gives "geändert vor" plus the elapsed time, yesterday
		// and the day before give a word plus the clock time, and anything else gives the date
		// plus the clock time.
		if (today.contains(lastChange)) {
			return new String[] { "geändert vor", timeBetween(lastChange, now) };
		} else if (yesterday.contains(lastChange)) {
			return new String[] { "gestern", timeToString(lastChange) };
		} else if (twoDaysAgo.contains(lastChange)) {
			return new String[] { "vorgestern", timeToString(lastChange) };
		}

		return new String[] { dateToString(lastChange), timeToString(lastChange) };
	}

	public Spritpreis(final Spritsorte sorte, final float preis, final boolean istMtsPreis,
			final Date zeitstempel, final Date abgefragtUm, final Date aenderungszeitpunkt,
			final Date aenderungszeitpunktCt, final Date gueltigBis, final boolean isOfficial) {
		spritSorte = sorte;
		this.preis = preis;
		this.istMtsPreis = istMtsPreis;
		this.zeitstempel = zeitstempel;
		this.abgefragtUm = abgefragtUm;
		this.aenderungszeitpunkt = aenderungszeitpunkt;
		this.aenderungszeitpunktCt = aenderungszeitpunktCt;
		this.gueltigBis = gueltigBis;
		this.isOfficial = isOfficial;
		// The result is discarded, but the call still dereferences aenderungszeitpunkt, so a null
		// there makes this constructor throw a NullPointerException.
		getPreisAktualitaet();

	}
}
