/*
 * Maps the integer result codes 0, 1 and 2 to named constants and turns an arbitrary object into
 * one of them.
 */
package de.telretra;

public enum ExitCode {
  SUCCESS(0), DROP(1), UNKNOWN(2);

  public final int code;
  public final static ImmutableArray lookup = ImmutableArray.of(values());

  ExitCode(final int code) {
    this.code = code;
  }

  public static ExitCode[] allValues() {
    return new ExitCode[] { SUCCESS, DROP, UNKNOWN };
  }

  public static ExitCode fromObject(final Object o) {
    // A null or non-Integer argument throws inside the try and leaves 2, so it maps to UNKNOWN, as
    // does any integer other than 0 or 1.
    int v = 2;
    try {
      v = ((Integer) o);
    } catch (Exception ignored) {
    }

    switch (v) {
      case 0:
        return SUCCESS;
      case 1:
        return DROP;
    }

    return UNKNOWN;
  }
}
