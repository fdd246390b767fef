/*
 * Empty abstract class declaring no members and extending only Object.
 */
package de.telretra;

public abstract class ReservedBaseW0 {

}
