package de.dravozo.command;

/**
 * A status message from the server.
 */
public class Status {

  public static final int INIT = 1;
  public static final int DATALOSS = 2;
  public static final int HEARTBEAT = 3;
  public static final int BYE = 4;

  private final int status;
  private final String msg;

  public Status(int status, String msg) {
    this.status = status;
    this.msg = msg;
  }

  public int getStatus() {
    return status;
  }

  public String getMsg() {
    return msg;
  }
}
