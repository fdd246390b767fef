/*
 * Final subclass of the NCmqSrvJob JobService that adds no members of its own.
 */
package de.lansavia.mqlib;

import de.telretra.NCmqSrvJob;

public final class MQSvrJobCleverTanken extends NCmqSrvJob {

}
