package com.google.android.gms.maps.standin;

// Stand-in for the Google Maps renderer (the Play services module that MapsInitializer loads), which
// can't run under Robolectric: it answers the bitmap-descriptor calls of BitmapDescriptorFactory by
// wrapping the given bitmap, asset, file or resource, so marker options can be built without a map.

import android.graphics.Bitmap;
import android.os.IBinder;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzi;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.PinConfig;

public final class MapRendererStandIn implements zzi {

    private MapRendererStandIn() {
    }

    /** Puts the stand-in where MapsInitializer would put the renderer's descriptor factory. */
    public static void install() {
        BitmapDescriptorFactory.zza(new MapRendererStandIn());
    }

    /** The bitmap a descriptor made from a bitmap holds. */
    public static Bitmap bitmapOf(com.google.android.gms.maps.model.BitmapDescriptor descriptor) {
        Object held = ObjectWrapper.unwrap(descriptor.zza());
        return held instanceof Bitmap ? (Bitmap) held : null;
    }

    @Override public IObjectWrapper zzd() { return ObjectWrapper.wrap("default"); }
    @Override public IObjectWrapper zze(float hue) { return ObjectWrapper.wrap(hue); }
    @Override public IObjectWrapper zzf(String asset) { return ObjectWrapper.wrap(asset); }
    @Override public IObjectWrapper zzg(Bitmap bitmap) { return ObjectWrapper.wrap(bitmap); }
    @Override public IObjectWrapper zzh(String file) { return ObjectWrapper.wrap(file); }
    @Override public IObjectWrapper zzi(String path) { return ObjectWrapper.wrap(path); }
    @Override public IObjectWrapper zzj(PinConfig pin) { return ObjectWrapper.wrap(pin); }
    @Override public IObjectWrapper zzk(int resource) { return ObjectWrapper.wrap(resource); }
    @Override public IBinder asBinder() { return null; }
}
