package com.priravik.priravik.events

import com.priravik.priravik.domain.ride.PayDialog

/**
 * A services dialog the server asks to show (web socket message "service_dialog").
 */
class ServiceDialogEvent(val data: PayDialog, id: String, tag: String) : StringPair(id, tag)
