/*
 * Static setter that puts the given ChatAnalytics into a ChatActivity's analytics3 field.
 */
package com.priravik.priravik.ui.activities;

import com.priravik.priravik.feature.analytics.ChatAnalytics;

public final class ChatActivityInjector {
  public static void injectAnalytics3(final ChatActivity target, final ChatAnalytics analytics3) {
    target.analytics3 = analytics3;
  }
}
