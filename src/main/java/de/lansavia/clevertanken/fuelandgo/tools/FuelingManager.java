/*
 * Holds the State enum, which names the three stages of a fueling session.
 */
package de.lansavia.clevertanken.fuelandgo.tools;

public class FuelingManager {
    public enum State {
        StartFueling,
        FuelingFinished,
        Fueling
    }
}
