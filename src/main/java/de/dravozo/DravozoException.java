package de.dravozo;

/**
 * A protocol error, carrying the status code of the failed command.
 */
public class DravozoException extends Exception {

  private static final long serialVersionUID = 1L;

  private final int status;

  public DravozoException(int status) {
    super("dravoZo status " + status);
    this.status = status;
  }

  public DravozoException(int status, String msg) {
    super(msg);
    this.status = status;
  }

  public int getStatus() {
    return status;
  }
}
