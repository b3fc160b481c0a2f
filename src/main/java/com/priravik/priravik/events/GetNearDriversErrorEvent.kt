/*
 * Holds only an id and a tag, both passed unchanged to StringPair.
 */
package com.priravik.priravik.events

class GetNearDriversErrorEvent(id: String,
                               tag: String) : StringPair(id, tag)
