package com.ixnera.messenger.util;

import android.webkit.WebView;

/**
 * Picks the user agent a web page is opened with.
 */
public class MaskConfigStore {
    // Web messengers that refuse phone browsers open in the page under a desktop browser's agent.
    private static final String DESKTOP_USER_AGENT =
            "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";

    /**
     * "" gives the WebView back its own agent; a page URL gives it the desktop agent.
     */
    public static void applyWebViewConfig(String url, WebView webView) {
        // Passing null brings back the WebView's default agent. A null URL and an empty one are
        // treated alike.
        if (url == null || url.length() == 0) {
            webView.getSettings().setUserAgentString(null);
        } else {
            webView.getSettings().setUserAgentString(DESKTOP_USER_AGENT);
        }
    }
}
