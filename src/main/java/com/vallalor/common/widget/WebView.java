/*
 * Extends android.webkit.WebView so that every page event and JS dialog goes to one
 * onWebViewClient. The constructor installs private WebViewClient and WebChromeClient subclasses
 * that forward each event. setWebChromeClient is overridden to do nothing, so the forwarding
 * chrome client cannot be replaced. curUrl is set both by loadUrl and by onPageStarted. Each
 * forwarder calls mListener directly, so setOnWebViewClient must be called before the first load.
 * A later setWebViewClient call, which is not overridden, would replace the page forwarder.
 */
package com.vallalor.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

/**
 * WebView that hands its page and JS dialog events to one onWebViewClient listener.
 * getCurUrl() keeps the URL last asked to load (or last started), so a failed page can be loaded again.
 */
public class WebView extends android.webkit.WebView {

    /**
     * Only one listener is kept; setting another one replaces it.
     */
    private onWebViewClient mListener;
    private String curUrl;

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setWebViewClient(new InnerWebViewClient());
        // super is needed here, because this class's own setWebChromeClient does nothing and would
        // install no chrome client.
        super.setWebChromeClient(new InnerChromeClient());
    }

    public void setOnWebViewClient(onWebViewClient l) {
        mListener = l;
    }

    /**
     * The widget's own chrome client stays, so the listener still gets the title and the JS
     * dialogs; the client given (WebActivity's plain WebChromeClient) would add nothing.
     */
    @Override
    public void setWebChromeClient(WebChromeClient client) {
    }

    @Override
    public void loadUrl(String url) {
        // Set before loading, so getCurUrl already returns the new address even if the load fails
        // before any page starts. The value is null until the first load.
        curUrl = url;
        super.loadUrl(url);
    }

    public String getCurUrl() {
        return curUrl;
    }

    private class InnerWebViewClient extends WebViewClient {

        /**
         * true tells the WebView not to load the URL itself; false lets it navigate.
         */
        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
            return mListener.shouldOverrideUrlLoading(url);
        }

        @Override
        public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
            // Also follows navigations the page starts itself, such as a tapped link.
            curUrl = url;
            mListener.onPageStarted(url, favicon);
        }

        @Override
        public void onPageFinished(android.webkit.WebView view, String url) {
            mListener.onPageFinished(url);
        }

        /**
         * Failed main frames only: WebViewClient's onReceivedError(view, request, error) hands
         * those here and drops the sub-resource errors.
         */
        @Override
        public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
            mListener.onLoadFail(failingUrl, description);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, String url) {
            // WebView calls this off the main thread. A null result lets the request load
            // normally.
            return mListener.shouldInterceptRequest(view, url);
        }
    }

    private class InnerChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(android.webkit.WebView view, String title) {
            mListener.onReceivedTitle(title);
        }

        @Override
        public boolean onJsAlert(android.webkit.WebView view, String url, String message, JsResult result) {
            // Returning true means the listener shows its own dialog and must call
            // result.confirm() or cancel(). false shows the default dialog.
            return mListener.onJsAlert(url, message, result);
        }

        @Override
        public boolean onJsConfirm(android.webkit.WebView view, String url, String message, JsResult result) {
            return mListener.onJsConfirm(url, message, result);
        }

        @Override
        public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return mListener.onJsPrompt(view, url, message, defaultValue, result);
        }
    }

    /**
     * Every forwarder calls one of these methods, so an implementation must handle all nine.
     */
    public interface onWebViewClient {
        void onReceivedTitle(String title);

        boolean shouldOverrideUrlLoading(String url);

        void onPageStarted(String url, Bitmap favicon);

        void onPageFinished(String url);

        void onLoadFail(String url, String msg);

        boolean onJsAlert(String url, String message, JsResult result);

        boolean onJsConfirm(String url, String message, JsResult result);

        boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue, JsPromptResult result);

        WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, String url);
    }
}
