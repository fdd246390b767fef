/*
 * Small static helpers for reading and writing text files in app storage and reading packaged
 * assets. Failures are logged under TAG and turned into a null, partial or false result instead of
 * exceptions. Readers and writers are always closed in finally blocks, and errors while closing
 * are ignored.
 */
package de.lansavia.clevertanken.base.tools;

import android.content.Context;

import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import app.log.DebugLog;

public abstract class FileUtils {

    private static final String TAG = "u";

    /**
     * Only joins the app's files directory, the subfolder and the file name with "/". Nothing is
     * checked or created on disk.
     */
    public static File resolveFile(Context context, String path, String fileName) {
        String resolvedPath = context.getFilesDir().getPath() + "/" + path + "/" + fileName;
        return new File(resolvedPath);
    }
    
    /**
     * readLine drops line breaks, so an asset holding "a\nb" comes back as "ab". Text is decoded
     * as UTF-8, and null is returned only after a failed open or read.
     */
    public static String readAsset(Context context, String assetName) {
        StringBuilder builder = new StringBuilder();
        BufferedReader in = null;
        try {
            InputStream stream = context.getAssets().open(assetName);
            in = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                builder.append(line);
            }
            return builder.toString();
        } catch (IOException e) {
            DebugLog.error(TAG, "reading failed: " + assetName + " - " + e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
        }
        return null;
    }

    /**
     * Returns null only when the file does not exist. A read error after opening returns whatever
     * was read so far, which may be "". FileReader decodes with the platform default charset.
     */
    public static @Nullable String readFile(File file) {
        
        if (!file.exists()) {
            return null;
        }
        
        StringBuilder builder = new StringBuilder();

        BufferedReader reader = null;
        int count;

        try {
            reader = new BufferedReader(new FileReader(file));
            char[] chars = new char[1024];

            // read returns -1 at the end of the stream, which ends the loop. Each pass appends
            // only the count of characters actually filled in.
            while ((count = reader.read(chars)) > 0) {
                builder.append(chars, 0, count);
            }

            return builder.toString();
        } catch (IOException e) {
            DebugLog.error(TAG, "Cannot read file: " + file.getAbsolutePath());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
        }
        
        return builder.toString();
    }

    /**
     * Creates missing parent folders and the file first, and returns false if either step fails.
     * FileWriter then truncates any existing content, so the file ends up holding exactly value.
     * Any exception while writing also gives false.
     */
    public static boolean writeFile(File file, String value) {

        if (!file.exists()) {
            try {
                file.getParentFile().mkdirs();
                boolean created = file.createNewFile();
                if (!created) {
                    return false;
                }
            } catch (IOException e) {
                DebugLog.error(TAG, "Cannot create file " + file.getAbsolutePath());
                return false;
            }
        }

        BufferedWriter buf = null;

        try {
            buf = new BufferedWriter(new FileWriter(file)); 
            buf.write(value);
            buf.flush();
            return true;
        } catch (Exception e) {
            DebugLog.error(TAG, "Cannot write file " + file.getAbsolutePath());
        } finally {
            if (buf != null) {
                try {
                    buf.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
        }
        
        return false;
    }
    
}
