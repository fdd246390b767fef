/*
 * Abstract campaign model that holds identity, type, display settings and two validity deadlines
 * for the concrete campaign subclasses. Each subclass supplies the Parcelable CREATOR and a Parcel
 * constructor, and that constructor must read fields in exactly the order writeToParcel writes
 * them. That order includes cachedHtml, which the constructor never sets and which is written
 * last. Equality and hashing rest on htmlUrl alone. Helper methods format the remaining validity
 * time, test expiry against validUntilExtended and apply a hex header color to a TextView.
 */
package de.lansavia.clevertanken.models;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.TextView;

import java.io.Serializable;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.format.DateTimeFormatterBuilder;
import org.joda.time.format.h;
import org.joda.time.format.i;

public abstract class Campaign implements Parcelable, Serializable {
    private static final long serialVersionUID = 138846980537578275L;

    private static final String TAG = Campaign.class.getSimpleName();

    public enum CampaignType {
        STANDARD("standard_campaign"),
        PRICE_WO_LABEL("price_campaign_without_pricelabel"),
        PRICE_W_LABEL("price_campaign_with_pricelabel");

        private String strId;

        private CampaignType(String strId) {
            this.strId = strId;
        }

        public final String getStrId() {
            return strId;
        }

        /**
         * Matches the code exactly and case-sensitively, so an unknown code yields null; a null
         * code throws NullPointerException because equals is called on it.
         */
        public static CampaignType from(final String typeCode) {
            if (typeCode.equals(STANDARD.getStrId())) {
                return STANDARD;
            } else if (typeCode.equals(PRICE_WO_LABEL.getStrId())) {
                return PRICE_WO_LABEL;
            } else if (typeCode.equals(PRICE_W_LABEL.getStrId())) {
                return PRICE_W_LABEL;
            } else {
                return null;
            }
        }
    }

    /**
     * validUntil feeds getValidUntilFormatted and toString, while validUntilExtended feeds
     * isOutdated and the Extended variants.
     */
    protected Date validUntil;
    protected Date validUntilExtended;

    protected String campaignId;
    protected CampaignType campaignType;
    protected String htmlUrl;

    protected String logoHeader;
    protected String textHeaderColor;
    /**
     * Not a constructor argument; it is set only through setCachedHtml or restored from a Parcel
     * by a subclass.
     */
    protected String cachedHtml;

    protected boolean showCounter;
    protected boolean isMirrorLinkCompliant;

    public Campaign(final String campaignId,
                    final CampaignType campaignType,
                    final String htmlUrl,
                    final String logoHeader,
                    final String textHeaderColor,
                    final Date validUntil,
                    final Date validUntilExtended,
                    final boolean showCounter,
                    final boolean isMirrorLinkCompliant) {
        this.campaignId = campaignId;
        this.campaignType = campaignType;

        this.htmlUrl = htmlUrl;
        this.logoHeader = logoHeader;
        this.textHeaderColor = textHeaderColor;

        this.validUntil = validUntil;
        this.validUntilExtended = validUntilExtended;

        this.showCounter = showCounter;

        this.isMirrorLinkCompliant = isMirrorLinkCompliant;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Subclass Parcel constructors read these values by position, so any change in order or
        // type here must be mirrored there. Booleans travel as ints, with non-zero meaning true,
        // and subclass fields follow cachedHtml.
        dest.writeString(this.campaignId);
        dest.writeSerializable(this.campaignType);
        dest.writeString(this.htmlUrl);
        dest.writeString(this.logoHeader);
        dest.writeString(this.textHeaderColor);
        dest.writeSerializable(this.validUntil);
        dest.writeSerializable(this.validUntilExtended);
        dest.writeInt(this.showCounter ? 1 : 0);
        dest.writeInt(this.isMirrorLinkCompliant ? 1 : 0);
        dest.writeString(this.cachedHtml);
    }

    public String getCampaignId() {
        return this.campaignId;
    }

    public CampaignType getCampaignType() {
        return this.campaignType;
    }

    public void setCampaignType(final CampaignType campaignType) {
        this.campaignType = campaignType;
    }

    public boolean getShowCounter() {
        return showCounter;
    }

    public void setShowCounter(final boolean showCounter) {
        this.showCounter = showCounter;
    }

    public String getLogoHeader() {
        return logoHeader;
    }

    public void setLogoHeader(final String logoHeaderPath) {
        this.logoHeader = logoHeaderPath;
    }

    public String getTextHeaderColor() {
        return this.textHeaderColor;
    }

    public String getHtmlUrl() {
        return this.htmlUrl;
    }

    public void setHtmlUrl(final String htmlUrl) {
        this.htmlUrl = htmlUrl;
    }

    public Date getValidUntil() {
        return this.validUntil;
    }

    public void setValidUntil(final Date validUntil) {
        this.validUntil = validUntil;
    }

    public Date getValidUntilExtended() {
        return this.validUntilExtended;
    }

    public void setValidUntilExtended(final Date validUntilExtended) {
        this.validUntilExtended = validUntilExtended;
    }

    public String getCachedHtml() {
        return this.cachedHtml;
    }

    public void setCachedHtml(final String cachedHtml) {
        this.cachedHtml = cachedHtml;
    }

    public String getValidUntilFormatted() {
        // format: HH:mm:ss
        return getValidUntilFormatted(this.validUntil);
    }

    public String getValidUntilExtendedFormatted() {
        // format: HH:mm:ss
        return getValidUntilFormatted(this.validUntilExtended);
    }

    /**
     * Both public formatted getters route through here. The period is replaced with Period.a
     * whenever its a() value is negative, and Period.toString is used only if the builder yields
     * no formatter.
     */
    public String getValidUntilFormatted(final Date date) {
        DateTime date_ = new DateTime(date);
        DateTime now = DateTime.a();
        Period period = new Period(date_.c() - now.c());

        h formatter = null;
        i builder = new i();
        if (period.a() < 0) {
            period = Period.a;
        }
        builder.a(2).b().g().c(":").h().c(":").i();
        formatter = builder.a();

        if (formatter == null) {
            return period.toString();
        } else {
            return formatter.a(period);
        }
    }

    public boolean isMirrorLinkCompliant() {
        return this.isMirrorLinkCompliant;
    }

    /**
     * Tests validUntilExtended only, not validUntil; a null validUntilExtended throws
     * NullPointerException.
     */
    public boolean isOutdated() {
        return this.validUntilExtended.before(DateTime.a().f());
    }

    /**
     * A null or empty color leaves the view untouched. A missing '#' is added first, so 'ff8800'
     * becomes '#ff8800' before Color.parseColor. A value that parseColor rejects falls back to
     * defaultTextColor, where 0 means no fallback and the view keeps its current color.
     */
    public static void applyTextHeaderColor(String textHeaderColor, final int defaultTextColor, final TextView view) {
        if (!TextUtils.isEmpty(textHeaderColor)) {
            if (!textHeaderColor.startsWith("#")) {
                textHeaderColor = "#" + textHeaderColor;
            }
            try {
                view.setTextColor(Color.parseColor(textHeaderColor));
            } catch (IllegalArgumentException e) {
                // illegal color: fall back to the default color if one is given
                if (defaultTextColor != 0) {
                    view.setTextColor(defaultTextColor);
                }
            }
        }
    }

    /**
     * Any two Campaign instances, even of different subclasses, are equal when their htmlUrl
     * strings match; id, type and dates are ignored.
     */
    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(final Object o) {
        boolean result;
        Campaign campaign;
        if (!(o instanceof Campaign)) {
            return false;
        }
        campaign = (Campaign) o;
        result = campaign.htmlUrl.equals(this.htmlUrl);
        return result;
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, with 0 for a null htmlUrl, so
        // hash-based collections stay consistent with equals.
        return this.htmlUrl == null ? 0 : this.htmlUrl.hashCode();
    }

    @Override
    public String toString() {
        // Renders '[' + formatted validUntil + '-' + campaignType + ']', so campaignType must be
        // non-null here.
        DateTimeFormatterBuilder bld = new DateTimeFormatterBuilder();
        bld
                .c(2)
                .a(":")
                .b(2)
                .a(":")
                .a(2);

        return new StringBuilder()
                .append("[")
                .append(new DateTime(validUntil).a(bld.a()))
                .append("-")
                .append(this.campaignType.toString())
                .append("]")
                .toString();
    }

    public String toStringExtended() {
        // Same layout as toString, but shows validUntilExtended.
        DateTimeFormatterBuilder bld = new DateTimeFormatterBuilder();
        bld
                .c(2)
                .a(":")
                .b(2)
                .a(":")
                .a(2);

        return new StringBuilder()
                .append("[")
                .append(new DateTime(validUntilExtended).a(bld.a()))
                .append("-")
                .append(this.campaignType.toString())
                .append("]")
                .toString();
    }
}
