/*
 * Two probe protocols, ICMP and TLS, with a shared immutable list and a copy method.
 */
package de.telretra;

public enum ProbeProtocol {
    /**
     * Ping
     */
    ICMP,
    TLS;

    public static final ImmutableArray all = ImmutableArray.of(values());

    /**
     * @return Kopie aller möglichen Werte
     */
    public static ProbeProtocol[] copyValues() {
        return new ProbeProtocol[] {
                ICMP,
                TLS
        };
    }
}
