/*
 * Checks the in-app web screen opened from the login screen's agreement line. The tests cover the
 * title and URL it loads, how its WebViewClient handles tel: links and back through history, the
 * error layout and its refresh button, and the JavaScript dialogs its WebChromeClient shows. open
 * builds the screen from the intent that login started and fills the shared fields used by every
 * test and by answer. answer finds the latest MaterialDialog, presses one of its buttons and
 * returns the text it showed, so jsDialogs can check both the dialog and what the page receives.
 */
package com.syreria.ui.main;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syreria.AppHarness;
import com.syreria.R;
import com.vallalor.common.widget.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest extends AppHarness {
    private WebActivity web;
    private WebView view;
    private String agreement;

    /** Opens the agreement from the login screen's agreement line. */
    private ActivityController<WebActivity> open() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.lAgreement));
        // The WebActivity is built from the exact intent the login screen started, so it opens
        // with whatever that intent carries.
        ActivityController<WebActivity> c = Robolectric.buildActivity(WebActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        // Runs pending main-looper work before the screen is read.
        shadowOf(Looper.getMainLooper()).idle();
        web = c.get();
        view = web.findViewById(R.id.webView);
        // The agreement is expected from the backend under /agreement.html.
        agreement = backend.baseUrl() + "/agreement.html";
        return c;
    }

    @Test
    public void agreementLoadsDlxy() {
        open();
        assertEquals("白云心事服务端协议", text(web, R.id.tvTitle));
        assertEquals(agreement, shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void telGoesToDialerAndBackWalksHistory() {
        open();
        WebViewClient client = shadowOf(view).getWebViewClient();
        // true means the WebView does not load tel:10086 itself; an ACTION_VIEW intent with that
        // number goes out instead.
        assertTrue(client.shouldOverrideUrlLoading(view, "tel:10086"));
        Intent dial = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        String next = backend.baseUrl() + "/photo/a.png";
        // false for an ordinary page on the backend, so the WebView loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(view, next));
        shadowOf(view).pushEntryToHistory(agreement);
        shadowOf(view).pushEntryToHistory(next);
        // With two entries in history, back goes to the agreement instead of closing the screen.
        web.onBackPressed();
        assertFalse(web.isFinishing());
        assertEquals(agreement, view.getUrl());
        // Now at the first entry, back has no page to return to and finishes the activity.
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    public void failedPageShowsErrorAndRefreshLoadsItAgain() {
        open();
        String page = backend.baseUrl() + "/missing.html";
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onPageStarted(view, page, null);
        // -2 is passed as the error code, together with the description the error layout must
        // show.
        client.onReceivedError(view, -2, "net::ERR_FAILED", page);
        shadowOf(Looper.getMainLooper()).idle();
        View error = web.findViewById(R.id.layoutError);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("net::ERR_FAILED", text(web, R.id.tvError));
        tap(web.findViewById(R.id.butRefresh));
        // A second of looper time lets the reload run before the last loaded URL and the layout
        // are checked.
        shadowOf(Looper.getMainLooper()).idleFor(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(page, shadowOf(view).getLastLoadedUrl());
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void jsDialogsAnswerThePage() {
        ActivityController<WebActivity> c = open();
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        final List<String> answers = new ArrayList<>();
        // Records, for each answered dialog, the boolean result followed by the prompt's text if
        // there is one, so an accepted prompt with "Li" gives "trueLi".
        JsResult.ResultReceiver pageJs = r -> answers.add(r.getResult() + (r instanceof JsPromptResult ? ((JsPromptResult) r).getStringResult() : ""));
        assertTrue(chrome.onJsAlert(view, agreement, "saved", new JsResult(pageJs)));
        assertEquals("saved", answer(DialogAction.POSITIVE, null));
        assertTrue(chrome.onJsConfirm(view, agreement, "sure?", new JsResult(pageJs)));
        answer(DialogAction.POSITIVE, null);
        JsResult refused = new JsResult(pageJs);
        assertTrue(chrome.onJsConfirm(view, agreement, "sure?", refused));
        answer(DialogAction.NEGATIVE, null);
        // The refused confirm is checked through wasCancelled; the list below shows it adds no
        // entry to answers.
        assertTrue(shadowOf(refused).wasCancelled());
        assertTrue(chrome.onJsPrompt(view, agreement, "name?", "", new JsPromptResult(pageJs)));
        ShadowDialog.getLatestDialog().onBackPressed(); // the page waits for an answer: back can't drop it
        assertEquals("name?", answer(DialogAction.POSITIVE, "Li"));
        // Three entries: the alert, the accepted confirm and the prompt.
        assertEquals("[true, true, trueLi]", answers.toString());
        chrome.onJsAlert(view, agreement, "bye", new JsResult(pageJs));
        // The alert is left open while the activity goes through pause, stop and destroy, and it
        // must be dismissed by the end.
        c.pause().stop().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private String answer(DialogAction button, String input) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // input is set only for prompts; alerts and confirms pass null.
        if (input != null) dialog.getInputEditText().setText(input);
        dialog.getActionButton(button).performClick();
        assertFalse(dialog.isShowing());
        // Returns the dialog's content text, which holds the message the page passed.
        return text(dialog.getContentView());
    }
}
