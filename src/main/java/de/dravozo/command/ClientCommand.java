package de.dravozo.command;

import de.dravozo.DravozoException;
import de.dravozo.xml.XMLParser;
import de.dravozo.xml.XMLParserException;
import de.dravozo.xml.XMLWriter;

import java.io.IOException;

/**
 * A request to the server, written as &lt;Req id=".."&gt;&lt;Name .../&gt;&lt;/Req&gt; and answered
 * by &lt;Rsp id=".." status=".." msg=".."&gt;body&lt;/Rsp&gt;. Status codes: 0 ok, 1 error, 3 not
 * found, 5 denied, 7 timeout, 12 in progress.
 */
public abstract class ClientCommand {

  public static final int STATUS_OK = 0;
  public static final int STATUS_ERROR = 1;
  public static final int STATUS_NOT_FOUND = 3;
  public static final int STATUS_DENIED = 5;
  public static final int STATUS_TIMEOUT = 7;
  public static final int STATUS_IN_PROGRESS = 12;

  private Integer id;
  private int status = STATUS_ERROR;
  private String msg;
  private long timeSend;
  private CommandCallback callback;

  public Integer getID() {
    return id;
  }

  public void setID(Integer id) {
    this.id = id;
  }

  public boolean isAsync() {
    return callback != null;
  }

  public CommandCallback getCallback() {
    return callback;
  }

  public long getTimeSend() {
    return timeSend;
  }

  public void setTimeSend(long timeSend) {
    this.timeSend = timeSend;
  }

  public int getStatus() {
    return status;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public String getMsg() {
    return msg;
  }

  public void setMsg(String msg) {
    this.msg = msg;
  }

  public void setResponseStatus(String responseStatus) {
    if ("ok".equals(responseStatus)) {
      status = STATUS_OK;
    } else if ("error".equals(responseStatus)) {
      status = STATUS_ERROR;
    } else if ("notFound".equals(responseStatus)) {
      status = STATUS_NOT_FOUND;
    } else if ("denied".equals(responseStatus)) {
      status = STATUS_DENIED;
    } else if ("inProgress".equals(responseStatus)) {
      status = STATUS_IN_PROGRESS;
    } else {
      throw new IllegalArgumentException("Unknown response status: " + responseStatus);
    }
  }

  public String getSignature() {
    return getClass().getSimpleName();
  }

  /** Writes the command element inside &lt;Req&gt;. */
  public abstract void writeXML(XMLWriter writer) throws IOException;

  /**
   * Reads the body of a successful &lt;Rsp&gt;; the parser stands on its start tag and is left on
   * its end tag.
   */
  public void extractDataFromEnvelopeBody(XMLParser parser) throws XMLParserException, IOException {
    parser.skipElement();
  }

  public void executeSync(CommandProcessor processor) throws IOException, DravozoException {
    callback = null;
    processor.executeSyncCommandRequest(this);
  }

  public int executeAsync(CommandProcessor processor, CommandCallback callback) throws IOException {
    this.callback = callback;
    return processor.executeAsyncCommandRequest(this);
  }
}
