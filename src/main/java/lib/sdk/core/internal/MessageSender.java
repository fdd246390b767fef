package lib.sdk.core.internal;

/**
 * Sends the SDK's messages to its backend through scheduled tasks.
 */
public class MessageSender {
    public final TaskScheduler taskScheduler;

    public MessageSender(TaskScheduler taskScheduler) {
        this.taskScheduler = taskScheduler;
    }
}
