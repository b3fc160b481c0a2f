package com.priravik.priravik.events

import com.priravik.priravik.model.ServicesDialogData

/**
 * A services dialog the server asks to show (web socket message "service_dialog").
 */
class ServiceDialogEvent(val data: ServicesDialogData, id: String, tag: String) : StringPair(id, tag)
