package com.vallalor.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

/**
 * WebView that hands its page and JS dialog events to one onWebViewClient listener.
 * getCurUrl() keeps the URL last asked to load (or last started), so a failed page can be loaded again.
 */
public class WebView extends android.webkit.WebView {

    private onWebViewClient mListener;
    private WebChromeClient mChromeClient;
    private String curUrl;

    public WebView(Context context) {
        super(context);
        init();
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        super.setWebViewClient(new InnerWebViewClient());
        super.setWebChromeClient(new InnerChromeClient());
    }

    public void setOnWebViewClient(onWebViewClient l) {
        mListener = l;
    }

    /**
     * Keeps the widget's own chrome client installed, so the listener still receives the title and
     * the JS dialogs; the given client gets the title too and the dialogs when no listener is set.
     */
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        mChromeClient = client;
    }

    @Override
    public void loadUrl(String url) {
        curUrl = url;
        super.loadUrl(url);
    }

    public String getCurUrl() {
        return curUrl;
    }

    private class InnerWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
            if (mListener != null) {
                return mListener.shouldOverrideUrlLoading(url);
            }
            return false;
        }

        @Override
        public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
            curUrl = url;
            if (mListener != null) {
                mListener.onPageStarted(url, favicon);
            }
        }

        @Override
        public void onPageFinished(android.webkit.WebView view, String url) {
            if (mListener != null) {
                mListener.onPageFinished(url);
            }
        }

        @Override
        public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
            if (mListener != null) {
                mListener.onLoadFail(failingUrl, description);
            }
        }

        @Override
        public void onReceivedError(android.webkit.WebView view, WebResourceRequest request, WebResourceError error) {
            // Only a failed main frame is a failed page; sub-resource errors are ignored.
            if (request.isForMainFrame()) {
                onReceivedError(view, error.getErrorCode(), String.valueOf(error.getDescription()), request.getUrl().toString());
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, String url) {
            if (mListener != null) {
                return mListener.shouldInterceptRequest(view, url);
            }
            return null;
        }
    }

    private class InnerChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(android.webkit.WebView view, String title) {
            if (mListener != null) {
                mListener.onReceivedTitle(title);
            }
            if (mChromeClient != null) {
                mChromeClient.onReceivedTitle(view, title);
            }
        }

        @Override
        public boolean onJsAlert(android.webkit.WebView view, String url, String message, JsResult result) {
            if (mListener != null) {
                return mListener.onJsAlert(url, message, result);
            }
            if (mChromeClient != null) {
                return mChromeClient.onJsAlert(view, url, message, result);
            }
            return false;
        }

        @Override
        public boolean onJsConfirm(android.webkit.WebView view, String url, String message, JsResult result) {
            if (mListener != null) {
                return mListener.onJsConfirm(url, message, result);
            }
            if (mChromeClient != null) {
                return mChromeClient.onJsConfirm(view, url, message, result);
            }
            return false;
        }

        @Override
        public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            if (mListener != null) {
                return mListener.onJsPrompt(view, url, message, defaultValue, result);
            }
            if (mChromeClient != null) {
                return mChromeClient.onJsPrompt(view, url, message, defaultValue, result);
            }
            return false;
        }
    }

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
