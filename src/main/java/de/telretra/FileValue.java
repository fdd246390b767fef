/*
 * Holds a selected File that defaults to the application cache directory: parseValue and setFile
 * substitute it for null input, and getFile and asString fill it in first if the field is still
 * null.
 */
package de.telretra;

import java.io.File;

public final class FileValue extends SelectionBase
{
    public File file;

    /**
     * Null is accepted here; the default is applied lazily on the first read.
     */
    public FileValue( File f )
    {
        file = f;
    }

    @Override
    public void parseValue( String str )
    {
        file = str == null ? FxaApplication.getCacheDirectory() : new File( str );
    }

    public final void ensureFile()
    {
        if( file == null ) file = FxaApplication.getCacheDirectory();
    }

    /**
     * The selected file.
     */
    public File getFile()
    {
        ensureFile();
        return file;
    }

    @Override
    public String toString()
    {
        return asString();
    }

    @Override
    public String asString()
    {
        ensureFile();
        return file.getAbsolutePath();
    }

    public void setFile( File value )
    {
        file = value == null ? FxaApplication.getCacheDirectory() : value;
    }
}
