/*
 * Immutable value object holding two consent flags. Equality, hashing and the text form all use
 * both flags, so two instances with the same flags compare equal and hash alike. That lets them be
 * compared by value as state or used as map keys.
 */
package de.lansavia.clevertanken.composables.sidemenu;

public final class AccountConsentState {
    private final boolean hasGoogleConsent;
    private final boolean hasFacebookConsent;

    public AccountConsentState(boolean hasGoogleConsent, boolean hasFacebookConsent) {
        this.hasGoogleConsent = hasGoogleConsent;
        this.hasFacebookConsent = hasFacebookConsent;
    }

    public final boolean getHasFacebookConsent() {
        return this.hasFacebookConsent;
    }

    public final boolean getHasGoogleConsent() {
        return this.hasGoogleConsent;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AccountConsentState)) {
            return false;
        }
        AccountConsentState accountConsentState = (AccountConsentState)other;
        if (this.hasGoogleConsent != accountConsentState.hasGoogleConsent) {
            return false;
        }
        return this.hasFacebookConsent == accountConsentState.hasFacebookConsent;
    }

    @Override
    public int hashCode() {
        int googleHash = Boolean.hashCode(this.hasGoogleConsent);
        int facebookHash = Boolean.hashCode(this.hasFacebookConsent);
        // Combines both flags as googleHash * 31 + facebookHash. Boolean.hashCode gives 1231 for
        // true and 1237 for false, so (true, false) hashes to 1231 * 31 + 1237 = 39398.
        return googleHash * 31 + facebookHash;
    }

    @Override
    public String toString() {
        return "AccountConsentState(hasGoogleConsent=" + this.hasGoogleConsent + ", hasFacebookConsent=" + this.hasFacebookConsent + ")";
    }
}
