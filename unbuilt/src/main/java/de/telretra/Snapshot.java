package de.telretra;

/**
 * Mutable holder with public fields. Accessors neither validate nor copy. cellType is null until
 * set, and counts and times start at 0.
 */
public class Snapshot {
    public int count1;
    public int count2;
    public int count3;
    public int count4;
    public int count5;
    public Technology cellType;
    public long time;
    public long time2;

    public void setCellType(Technology cellType) {
        this.cellType = cellType;
    }

    public void setCount2(int count2) {
        this.count2 = count2;
    }

    public Technology getCellType() {
        return this.cellType;
    }

    public void setCount4(int count4) {
        this.count4 = count4;
    }

    public int getCount2() {
        return this.count2;
    }

    public int getCount3() {
        return this.count3;
    }

    public int getCount4() {
        return this.count4;
    }

    public int getCount5() {
        return this.count5;
    }

    public int getCount1() {
        return this.count1;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setCount3(int count3) {
        this.count3 = count3;
    }

    public long getTime() {
        return this.time;
    }

    public void setCount5(int count5) {
        this.count5 = count5;
    }

    public void setCount1(int count1) {
        this.count1 = count1;
    }

    public long getTime2() {
        return this.time2;
    }

    public void setTime2(long time2) {
        this.time2 = time2;
    }
}
