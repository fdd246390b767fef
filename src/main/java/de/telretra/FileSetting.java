/*
 * Binds a FileValue to a configuration key, normalising paths loaded from text to canonical form
 * and keeping them in SharedPreferences as strings. The path in file, captured at construction, is
 * the fallback when no preference is stored.
 */
package de.telretra;

import android.content.SharedPreferences;

import java.io.File;
import java.io.IOException;

/**
 * A file setting.
 */
public final class FileSetting extends Preference {

    public File file;
    
    public final boolean required;
    
    public final String defaultPath;

    public final FileValue source;
    
    /**
     * file is read once from the source here and is not updated by later loads.
     */
    public FileSetting(FileValue source, boolean required, Config.Key key, Config registry, String defaultPath) {            
        super(registry, key, 0, source);
        this.source = source;
        this.file = source.getFile();
        this.required = required;
        this.defaultPath = defaultPath;
    }
    
    public static FileSetting create(Config registry, FileValue source, Config.Key key,  boolean required, String defaultPath) {
    	FileSetting result = new FileSetting(source, required, key, registry, defaultPath);
    	result.saveTo(source);
    	return result;
    }
    
    @Override
    public FileValue getStore() {
        return source;
    }

    /**
     * The early return compares the raw new File before normalisation, so a relative path matching
     * a stored canonical path still counts as a change. If canonicalisation throws IOException,
     * the absolute path is used instead.
     */
    @Override
    public void loadValue(String config, boolean notify) {
        File oldFile = source.getFile();
        File newFile = new File(config);
        if (oldFile != null && oldFile.equals(newFile)) return;
        try {
            source.setFile(newFile.getCanonicalFile());
        } catch (IOException e) {
            source.setFile(newFile.getAbsoluteFile());
        }
        if (notify) registry.notifyListeners();
    }
    
    /**
     * The fallback is the path captured at construction, not the current source value.
     */
    @Override
    public void readFrom(SharedPreferences prefs) {
        source.setFile(new java.io.File(prefs.getString(getKey(), file.getAbsolutePath())));
    }
    
    @Override
    public void writeTo(SharedPreferences.Editor prefs) {
        prefs.putString(getKey(), source.asString());
    }

}
