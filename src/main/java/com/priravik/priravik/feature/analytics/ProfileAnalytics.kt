package com.priravik.priravik.feature.analytics

/**
 * Analytics of the profile screen, which reports no events of its own.
 */
interface ProfileAnalytics
