/*
 * Single-method callback that hands an ad placement, a drive and an advertisement to one handler.
 */
package app.resid;

import de.lansavia.clevertanken.backend.ads.model.Advertisement;
import de.lansavia.clevertanken.base.Drive;

public interface AdPlacementCallback
{
    void onAdPlacement(Advertisement.AdPlacement adPlacement, Drive drive, Advertisement advertisement);
}
