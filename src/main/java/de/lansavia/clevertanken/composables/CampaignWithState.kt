/*
 * Pairs a campaign with a flag telling whether it is saved.
 */
package de.lansavia.clevertanken.composables

import de.lansavia.clevertanken.backend.campaign.model.Campaign

data class CampaignWithState(val campaign: Campaign, val isSaved: Boolean)
