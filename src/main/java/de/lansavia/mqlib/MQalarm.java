/*
 * Declares a subclass of NCmqAlarm that adds no fields, methods or constructors.
 */
package de.lansavia.mqlib;

import de.telretra.NCmqAlarm;

public class MQalarm extends NCmqAlarm {

}
