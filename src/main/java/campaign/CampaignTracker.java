package campaign;

import de.lansavia.clevertanken.backend.campaign.model.GlobalCampaign;
import de.lansavia.clevertanken.base.Drive;
import de.lansavia.clevertanken.base.tools.ListenerHub;

import app.resid.CampaignCallback;
import kotlin.Unit;

import java.util.EnumMap;
import java.util.Map;

/**
 * Keeps the drive that the running campaigns are picked for.
 */
public final class CampaignTracker extends ListenerHub<CampaignCallback> {

    private static final CampaignTracker INSTANCE = new CampaignTracker();

    private Drive drive = Drive.COMBUSTOR;
    private final Map<Drive, GlobalCampaign> globalCampaigns = new EnumMap<>(Drive.class);

    private CampaignTracker() {
    }

    public static CampaignTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void updateDrive(Drive drive) {
        this.drive = drive;
    }

    public synchronized Drive getDrive() {
        return drive;
    }

    /** Drops the campaigns kept for the drive. */
    public synchronized void clearCampaigns(Drive drive) {
        globalCampaigns.remove(drive);
    }

    /** Keeps the global campaign of the drive's latest station list; null removes it. Listeners hear it. */
    public void setGlobalCampaign(Drive drive, GlobalCampaign campaign) {
        synchronized (this) {
            if (campaign == null) {
                globalCampaigns.remove(drive);
            } else {
                globalCampaigns.put(drive, campaign);
            }
        }
        notify(listener -> {
            listener.onCampaign(drive, campaign);
            return Unit.INSTANCE;
        });
    }

    /** The global campaign kept for the drive, or null. */
    public synchronized GlobalCampaign getCampaign(Drive drive) {
        return globalCampaigns.get(drive);
    }
}
