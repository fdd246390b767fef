package de.lansavia.clevertanken.base.tools

import java.lang.ref.WeakReference

/**
 * ListenerHub provides generalized functionality for message propagation to an unknown number of
 * listeners of a yet to be determined interface.
 *
 */
open class ListenerHub<T> {

  /**
   * Listeners are held weakly, so a listener with no other strong reference can be collected and
   * then silently stops receiving messages.
   */
  private val listeners: MutableList<WeakReference<T>> = ArrayList()

  fun notify(execute: (T) -> Unit) {
    // Cleared references are skipped here but stay in the list until unregisterListener prunes
    // them.
    for (listener in listeners) {
      // dispatch message to all weakly referenced listeners in the list
      listener.get()?.let { execute(it) }
    }
  }

  /**
   * Registers the listener that will be notified of (sub-)class specific events
   *
   * @param listener listener
   */
  open fun registerListener(listener: T) {
    // to prevent dangling references to the listener, the reference of the listener is
    // wrapped in a weak reference - the user of ListenerHub does not need to unregister
    // listeners!
    listeners.add(WeakReference(listener))
  }

  /**
   * Unregisters the listener that will not be notified anymore about (sub-)class specific events.
   * Note that it is not necessary to unregister a listener since listener references are kept in
   * weak references.
   *
   * @param listener listener
   */
  open fun unregisterListener(listener: T) {
    // already registered listeners will be removed
    val removeListeners: MutableList<WeakReference<T>> = ArrayList<WeakReference<T>>()
    for (actualListener: WeakReference<T> in listeners) {
      // Matches by equals and also prunes every cleared reference.
      if ((actualListener.get() == null) || actualListener.get() == listener) {
        removeListeners.add(actualListener)
      }
    }
    // Removal happens after the loop so the list is not modified while iterating.
    listeners.removeAll(removeListeners)
  }

}
