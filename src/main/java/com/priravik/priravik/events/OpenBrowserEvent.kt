package com.priravik.priravik.events

import com.priravik.priravik.model.PromoBanner

/**
 * A link the server asks to open (web socket message "browser").
 */
class OpenBrowserEvent(val banner: PromoBanner, id: String, tag: String) : StringPair(id, tag)
