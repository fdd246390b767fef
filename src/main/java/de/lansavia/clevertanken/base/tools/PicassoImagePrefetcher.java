/*
 * Asks Picasso to download each URL into its cache without showing it; fetch returns at once while
 * the download runs in the background. One shared instance is created lazily.
 */
package de.lansavia.clevertanken.base.tools;

import com.squareup.picasso.Picasso;

import de.lansavia.clevertanken.backend.IImagePrefetcher;

public class PicassoImagePrefetcher implements IImagePrefetcher {

    private static PicassoImagePrefetcher instance;

    public static PicassoImagePrefetcher getInstance() {
        if (instance == null)
            instance = new PicassoImagePrefetcher();
        return instance;
    }

    @Override
    public void fetch(String url) {
        Picasso.get().load(url).fetch();
    }
}
