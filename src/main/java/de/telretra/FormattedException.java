/*
 * Exception whose message is built lazily from a prefix, an error code, format arguments and a
 * cause. getMessage, getLocalizedMessage and toString all go through buildMessage, which takes the
 * text from resolveMessage and adds the prefix and cause.
 */
package de.telretra;

public abstract class FormattedException
    extends Exception {
    public interface ErrorCodeProvider {
        public abstract int getCode();
    }

    public final ObjectArray formatter =
        ObjectArray.of(Object.class);
    public String prefix;
    public String cachedMessage;
    public ErrorCodeProvider code;
    public Throwable cause;

    public FormattedException(String prefix,
                              ErrorCodeProvider code, Throwable cause,
                              Object... args) {
        super();
        // The arguments are stored in formatter here and read later by resolveMessage.
        formatter.setAll(args);
        this.prefix = prefix;
        this.code = code;
        this.cause = cause;
    }

    /**
     * The default returns null, which makes resolveMessage fall back to the code and the joined
     * arguments.
     */
    public String formatArgs(Object[] elements) {
        return null;
    }

    /**
     * Prepends "prefix: " when prefix is not empty, and appends the cause on a new line when there
     * is one. For example, prefix "Net", text "timeout" and a cause give "Net: timeout" followed
     * by a line holding the cause's toString. The builder is emptied after each use so it can be
     * reused.
     */
    public final String buildMessage() {
        String ret = resolveMessage();
        StringBuilder msg;
        if (FxTools.isEmptyString(prefix)) {
            msg = null;
        } else {
            msg = new StringBuilder(1000);
            msg.append(prefix).append(": ").append(ret);
            ret = msg.toString();
            msg.setLength(0);
        }
        if (cause != null) {
            if (msg == null) {
                msg = new StringBuilder(1000);
            }
            msg.append(ret);
            // When the text is empty, no newline is added and the cause stands alone.
            if (!FxTools.isEmptyString(ret)) {
                msg.append('\n');
            }
            msg.append(cause);
            ret = msg.toString();
            msg.setLength(0);
        }
        return ret;
    }

    @Override
    public final String getLocalizedMessage() {
        return buildMessage();
    }

    @Override
    public final String getMessage() {
        return buildMessage();
    }

    @Override
    public String toString() {
        return buildMessage();
    }

    /**
     * Resolved once and then cached, so later changes to formatter are not reflected. A non-zero
     * code is first tried as a string resource formatted with the arguments. Any failure there
     * falls through to formatArgs, and then to the code followed by ": " and the joined arguments.
     */
    public final String resolveMessage() {
        String ret;
        if ((ret = cachedMessage) != null) {
            return ret;
        }
        if (code.getCode() != 0) {
            try {
                ret = AppHelper.getApplication().
                    getString(code.getCode(),
                              formatter.toImmutable().toArray());
                cachedMessage = ret;
                return ret;
            } catch (Throwable ignore) {
                // Nothing.
            }
        }
        ret = formatArgs(formatter.toImmutable().toArray());
        if (ret == null) {
            ret = code + ": " + ArrayFormat.join(formatter);
        }
        cachedMessage = ret;
        return ret;
    }
}
