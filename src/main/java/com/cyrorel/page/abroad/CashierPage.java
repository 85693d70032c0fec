package com.cyrorel.page.abroad;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyrorel.data.DataCache;

/**
 * The coin top-up (cashier) web page at hostCashierAbroadWeb, for the game's account, server and
 * language and billing version.
 */
public class CashierPage extends AbstractEmptyDialogPage {

    /**
     * appendQueryParameter encodes each value. The version is sent as the enum constant's name,
     * and sandbox as "true" or "false".
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataCache cache = DataCache.getInstance();
        String url = Uri.parse(cache.hostParams.hostCashierAbroadWeb).buildUpon()
                .appendQueryParameter("gameId", cache.gameId)
                .appendQueryParameter("accountId", cache.accountId)
                .appendQueryParameter("serverId", cache.serverId)
                .appendQueryParameter("language", cache.language.code)
                .appendQueryParameter("version", cache.version.name())
                .appendQueryParameter("sandbox", String.valueOf(cache.isSandbox))
                .build().toString();
        WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, links clicked in the page would open outside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        setContentView(webView);
    }
}
