/*
 * Tracks screen state from interactive, on and off events in a shared ProbeRecord, where firstFlag
 * means the screen is on and secondFlag means it is in use. Every event credits the milliseconds
 * since createdAt to a counter for the previous state, bumps an event counter, and then moves
 * createdAt forward. Each change copies firstFlag to ServiceController and queues an asynchronous
 * write to SerialStore. Call init first so that persisted state is loaded before any event
 * arrives.
 */
package de.telretra

import de.ralvenex.data.impl.ScreenSampleData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object ScreenTimeTracker {
    /**
     * In accumulateTime, a gap longer than this credits nothing, although createdAt still moves to
     * now.
     */
    private const val MAX_GAP_MS = 1000 * 60 * 60 * 3 // 3 hours
    lateinit var file : SerialStore
    private var job : Job? = null
    private var state : ProbeRecord = ProbeRecord()

    fun init() {
        file = SerialStore("NCmqScreenCtrl")
        loadState()
    }

    /**
     * Ignored when the screen is already on and in use. Coming from off, the elapsed time goes to
     * metricTwo and typeCode counts a switch-on. Otherwise it goes to metricOne. levelCode counts
     * interactive events.
     */
    fun recordInteractive(now: Long) {
        if (state.firstFlag && state.secondFlag) {
            return
        }

        appendStateDigit(2)

        state.secondFlag = true  // Bildschirm ist wach

        state.levelCode = (state.levelCode + 1).toShort()

        // Zuvor war der Bildschirm nicht aktiv
        if (state.firstFlag == false) {
            state.firstFlag = true  // Bildschirm ist an
            state.typeCode = (state.typeCode + 1).toShort()
            state.metricTwo += (now - state.createdAt)
        } else {
            // Alle Zeiten ab der letzten Aktionen bis jetzt zuordnen
            state.metricOne += (now - state.createdAt)
        }
        state.createdAt = now

        ServiceController.getInstance().setPerformanceEnabled(state.firstFlag)

        scheduleSave()
    }

    /**
     * stateCode counts switch-offs. Time since the last event always goes to metricOne, and also
     * to metricThree if the screen was in use.
     */
    fun recordScreenOff(now: Long) {
        // Bildschirm eh nicht an
        if (!state.firstFlag && !state.secondFlag) {
            return
        }

        appendStateDigit(0)  // Bildschirm ist aus.

        state.firstFlag = false  // Bildschirm ist aus
        state.stateCode = (state.stateCode + 1).toShort()

        // Wenn der Bildschirm zuvor in Benutzung war
        if (state.secondFlag) {
            state.secondFlag = false  // Bildschirm ist nicht von Interessee
            state.metricThree += (now - state.createdAt)
        }

        // Alle Zeiten ab der letzten Aktionen bis jetzt zuordnen
        state.metricOne += (now - state.createdAt)
        state.createdAt = now

        ServiceController.getInstance().setPerformanceEnabled(state.firstFlag)

        scheduleSave()
    }

    /**
     * The digit is appended before the check. When eventComb becomes exactly "021" (interactive,
     * off, on), the event changes nothing else and triggers no save. In the in-use branch
     * createdAt is left unchanged.
     */
    fun recordScreenOn(now: Long) {
        appendStateDigit(1)

        if (state.eventComb == "021") {
            return
        }

        // Wenn der Bildschirm zuvor nicht an war
        if (!state.firstFlag && !state.secondFlag) {
            state.metricTwo += (now - state.createdAt)
            state.createdAt = now
            state.firstFlag = true  // Bildschirm ist an
            state.typeCode = (state.typeCode + 1).toShort()
        }
        // Wenn der Bildschirm an war, aber in Benutzung
        else if (state.firstFlag && state.secondFlag) {
            state.secondFlag = false  // Bildschirm ist nicht von Interessee
            state.metricThree += (now - state.createdAt)
        }

        ServiceController.getInstance().setPerformanceEnabled(state.firstFlag)

        scheduleSave()
    }

    /**
     * persistState rebuilds the record carrying over only the two flags, duration and eventComb,
     * so the counters captured here are not copied into the new record.
     */
    fun takeSnapshot(): ScreenStats {
        val now = System.currentTimeMillis()
        accumulateTime(now)
        val data = ScreenStats(state.typeCode, state.metricOne, state.stateCode, state.metricTwo, state.levelCode, state.metricThree)
        persistState()
        return data
    }

    fun takeReport(): ScreenSampleData {
        val now = System.currentTimeMillis()
        accumulateTime(now)

        // The deltas are measured from the baselines set by the previous report. For example,
        // typeCode 7 with scoreCode 4 reports 3 screen-ons. The baselines then move up to the
        // current totals.
        val snaps = state.typeCode - state.scoreCode
        val active = state.metricOne - state.metricFour

        state.scoreCode = state.typeCode
        state.metricFour = state.metricOne

        scheduleSave()

        return ScreenSampleData(state.firstFlag, state.secondFlag, active, state.metricOne, snaps.toShort())
    }

    /**
     * Example: screen on and in use, createdAt 1000 and now 6000 adds 5000 to both metricThree and
     * metricOne. If the screen is off, the 5000 goes to metricTwo instead.
     */
    fun accumulateTime(now: Long) {
        var timestamp = now
        if (now - state.createdAt > MAX_GAP_MS) {
            timestamp = state.createdAt
        }

        if (state.firstFlag) {
            if (state.secondFlag) {
                state.metricThree += (timestamp - state.createdAt)
            }
            state.metricOne += (timestamp - state.createdAt)
        } else {
            state.metricTwo += (timestamp - state.createdAt)
        }

        state.createdAt = now

        scheduleSave()
    }

    fun loadState() {
        if (!file.exists()) {
            return
        }

        try {
            state = file.read() as ProbeRecord
        } catch (e: Exception) {
            // The fresh ProbeRecord is not assigned, so on a read failure state keeps whatever it
            // held before.
            ProbeRecord()
        } finally {
            // Runs whether or not reading succeeded, so the performance flag always matches the
            // loaded state.
            ServiceController.getInstance().setPerformanceEnabled(state.firstFlag)
        }
    }

    fun persistState() {
        state = ProbeRecord(state.firstFlag, state.secondFlag, state.duration, state.eventComb)
        scheduleSave()
    }

    /**
     * Each write job first joins the previous one, so writes run in call order. The store is
     * created lazily if init has not run.
     */
    fun scheduleSave() {
        val previous = job
        if (!this::file.isInitialized) {
            file = SerialStore("NCmqScreenCtrl")
        }
        job = CoroutineScope(Dispatchers.Default).launch {
            previous?.join()
            file.write(state)
        }
    }

    /**
     * Drops the oldest digit and appends the new one, keeping the length fixed. For example, "102"
     * followed by 1 becomes "021".
     */
    fun appendStateDigit(number: Int) {
        val str = state.eventComb.substring(1)
        state.eventComb = str + number.toString(10)
    }

    fun isScreenOn(): Boolean {
        return state.firstFlag
    }

    fun getScreenOnTime(): Long {
        return state.metricOne
    }
}
