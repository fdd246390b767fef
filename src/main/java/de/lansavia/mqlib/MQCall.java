/*
 * Declares a final subclass of NCsysStateDevCall2 that adds no members of its own.
 */
package de.lansavia.mqlib;

import de.garrotec.sys.NCsysStateDevCall2;

public final class MQCall extends NCsysStateDevCall2 {

}
