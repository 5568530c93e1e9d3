/*
 * Shows a web page whose address comes in the "url" intent extra, in a WebView with JavaScript,
 * DOM storage and a database enabled and caching off. Loads go through load or reLoad, which post
 * WHAT_CALL_LOAD through runCallFunctionInHandler so that call() performs the loadUrl. A load
 * failure shows an error view whose retry reloads the current address. Page scripts reach the app
 * through a JavaScript object named "AndroidWebView", and their alert, confirm and prompt calls
 * become native dialogs. Back steps through page history first, and on leaving it deletes the
 * WebView databases and the cache folder.
 */
package com.syreria.ui.main;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.afollestad.materialdialogs.MaterialDialog;
import com.vallalor.common.utils.LogUtils;
import com.vallalor.common.utils.Utils;
import com.vallalor.common.widget.WebView;
import com.syreria.R;
import com.syreria.ui.fragment.BaseFragment;
import com.syreria.utils.Constants;
import com.syreria.widget.ScrollSwipeRefreshLayout;

import java.io.File;

/**
 *  web
 */
public class WebActivity extends BaseActivity implements WebView.onWebViewClient, SwipeRefreshLayout.OnRefreshListener{
    private WebView mWebView;
    public final static String TAG_TITLE = "title";
    public final static String TAG_URL = "url";
    public final static String TAG_PROD_ID = "PROD_ID";
    public final static String TAG_DOC_NO = "DOC_NO";
    public final static String TAG_TM_ID = "TM_ID";
    protected ScrollSwipeRefreshLayout mRefreshLayout;
    /**
     * The address read from the intent in onCreate.
     */
    String  strUrl ;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sxp_activity_web);
        strUrl  = getIntent().getStringExtra(TAG_URL);
        // A missing or empty extra leaves the page blank, and load also does nothing while
        // mWebView is unassigned.
        if(!TextUtils.isEmpty(strUrl)){
            load(strUrl);
        }
        setTitle("白云心事服务端协议");
    }

    @Override
    public void findViews(){
        mWebView=(WebView) findViewById(R.id.webView);
        mRefreshLayout=(ScrollSwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
    }

    @Override
    public void addAction(){
        mWebView.setOnWebViewClient(this);
        // LOAD_NO_CACHE makes every load fetch from the network instead of the cache.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Page scripts call window.AndroidWebView.returnHome(...) to close this screen.
        mWebView.addJavascriptInterface(new JsInterface(this), "AndroidWebView");
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        String dbPath = this.getDir("database", Context.MODE_PRIVATE).getPath();
        mWebView.getSettings().setDatabasePath(dbPath);
        mWebView.getSettings().setAppCacheEnabled(false);
        String appCacheDir = this.getDir("cache", Context.MODE_PRIVATE).getPath();
        mWebView.getSettings().setAppCachePath(appCacheDir);
        mWebView.setWebChromeClient(new WebChromeClient());
        // Pull-to-refresh is switched off, so onRefresh runs only if the layout is enabled again.
        mRefreshLayout.setEnabled(false);
        mRefreshLayout.setOnRefreshListener(this);
        // A wide viewport with overview mode lays the page out to fit the screen width.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
    }

    @Override
    public BaseFragment getFragment(){
        return null;
    }

    @Override
    public void onClick(View v){
        // Only a fast-click guard; no view is handled here.
        if(Utils.isFastClick())  return;
    }

    @Override
    public void onBackPressed() {
        // goBack steps back in page history when it can. Only when there is no history does the
        // activity close and wipe the stored web data.
        if (!goBack()) {
            super.onBackPressed();
            deleteDatabase("WebView.db");
            deleteDatabase("WebViewCache.db");
            mWebView.clearHistory();
            mWebView.clearFormData();
            delete(getCacheDir());
        }
    }

    /**
     * Deletes a file, or a folder with all that it holds (File.delete alone refuses a folder that
     * isn't empty).
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        // Children are deleted first, depth first, so each folder is empty by the time its own
        // delete runs; listFiles returns null for a plain file, which ends the recursion.
        if (children != null) for (File child : children) delete(child);
        file.delete();
    }

    public boolean goBack() {
        boolean result = false;
        if (mWebView.canGoBack()) {
            result = true;
            mWebView.goBack();

        }
        return result;
    }

    @Override
    public void onReceivedTitle(String title) {
    }

    @Override
    public void call(int id, Object... args){
        if(id == Constants.WHAT_CALL_REFRESHDONE){
            // Stops the refresh spinner.
            mRefreshLayout.setRefreshing(false);
        }else if(id == Constants.WHAT_CALL_LOAD){
            // args[0] is the URL passed in by load or reLoad.
            mWebView.loadUrl(String.valueOf(args[0]));
            closeAllLayout();
        }

    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        if (url.startsWith("tel:")){
            startActivityURL(url);
            return true;
        }else  if (url.startsWith("intent://tuandeal")){
            startActivityURL(url);
            return true;
        }
        return false;
    }

    private  void startActivityURL(String url){
        // If starting the activity throws, for example because no app handles the URL, the
        // exception is dropped and the tap does nothing.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }catch (Exception e){

        }
    }

    @Override
    public void onPageFinished(String url) {
        mRefreshLayout.setRefreshing(false);
        if(TextUtils.isEmpty(url)){

        }
    }




    @Override
    public boolean onJsAlert(String url, String message, JsResult result) {
        // The page's script waits until the result is confirmed or cancelled. The dialog therefore
        // can't be cancelled and ends only through its button, which confirms.
        tempDialog = new AlertDialogWrapper.Builder(this)
                .setTitle("温馨提示")
                .setMessage(message)
                .autoDismiss(false)
                .setCancelable(false)
                .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                        dialog.dismiss();
                    }
                })
                .show();
        return true;
    }

    @Override
    public boolean onJsConfirm(String url, String message, final JsResult result) {
        // Under the same blocking rule, the dialog's only exits are its two buttons, which cancel
        // or confirm the result.
        tempDialog = new AlertDialogWrapper.Builder(this)
                .setTitle("温馨提示")
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                        dialog.dismiss();
                    }
                })
                .show();
        return true;
    }

    @Override
    public boolean onJsPrompt(android.webkit.WebView view, String url, final String message, final String defaultValue, final JsPromptResult result) {
        // The prompt has only a positive button, so the page always gets a value back: the typed
        // text, or its own default if left unchanged.
        tempDialog = new MaterialDialog.Builder(this)
                .title("请输入")
                .content(message)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .positiveText("确定")
                .autoDismiss(false)
                .cancelable(false)
                .input("输入关键字", defaultValue, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        result.confirm(String.valueOf(input));
                        dialog.dismiss();
                    }
                })
                .show();
        return true;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, String url) {
        // Returning null lets the WebView fetch every request itself.
        return null;
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
    }

    @Override
    public void onLoadFail(String url, String msg) {
        LogUtils.debug(this,msg+url);
        // Stops the refresh spinner through call(), then shows the error with a retry that reloads
        // the current address.
        runCallFunctionInHandler(Constants.WHAT_CALL_REFRESHDONE);
        showError(msg, new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(Utils.isFastClick()){
                    return;
                }else{
                    reLoad();
                }

            }
        });

    }


    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the current address.
        reLoad();
    }

    class JsInterface {
        private Context mContext;

        public JsInterface(Context context) {
            this.mContext = context;
        }

        @JavascriptInterface
        public void returnHome(final String msg) {
            // The message argument is ignored.
            finish();
        }
    }

    public void load(String url){
        // Posts the load instead of calling loadUrl here, and ignores a null view or an empty URL.
        if(mWebView!=null&&(!TextUtils.isEmpty(url))){
            runCallFunctionInHandler(Constants.WHAT_CALL_LOAD, url);
        }
    }

    public void reLoad(){
        // Reloads whatever address the WebView reports as current, through the same path as load.
        if(mWebView!=null)
        runCallFunctionInHandler(Constants.WHAT_CALL_LOAD, mWebView.getCurUrl());
    }
}
