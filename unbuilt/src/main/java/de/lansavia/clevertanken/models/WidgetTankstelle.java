/*
 * Wraps a Tankstelle together with a fuel sort number and a flag that records whether the station
 * had campaign entries. Everything goes through the static create method, which computes the flag
 * before clearing the station's campaign.
 */
package de.lansavia.clevertanken.models;

import de.lansavia.clevertanken.base.model.Tankstelle;

import json.JsonFieldName;

/**
 * wrapper klasse für die tankstellen anzeige im startbildschirm.
 */
public class WidgetTankstelle {

    @JsonFieldName("tankstelle")
    private Tankstelle tankstelle;

    @JsonFieldName("hasCampaign")
    private boolean hasCampaign;

    @JsonFieldName("spritsorte")
    private int spirtsorte;


    /**
     * Reads the campaign list size before calling setCampagin(null), so the flag is kept even
     * though the campaign is cleared on the caller's own Tankstelle object. A null station, or a
     * null campaign list, throws NullPointerException.
     */
    public static WidgetTankstelle create(Tankstelle tankstelle, int spirtsorte) {
        WidgetTankstelle out = new WidgetTankstelle();
        out.tankstelle = tankstelle;
        out.hasCampaign = out.tankstelle.getCampaignDisplayList().size() > 0;
        out.tankstelle.setCampagin(null);
        out.spirtsorte = spirtsorte;
        return out;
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

    /**
     * Replaces the station without recomputing hasCampaign.
     */
    public void setTankstelle(Tankstelle tankstelle) {
        this.tankstelle = tankstelle;
    }
}
