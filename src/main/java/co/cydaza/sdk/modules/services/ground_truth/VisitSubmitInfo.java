/*
 * Records one visit submission, made of an id, a name, a visited flag and a creation timestamp. It
 * carries the submission across a Parcel in the order id, name, ts, visited. Equality and hashing
 * use the id alone, so submissions with the same id are duplicates in hash-based collections
 * whatever their flag or time.
 */
package co.cydaza.sdk.modules.services.ground_truth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * For storing visit (entries and exits for visit) submits
 */
public final class VisitSubmitInfo implements Parcelable {
    private final String id;
    private final String name;
    private final long ts;
    private final boolean visited;

    public VisitSubmitInfo(String id,
                           String name,
                           boolean visited) {
        this.id = id;
        this.name = name;
        this.ts = System.currentTimeMillis();
        this.visited = visited;
    }

    /**
     * This constructor is private, so parcelled instances come back only through CREATOR. Its
     * reads must follow writeToParcel's order.
     */
    private VisitSubmitInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        ts = in.readLong();
        visited = in.readByte() != 0;
    }

    public final String getId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    public final long getTs() {
        return ts;
    }

    public final boolean isVisited() {
        return visited;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VisitSubmitInfo that = (VisitSubmitInfo) o;

        // A null id makes this and hashCode throw NullPointerException, and the constructor does
        // not check for it.
        return id.equals(that.id);
    }

    @Override
    public final int hashCode() {
        return id.hashCode();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeLong(ts);
        // The flag is written last as a single byte, 1 or 0, matching the final read in the Parcel
        // constructor.
        dest.writeByte((byte) (visited ? 1 : 0));
    }

    public static final Creator<VisitSubmitInfo> CREATOR = new Creator<VisitSubmitInfo>() {
        @Override
        public final VisitSubmitInfo createFromParcel(Parcel in) {
            return new VisitSubmitInfo(in);
        }

        @Override
        public final VisitSubmitInfo[] newArray(int size) {
            return new VisitSubmitInfo[size];
        }
    };
}
