/*
 * Persists one serialized object per file in the app directory, replacing the whole file on each
 * write and reading it back cast to a requested type. Failures are logged rather than thrown, and
 * reads report them as null.
 */
package de.telretra;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class SerialStore {

  public final File file;

  public SerialStore(final String fileName) {
    super();
    this.file = new File(AppHelper.getAppDir(), fileName);
  }

  /**
   * Deletes the file at construction if it was last modified more than validThresholdMillis ago,
   * so a later read returns null.
   */
  public SerialStore(final String fileName, final long validThresholdMillis) {
    super();
    this.file = new File(AppHelper.getAppDir(), fileName);
    if (exists() && (System.currentTimeMillis() - file.lastModified()) > validThresholdMillis) {
      clear();
    }

  }

  public void clear() {
    file.delete();
  }

  public boolean exists() {
    return this.file.exists();
  }

  public Object read() {
    return readAs(Object.class);
  }

  public void write(final Object o) {
    // A null object leaves any existing file untouched.
    if (o == null) {
      return;
    }

    // Writes on the same instance are serialized.
    synchronized (this) {
      ObjectOutputStream oos = null;

      try {
        oos = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
        oos.writeObject(o);
      } catch (Throwable e) {
        Log2.logError("NCsysHlpSerialData", e);
      } finally {
        FxTools.closeQuietly(oos);
      }
    }
  }

  public <T> T readAs(final Class<T> type) {
    // A missing file yields null without logging.
    if (!file.exists()) {
      return null;
    }
    ObjectInputStream ois = null;
    FileInputStream fis = null;

    try {
      fis = new FileInputStream(file);
      ois = new ObjectInputStream(new BufferedInputStream(fis));
      // A type mismatch makes cast throw, which is logged at info level like other failures; an
      // empty or truncated file ends in the EOFException branch silently, and both fall through to
      // return null.
      return type.cast(ois.readObject());
    } catch (final EOFException eof) {
      // ignore it...
    } catch (Throwable e) {
      Log2.logInfo("NCsysHlpSerialData", e);
    } finally {
      FxTools.closeQuietly(ois);
      FxTools.closeQuietly(fis);
    }

    return null;

  }

}
