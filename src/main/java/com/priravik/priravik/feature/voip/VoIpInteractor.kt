package com.priravik.priravik.feature.voip

/** The call controller under the name the application module provides it by. */
typealias VoIpInteractor = VoipCallController
