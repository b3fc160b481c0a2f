package ru.priravik.voip

/** The session state under the name the VoIP classes use. */
typealias VoIpSessionState = CallState
