package campaign;

import de.lansavia.clevertanken.base.Drive;

/**
 * Keeps the drive that the running campaigns are picked for.
 */
public final class CampaignTracker {

    private static final CampaignTracker INSTANCE = new CampaignTracker();

    private Drive drive = Drive.COMBUSTOR;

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
}
