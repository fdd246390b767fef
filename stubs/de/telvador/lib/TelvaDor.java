/* Stand-in for the TelvaDor login SDK (its sign-in service can't be reached here): only the members the app calls, under the names it calls them by. */
package de.telvador.lib;

import android.app.Activity;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the user's status (never authenticated here, as no sign-in can be completed) and tells
 * state listeners about changes. A sign-in attempt fails with an IOException.
 */
public class TelvaDor {

    /** Result of a sign-in: a = failure, b = success with the new status. */
    public interface a_2 {
        void a(Throwable exception);

        void b(e_2 status);
    }

    /** Result of a status refresh. */
    public interface c_2 {
        void onSuccess();

        void a(Throwable exception);
    }

    /** Status listener. */
    public interface d_2 {
        void a(e_2 state);
    }

    /** User status. */
    public abstract static class e_2 {
        /** Authenticated; a() tells whether the subscription is active. */
        public static final class a_2 extends e_2 {
            private final boolean active;

            public a_2(boolean active) {
                this.active = active;
            }

            public boolean a() {
                return active;
            }
        }

        /** Not authenticated. */
        public static final class b_2 extends e_2 {
        }

        /** Signed out by the user. */
        public static final class d_2 extends e_2 {
        }
    }

    /** Builder: c = context, b = configuration stream, a = build. */
    public static final class b_2 {
        private Context context;
        private byte[] configuration;

        public b_2 c(Context context) {
            this.context = context.getApplicationContext();
            return this;
        }

        public b_2 b(InputStream input) {
            try (InputStream in = input) {
                configuration = in.readAllBytes();
            } catch (IOException e) {
                throw new IllegalStateException("TelvaDor configuration can't be read", e);
            }
            return this;
        }

        public TelvaDor a() {
            if (context == null || configuration == null) {
                throw new IllegalStateException("TelvaDor needs a context and a configuration");
            }
            return new TelvaDor(context, configuration);
        }
    }

    private final Context context;
    private final byte[] configuration;
    private final List<d_2> listeners = new CopyOnWriteArrayList<>();
    private Activity activity;
    private e_2 status = new e_2.b_2();

    private TelvaDor(Context context, byte[] configuration) {
        this.context = context;
        this.configuration = configuration;
    }

    /** Registers the activity that hosts the sign-in flow. */
    public void v(Activity activity) {
        this.activity = activity;
    }

    /** Starts a sign-in; the sign-in service can't be reached, so it fails. */
    public void j(Context context, a_2 callback) {
        callback.a(new IOException("TelvaDor sign-in service unavailable"));
    }

    /** Refreshes the status; with no sign-in it stays as it is. */
    public void l(Context context, c_2 callback) {
        callback.onSuccess();
        for (d_2 listener : listeners) listener.a(status);
    }

    /** Signs the user out; the listeners get the signed-out status. */
    public void q() {
        status = new e_2.d_2();
        for (d_2 listener : listeners) listener.a(status);
    }

    public e_2 o() {
        return status;
    }

    public void x(d_2 listener) {
        listeners.add(listener);
    }

    public void A(d_2 listener) {
        listeners.remove(listener);
    }
}
