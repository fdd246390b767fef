/*
 * Empty class whose Class object ImageService passes to its base service.
 */
package de.lansavia.clevertanken.backend.images

class ImageEndpoint;
