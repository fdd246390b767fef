package de.dravozo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class provides a way, to send content (messages, files, etc.).<BR>
 * The content data can be given as an <code>byte[]</code> or an <code>InputStream</code>.<BR>
 *
 */
public class ContentStream {

  // contains digital content as bytes, if input has finished
  private byte[] content;

  // Hold info about the type of content.
  private final String contentType;

  // contains the input Stream to get data either from
  private InputStream contentStream;


  /**
   * Constructor
   * @param content Describes the content as <code>byte[]</code>.
   * @param contentType Describes the type of content (MIME).
   */
  public ContentStream(byte[] content, String contentType)
                                   throws IllegalArgumentException  {

    if (content == null) {
      throw(new IllegalArgumentException("The content can not be empty"));
    }

    if (contentType == null) {
      throw(new IllegalArgumentException("The content type can not be empty"));
    }

    // The array is cloned so that later changes to the caller's array do not alter the stored
    // content.
    this.content = (byte[])content.clone();
    this.contentType = contentType;
    this.contentStream = null;

  }

  /**
   * Constructor
   * @param content Describes the content as <code>InputStream</code>. If content
   * is null, an IllegalArgumentException will be thrown.
   * @param contentType Describes the type of content (MIME).
   */
  public ContentStream(InputStream content, String contentType)
                          throws IllegalArgumentException  {

    if (content == null) {
      throw(new IllegalArgumentException("The content stream can not be empty"));
    }

    if (contentType == null) {
      throw(new IllegalArgumentException("The content type can not be empty"));
    }

    this.content = null;
    this.contentType = contentType;
    this.contentStream = content;

  }

  /**
   * Gets the content as <b>byte[]</b>.<br>
   * If the content was set as <b>InputStream</b>, the content is read out
   * automatically.
   * In this case the <b>InputStream</b> gets invalid!
   * @return the content as <b>byte[]</b> or <b>null</b>, if reading was not
   * successful.
   */
  public byte[] getContent() {
    // The first call on a stream-backed instance drains the stream into content and closes it.
    // Later calls return the same cached array without reading again.
    if (content == null) {
      try {
        // 1024 is only the size of each read; content of any length is collected. For example,
        // 2500 bytes take at least three reads of at most 1024 bytes each.
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();

        while(true) {
          int sz = contentStream.read(buffer);
          // read returns -1 at end of stream. A return of 0 is not treated as the end, and the
          // loop continues.
          if (sz < 0)
            break;
          outStream.write(buffer, 0, sz);
        }
        content = outStream.toByteArray();
      } catch (IOException ioe) {
        // reading failed
        try {
          contentStream.close();
        } catch(Exception e) {}
        return null;
      }

      // Close failures are ignored because all bytes are already held in content.
      try {
        contentStream.close();
      } catch(Exception e) {}
      contentStream = null;

    }
    return content;
  }

  /**
   * Gets the content as <b>InputStream</b>.<br />
   * If the original content was sent as <b>byte[]</b>, a new stream over
   * the bytes is returned.<br />
   * If the original content was sent as <b>InputStream</b> and <b>getContent</b>
   * was already called, then the stream over the read bytes is returned.
   * @return the content as <b>InputStream</b>
   */
  public InputStream getContentStream() {

    if (content != null) {
      // Each call returns a fresh stream over the same array, so reading one returned stream does
      // not affect another.
      return (InputStream) (new ByteArrayInputStream(content));
    } else {
      // Before getContent has run, this is the original stream itself. Reading it consumes data
      // that getContent will then no longer see.
      return contentStream;
    }
  }

  /**
   * Get the length of the contents.<br />
   * For stream based data that has not been read yet, -1 is returned.
   * @return The length of the byte array being transferred, or -1 if unknown
   */
  public int getLength() {
    if (content != null) {
      return content.length;
    } else {
      return -1;
    }
  }

  /**
   * Retrieves the description of the content, usually a list of valid
   * MIME types.<br />
   * @return The conent Type as is was set from the constructor call.
   */
  public String getType() {
    return contentType;
  }

}
