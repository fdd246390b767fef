// Stand-in for the MirrorLink Common API (AIDL, not on any registry): the head unit's notification service.
// Members the app uses.
package com.mirrorlink.android.commonapi;

import android.net.Uri;
import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface INotificationManager extends IInterface {

    boolean getNotificationEnabled() throws RemoteException;

    void setNotificationSupported(boolean supported) throws RemoteException;

    /** Shows a notification on the head unit; the id it got, or -1. */
    int sendClientNotification(String title, String body, Uri iconUrl, List<Bundle> actionList) throws RemoteException;

    /** The app's listener no longer gets the notification state. */
    void unregister() throws RemoteException;
}
