package de.lansavia.clevertanken.backend;

/**
 * Loads an image into the cache ahead of its use.
 */
public interface IImagePrefetcher {

    void fetch(String url);
}
