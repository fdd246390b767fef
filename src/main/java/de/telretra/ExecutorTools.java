/*
 * Builds named thread pools and runs delayed jobs on one shared scheduler that is created on first
 * use. Each pool built here except the scheduler gets its threads from NamedThreadFactory. That
 * factory numbers threads per prefix and makes them non-daemon at normal priority. It also
 * attaches a LoggingExceptionHandler, so uncaught failures are logged with the prefix and thread
 * number. schedule wraps each task so its exceptions are logged under the caller's tag.
 */
package de.telretra;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ExecutorTools {

    /**
     * True when assertions are off for this class; the guard checks below then short-circuit and
     * never throw.
     */
    private static final boolean assertionsDisabled = !ExecutorTools.class.desiredAssertionStatus();
    public static ScheduledExecutorService scheduler;


    public static void schedule(long delay, final String tag, final Runnable task){
        if (!assertionsDisabled && delay < 0L) {
            throw new AssertionError();
        }
        if (!assertionsDisabled && FxTools.hasNoWhitespace(tag)) {
            throw new AssertionError();
        }
        if (!assertionsDisabled && task == null) {
            throw new AssertionError();
        }

        // Every Throwable is caught and logged with the tag; otherwise the scheduler would keep it
        // only in the returned future, which is discarded here.
        Runnable lambda = new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Throwable throwable) {
                    Log2.logError("FXexecutorTools", "Task %s: %s!", new Object[]{tag, FxTools.describeThrowable(throwable)});
                }
            }
        };
        // The delay is in milliseconds; getScheduler creates the shared pool on first use.
        getScheduler().schedule(lambda, delay, TimeUnit.MILLISECONDS);

    }

    public static ThreadPoolExecutor newDefaultDiscardingExecutor(String name) {
        return newDiscardingExecutor(name, true);
    }

    /**
     * Synchronized so that concurrent first callers create a single pool of five core threads, all
     * named FXexecutorTools.
     */
    public synchronized static ScheduledExecutorService initScheduler() {
        if (scheduler == null) {
            scheduler = Executors.newScheduledThreadPool(5, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    return new Thread(runnable, "FXexecutorTools");
                }
            });
        }
        return scheduler;
    }



    // Single worker with a one-slot queue; further tasks are dropped.
    public static ThreadPoolExecutor newDiscardingExecutor(String name, boolean timeOutAllowed) {
        // With one thread and a queue of capacity 1, submitting A, B and C while A is still
        // running queues B and silently drops C.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 60000L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(1), NamedThreadFactory.create(name), new ThreadPoolExecutor.DiscardPolicy());
        // When allowed, the single worker exits after 60 seconds idle and a new one is created for
        // the next task.
        executor.allowCoreThreadTimeOut(timeOutAllowed);
        return executor;
    }

    public static ExecutorService newCachedExecutor(String name) {
        return Executors.newCachedThreadPool(NamedThreadFactory.create(name));
    }



    public static ExecutorService newFixedExecutor(String name, int size) {
        // The unbounded queue never rejects for capacity; beyond size running tasks, further ones
        // wait, and idle core threads exit after 60 seconds.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(size, size, 60000L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(), NamedThreadFactory.create(name));
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    public static ScheduledExecutorService getScheduler() {
        // The unsynchronized read is a fast path; the null case goes through the synchronized
        // initScheduler.
        return scheduler == null ? initScheduler() : scheduler;
    }

    public static final class LoggingExceptionHandler implements Thread.UncaughtExceptionHandler {
        public final String tag;
        public final int threadId;

        public LoggingExceptionHandler(String tag, int threadId) {
            this.tag = tag;
            this.threadId = threadId;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            // Logs the full stack trace with the factory prefix and the per-factory thread number.
            Log2.logError(this.tag, "Thread [%d]: %s", new Object[]{this.threadId, FxTools.stackTraceToString(throwable)});
        }
    }

    public static final class NamedThreadFactory implements ThreadFactory {
        private static final boolean assertionsDisabled = !NamedThreadFactory.class.desiredAssertionStatus();
        public final ThreadGroup group;
        public final String namePrefix;
        public final AtomicInteger threadNumber;

        public NamedThreadFactory(String namePrefix) {
            SecurityManager s = System.getSecurityManager();
            // With a security manager installed its thread group is used, otherwise the group of
            // the thread creating the factory.
            this.group = s == null ? Thread.currentThread().getThreadGroup() : s.getThreadGroup();
            this.namePrefix = namePrefix;
            this.threadNumber = new AtomicInteger(1);
        }

        public static ThreadFactory create(String namePrefix) {
            if (!assertionsDisabled && FxTools.isEmptyString(namePrefix)) {
                throw new AssertionError();
            } else {
                return new NamedThreadFactory(namePrefix);
            }
        }

        @Override
        public Thread newThread(Runnable runnable) {
            // Numbers start at 1 for each factory, so prefix io yields io-1, io-2 and so on.
            int threadId = this.threadNumber.getAndIncrement();
            Thread result = new Thread(this.group, runnable, this.namePrefix + "-" + threadId, 0L);
            // New threads inherit daemon status and priority from the creating thread; both are
            // reset so every pool thread is non-daemon at normal priority.
            if (result.isDaemon()) {
                result.setDaemon(false);
            }

            if (result.getPriority() != Thread.NORM_PRIORITY) {
                result.setPriority(Thread.NORM_PRIORITY);
            }

            result.setUncaughtExceptionHandler(new ExecutorTools.LoggingExceptionHandler(this.namePrefix, threadId));
            return result;
        }
    }
}
