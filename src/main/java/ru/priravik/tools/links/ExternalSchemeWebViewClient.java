/*
 * Routes WebView link clicks on a fixed list of non-web schemes (phone, mail, SMS, MMS and a few
 * custom ones) to an external activity through an ACTION_VIEW intent. Every other URL goes to the
 * default WebViewClient handling.
 */
package ru.priravik.tools.links;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ru.priravik.tools.AppLogger;

/**
 * WebViewClient для обработки ссылок с нестандартной схемой, открывающих по ним активность
 */
public class ExternalSchemeWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("tel:")
            || url.startsWith("mailto:")
            || url.startsWith("sms:")
            || url.startsWith("smsto:")
            || url.startsWith("mms:")
            || url.startsWith("tg:")
            || url.startsWith("maximzakaz:")
            || url.startsWith("taxseedriver:")) {

            // The load counts as handled even when no activity matches, so the WebView never tries
            // to open these schemes itself; the failure is only logged.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                view.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                AppLogger.log(this, "Activity not found");
            }
            return true;
        }

        return super.shouldOverrideUrlLoading(view, url);
    }
}
