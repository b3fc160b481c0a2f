package org.jetbrains.anko.coroutines.ref

/**
 * Create a [Ref] instance out of this reference.
 */
fun <T : Any> T.asReference() = Ref(this)
