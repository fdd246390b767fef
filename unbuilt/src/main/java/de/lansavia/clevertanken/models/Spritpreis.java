/*
 * Fuel price for one fuel sort with its timestamps. Helpers split the euro price into euro,
 * whole-cent and tenth-cent parts, step it by cents within a 0 to 2 euro range, and describe how
 * recently it changed. The price is handled as euros with tenth cents in the third decimal, e.g.
 * 1.659. Parceling writes and reads the fields in one fixed order, with istMtsPreis stored
 * inverted.
 */
package de.lansavia.clevertanken.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DecimalFormat;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Hours;
import org.joda.time.Interval;
import org.joda.time.Minutes;
import org.joda.time.Seconds;
import org.joda.time.format.DateTimeFormatterBuilder;

public class Spritpreis implements Parcelable {
	
	private static final String TAG = Spritpreis.class.getSimpleName();
	
	private Spritsorte spritSorte;
	private float preis;
	private boolean istMtsPreis;
	private Date zeitstempel;
	private Date abgefragtUm;
	private Date aenderungszeitpunkt;
    private Date aenderungszeitpunktCt;
	private Date gueltigBis;

    public static final Parcelable.Creator<Spritpreis> CREATOR = new Creator<Spritpreis>() {
        
        @Override
        public Spritpreis createFromParcel(final Parcel source) {
            return new Spritpreis(source);
        }

        @Override
        public Spritpreis[] newArray(final int size) {
            return new Spritpreis[size];
        }
    };

    public Spritpreis(final Parcel source) {
        this.spritSorte = source.readParcelable(Spritsorte.class.getClassLoader());
        this.preis = source.readFloat();
        // Inverted encoding: 0 means true, matching writeToParcel, which writes 0 for true, so
        // both sides must change together.
        this.istMtsPreis = source.readInt() == 0 ? true : false;
        this.zeitstempel = (Date)source.readSerializable();
        this.abgefragtUm = (Date)source.readSerializable();
        this.aenderungszeitpunkt = (Date)source.readSerializable();
        this.aenderungszeitpunktCt = (Date)source.readSerializable();
        this.gueltigBis = (Date)source.readSerializable();
    }

	public Spritpreis(final Spritsorte spritSorte,
			final float preis,
			final boolean istMtsPreis, 
			final Date zeitstempel, 
			final Date abgefragtUm, 
			final Date aenderungszeitpunkt, 
			final Date aenderungszeitpunktCt, 
			final Date gueltigBis) {
		this.spritSorte = spritSorte;
		this.preis = preis;
		this.istMtsPreis = istMtsPreis;
		this.zeitstempel = zeitstempel;
		this.abgefragtUm = abgefragtUm;
		this.aenderungszeitpunkt = aenderungszeitpunkt;
        this.aenderungszeitpunktCt = aenderungszeitpunktCt;
		this.gueltigBis = gueltigBis;
	}
	
	/**
	 * Returns two display strings, chosen by the first of the three intervals that contains
	 * aenderungszeitpunkt. Within today they are a label plus the elapsed time, within the two
	 * earlier intervals a day word plus the clock time, and otherwise the date plus the clock
	 * time. A null aenderungszeitpunkt throws NullPointerException.
	 */
	public String[] getPreisAktualitaet() {
		final DateTime now = DateTime.a(); // now()
        final DateTime changedAtCent = new DateTime(this.aenderungszeitpunkt.getTime());

        final DateTime today = now.q_();
		final Interval todayInterval = new Interval(today, now.a_(now.d().s().a(now.c(), 1)).q_());
		final Interval yesterdayInterval = new Interval(now.a(1).q_(), now.q_());
		final Interval ereyesterdayInterval = new Interval(now.a(2).q_(), now.a(1).q_());

		// vergleiche nach Uhrzeit absteigend
		if (todayInterval.a(changedAtCent)) {
			return new String[]{"geändert vor", timeBetween(changedAtCent, now)};
		} else if(yesterdayInterval.a(changedAtCent)) {
            return new String[]{ "gestern", timeToString(changedAtCent) };
        } else if(ereyesterdayInterval.a(changedAtCent)) {
			return new String[]{ "vorgestern", timeToString(changedAtCent) };
		} else {
				return new String[]{ dateToString(changedAtCent), timeToString(changedAtCent) };
		}
	}
	
	/**
	 * Picks the unit from the counts: seconds below 60 are shown as seconds, else minutes below 60
	 * as minutes, else hours; e.g. seconds 150 and minutes 2 give '2 Min.'.
	 */
	private String timeBetween(final DateTime dtA, final DateTime dtB) {
		int seconds = Seconds.a(dtA, dtB).c();
		int minutes = Minutes.a(dtA, dtB).c();
		int hours = Hours.a(dtA, dtB).c();
		
		if (seconds < 60) {
			return Integer.toString(seconds) + " Sek.";
		} else if(minutes < 60) {
			return Integer.toString(minutes) + " Min.";
		} else {
			return Integer.toString(hours) + " Std.";
		}		
	}

	private String timeToString(final DateTime dateTime) {
		return dateTime.a(new DateTimeFormatterBuilder().c(2).a(":").b(2).a(" Uhr").a());
	}	


	private String dateToString(final DateTime dateTime) {
		return dateTime.a(new DateTimeFormatterBuilder().e(2).a(".").h(2).a(".").e(4, 4).a());
	}	

	public int getPreisEuro() {
		// Truncates toward zero, e.g. 1.659 gives 1.
		return (int)preis;
	}
	
	public int getPreisCentOhneEuro() 
	{
		// Takes the fractional euro part times 100 and truncates it, e.g. 1.659 gives 65, dropping
		// the tenth-cent digit.
		return (int)((preis-(int)preis)*100);
	}
	
	public float getPreisGanzeCent() {
		// A zero remainder in tenth cents means the price is already whole cents and is returned
		// as is; otherwise it is floored to cents, e.g. 1.659 → 1659 % 10 = 9 → floor(165.9)/100 =
		// 1.65.
		float centPart = ((float)preis * 1000) % 10;
		
		if (centPart == 0) {
			return preis;
		} else {
			return (float)(Math.floor(preis * 100) / 100.0);
		}
	}
	
	public String getPreisGanzeCentAsString() 
	{
		float cent = getPreisGanzeCent();
		// Formats with two decimals using the default locale's separator; a zero or negative value
		// gives null.
		return (cent > 0) ? new DecimalFormat("#0.00").format(cent) : null;
	}
	
	public int getPreisZehntel() 
	{
		// Difference to the whole-cent price in tenth cents, rounded to absorb float error: 1.659
		// - 1.65 = 0.009 → 9.
		return (Math.round((preis - getPreisGanzeCent())*1000));
	}
	
	public String getPreisZehntelAsString() 
	{
		int zehntel = getPreisZehntel();
		
		return (zehntel > 0) ? Integer.toString(zehntel) : null;
	}

	public void addiereCentZumPreis(float cent) {
		// Adds cent/100 euros, rounded to three decimals, and keeps the old price unless the
		// result lies in [0, 2); e.g. 1.999 plus 1 cent gives 2.009, which is discarded.
		float checkPreis = (float)(Math.round((preis+(cent/100))*1000))/1000;
		
		if (checkPreis >= 0 && checkPreis < 2) {
			this.preis = checkPreis;
		}
	}
	
	/**
	 * Steps one digit without carrying: a |cent| below 1 changes the tenth cent, below 100 the
	 * cents, otherwise the euros. Any carry is undone so only that digit wraps, and the result is
	 * rounded to three decimals.
	 */
	public void addiereCentZumPreisOhneUebertrag(final float cent) {
		float checkPreis = (float)(Math.round((preis+(cent/100))*1000))/1000;

		// Übertrag in die nächsthöhere Stelle (Cent, Euro) wird rückgängig gemacht

		if (Math.abs(cent) < 1) {
			float ganzeCentPreis = getPreisGanzeCent();
			float ganzeCentCheckPreis = (float) (Math.floor(checkPreis*100) / 100.0);

			// E.g. 1.659 plus 0.1 cent gives 1.660; its whole cents 1.66 exceed 1.65, so 0.01 is
			// taken off and 1.650 results.
			if (ganzeCentCheckPreis == ganzeCentPreis)
			{
				// kein Cent-Wechsel, Tiefpreis ist also ok
			} 
			else 
			{
				if (ganzeCentCheckPreis > ganzeCentPreis)
				{
					// Cent-Übertrag nach oben zurücknehmen
					checkPreis = checkPreis-(float)0.01;
				}
				else 
				{
					// Cent-Übertrag nach unten zurücknehmen
					checkPreis = checkPreis+(float)0.01;
				}
			}
		} else if(Math.abs(cent) < 100) {
			int pInt = (int)this.preis;
			int cInt = (int)checkPreis;
			// E.g. 1.995 plus 1 cent gives 2.005; the euro part rose from 1 to 2, so 1 is
			// subtracted, giving 1.005; a result that is still negative is raised by 1.
			if(pInt != cInt) {
				if(cInt > pInt) {
					checkPreis = checkPreis-(float)1.0;
				} else {
					checkPreis = checkPreis+(float)1.0;
				}
			}   
			if (checkPreis < 0) {
				checkPreis = (float)(checkPreis+(float)1.0);
			}
		} else {
			// Preis im Bereich 0 bis 2 halten
			if ((int)checkPreis > 1) {
				// E.g. 1.659 plus 100 cents gives 2.659, which wraps to 0.659.
				checkPreis = checkPreis-2;
			}
			if (checkPreis < 0) {
				checkPreis = (float)(checkPreis+(float)2.0);
			}
		}	
		
		this.preis = (float)(Math.round((checkPreis)*1000))/1000;
	}


	public Spritsorte getSpritSorte() {
		return spritSorte;
	}

	public void setSpritSorte(Spritsorte spritSorte) {
		this.spritSorte = spritSorte;
	}

	public float getPreis() {
		return preis;
	}

	public void setPreis(float preis) {
		this.preis = preis;
	}
	
	public boolean istMtsPreis() {
		return istMtsPreis;
	}

	public void setMtsPreis(boolean istMtsPreis) {
		this.istMtsPreis = istMtsPreis;
	}

	public Date getZeitstempel() {
		return zeitstempel;
	}

	public void setZeitstempel(Date zeitstempel) {
		this.zeitstempel = zeitstempel;
	}

	public Date getGemeldetUm() {
		return abgefragtUm;
	}

	public void setGemeldetUm(Date gemeldetUm) {
		this.abgefragtUm = gemeldetUm;
	}

	public Date getAenderungszeitpunkt() {
		return aenderungszeitpunkt;
	}

	public void setAenderungszeitpunkt(Date aenderungszeitpunkt) {
		this.aenderungszeitpunkt = aenderungszeitpunkt;
	}

	public Date getGueltigBis() {
		return gueltigBis;
	}

	public void setGueltigBis(Date gueltigBis) {
		this.gueltigBis = gueltigBis;
	}
	
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The order and encoding here must mirror the Parcel constructor field by field.
        dest.writeParcelable(this.spritSorte, 0);
        dest.writeFloat(this.preis);
        dest.writeInt(this.istMtsPreis ? 0 : 1);
        dest.writeSerializable(this.zeitstempel);
        dest.writeSerializable(this.abgefragtUm);
        dest.writeSerializable(this.aenderungszeitpunkt);
        dest.writeSerializable(this.aenderungszeitpunktCt);
        dest.writeSerializable(this.gueltigBis);
    }
}
