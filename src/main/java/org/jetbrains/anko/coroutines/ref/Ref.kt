package org.jetbrains.anko.coroutines.ref

import java.lang.ref.WeakReference
import java.util.concurrent.CancellationException

/**
 * Simple wrapper around [WeakReference] with single method [invoke].
 */
class Ref<out T : Any> internal constructor(obj: T) {
  /**
   * Holds the object weakly, so this wrapper never keeps it alive after all other references are
   * gone.
   */
  private val weakRef = WeakReference(obj)

  /**
   * Return the referent if it has not been cleared. Cancels coroutine otherwise.
   */
  suspend operator fun invoke(): T = weakRef.get() ?: throw CancellationException()
}
