/*
 * Mutable price entry filled from serialized fields: fuel type, price, an is_mts flag, and Joda
 * DateTime stamps for when the price changed and when it was updated. It has plain getters and
 * setters only.
 */
package de.lansavia.clevertanken.base.model;

import org.joda.time.DateTime;

import r7.c_2;

public class Price {
    @c_2("fuel_type")
    private FuelType fuelType;
    @c_2("changed_at")
    private DateTime changedAt;
    @c_2("is_mts")
    private boolean isMts;
    /**
     * Kept as the text received; nothing here parses or validates it.
     */
    @c_2("price")
    private String price;
    @c_2("updated_at")
    private DateTime updatedAt;

    public DateTime getChangedAt() {
        return changedAt;
    }

    public FuelType getFuelType() {
        return fuelType;
    }

    public String getPrice() {
        return price;
    }

    public DateTime getUpdatedAt() {
        return updatedAt;
    }

    public boolean isMts() {
        return isMts;
    }

    public void setChangedAt(DateTime changedAt) {
        this.changedAt = changedAt;
    }

    public void setFuelType(FuelType fuelType) {
        this.fuelType = fuelType;
    }

    public void setIsMts(boolean mts) {
        isMts = mts;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setUpdatedAt(DateTime updatedAt) {
        this.updatedAt = updatedAt;
    }
}
