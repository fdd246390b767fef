/*
 * Subclasses the activity-recognition IntentService unchanged, inheriting its forwarding of
 * results to ActivityStateMonitor.
 */
package de.lansavia.mqlib;

import de.telretra.NCmqSrvDevAct;

public class MQSrvAct extends NCmqSrvDevAct {

}
