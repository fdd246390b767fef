package lib.sdk.core.internal;

/**
 * What the SDK's services get their dependencies from.
 */
public interface ComponentHolder {
}
