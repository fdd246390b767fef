/*
 * Serializable record of interaction flags, codes and metrics whose defaults come from
 * AppHelper.isInteractive and the creation time.
 */
package de.telretra

import java.io.Serializable

class ProbeRecord : Serializable {

    constructor()

    /**
     * Property initializers run before this body, so every default still calls isInteractive and
     * the four given values then overwrite their fields.
     */
    constructor(firstFlag: Boolean, secondFlag: Boolean, duration: Long, eventComb: String) {
        this.firstFlag = firstFlag
        this.secondFlag = secondFlag
        this.duration = duration
        this.eventComb = eventComb
    }

    var firstFlag: Boolean = AppHelper.isInteractive()

    var secondFlag: Boolean = AppHelper.isInteractive()

    var typeCode: Short = if (AppHelper.isInteractive()) 1 else 0

    var metricOne: Long = 0

    /**
     * This is the inverse of typeCode and levelCode when the separate isInteractive calls agree.
     */
    var stateCode: Short = if (!AppHelper.isInteractive()) 1 else 0

    var metricTwo: Long = 0

    var metricThree: Long = 0

    var levelCode: Short = if (AppHelper.isInteractive()) 1 else 0

    var createdAt: Long = System.currentTimeMillis()

    var scoreCode: Short = 0

    var metricFour: Long = 0

    var duration: Long = 0

    var eventComb: String = "000"
}
