/*
 * Advertisement of type AdSense that carries no data beyond its type.
 */
package de.lansavia.clevertanken.models.advertisment;

public class AdSense extends Advertisement {

    public AdSense() {
        super(Type.AdSense);
    }

}
