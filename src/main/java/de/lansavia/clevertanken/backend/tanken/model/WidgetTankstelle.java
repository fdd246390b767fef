/*
 * Wraps a station with a fuel-type number and a precomputed campaign flag, under fixed Gson keys.
 */
package de.lansavia.clevertanken.backend.tanken.model;

import com.google.gson.annotations.SerializedName;

public class WidgetTankstelle {
  @SerializedName("tankstelle")
  private Tankstelle tankstelle;
  @SerializedName("spritsorte")
  private int spirtsorte;
  @SerializedName("hasCampaign")
  private boolean hasCampaign;

  public static WidgetTankstelle create(Tankstelle station, int spritsorte, int campaignLimit) {
    WidgetTankstelle result = new WidgetTankstelle();

    result.tankstelle = station;
    // The flag is computed before the campaigns are cleared. The passed station itself, not a
    // copy, loses its campaign list.
    result.hasCampaign = station.getCampaignDisplayList(campaignLimit).size() > 0;
    result.tankstelle.setCampagin(null);
    result.spirtsorte = spritsorte;

    return result;
  }

  public int getSpirtsorte() {
    return spirtsorte;
  }

  public Tankstelle getTankstelle() {
    return tankstelle;
  }

  public boolean isHasCampaign() {
    return hasCampaign;
  }

  public void setTankstelle(Tankstelle tankstelle) {
    this.tankstelle = tankstelle;
  }
}
