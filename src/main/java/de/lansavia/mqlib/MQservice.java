/*
 * Subclasses the NCmqSrvMgr foreground service unchanged, inheriting its start, dispatch and stop
 * behaviour.
 */
package de.lansavia.mqlib;

import de.telretra.NCmqSrvMgr;

public class MQservice extends NCmqSrvMgr {

}
