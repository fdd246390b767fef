/*
 * Holds one auth state that can be read, replaced or cleared.
 */
package de.telvador.lib;

import net.openid.appauth.c_2;

public interface AuthStateStore {

    c_2 getAuthState();

    void setAuthState(c_2 authState);

    void clearAuthState();
}
