/*
 * Reads text from the app's assets and from input streams. readRevision returns only the first
 * line of the asset git-revision.info, or null when opening or reading it fails. readStream
 * decodes a whole stream as UTF-8 into a String and closes the stream afterwards, even when
 * reading throws.
 */
package app.log;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public abstract class AssetUtils {
    public static String readRevision(Context context) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("git-revision.info")));
            // readLine yields null for an empty asset, and that null is passed back unchanged.
            String revision = reader.readLine();
            reader.close();
            return revision;
        } catch (IOException e) {
        }
        return null;
    }

    public static String readStream(InputStream inputStream) throws IOException {
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            int n;
            // Copies in chunks of up to 1024 chars until read reports -1 at the end of the stream.
            while ((n = reader.read(buffer, 0, 1024)) != -1) {
                writer.write(buffer, 0, n);
                System.out.print("n=" + n);
            }
        } finally {
            inputStream.close();
        }
        return writer.toString();
    }
}
