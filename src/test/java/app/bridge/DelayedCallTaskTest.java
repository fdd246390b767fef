package app.bridge;

import static org.junit.Assert.assertEquals;

import kotlin.Unit;
import org.junit.Test;

/** DelayedCallTask runs its callback on each run and asks not to be rescheduled. */
public class DelayedCallTaskTest {
    @Test
    public void runsCallbackOnce() {
        int[] calls = {0};
        DelayedCallTask task = new DelayedCallTask("ads", true, () -> { calls[0]++; return Unit.INSTANCE; });
        assertEquals(-1L, task.runOnce());
        assertEquals(1, calls[0]);
        assertEquals("ads", task.getName());
    }
}
