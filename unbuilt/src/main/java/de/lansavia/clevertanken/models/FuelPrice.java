/*
 * Carries one fuel price from JSON, with the price and report time kept as strings. Equality and
 * hashing use only the report time and fuel type, so two entries for the same type reported at the
 * same time count as one even if price or isMts differ.
 */
package de.lansavia.clevertanken.models;

import de.lansavia.clevertanken.base.model.FuelType;

import json.JsonFieldName;

public class FuelPrice {
   @JsonFieldName("price")
   String price;

   @JsonFieldName("reported_at")
   String reportedAt;

   @JsonFieldName("is_mts")
   boolean isMts;

   @JsonFieldName("fuel_type")
   FuelType fuelType;

   public FuelType getFuelType() {
      return fuelType;
   }

   public String getPrice() {
      return price;
   }

   public String getReportedAt() {
      return reportedAt;
   }

   public boolean isMts() {
      return isMts;
   }

   @Override
   public int hashCode() {
      // Combines the same two fields that equals compares with the usual 31 multiplier, and a null
      // field counts as 0.
      int result = reportedAt != null ? reportedAt.hashCode() : 0;
      result = 31 * result + (fuelType != null ? fuelType.hashCode() : 0);
      return result;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) return true;
      if (obj == null || getClass() != obj.getClass()) return false;

      FuelPrice fuelPrice = (FuelPrice) obj;

      if (reportedAt != null ? !reportedAt.equals(fuelPrice.reportedAt) : fuelPrice.reportedAt != null) {
         return false;
      }
      return !(fuelType != null ? !fuelType.equals(fuelPrice.fuelType) : fuelPrice.fuelType != null);

   }
}
