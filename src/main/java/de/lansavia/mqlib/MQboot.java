/*
 * Declares a subclass of NCmqBoot that adds no fields, methods or constructors.
 */
package de.lansavia.mqlib;

import de.telretra.NCmqBoot;

public class MQboot extends NCmqBoot {

}
