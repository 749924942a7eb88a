/*
 * Exercises SpacePuzzleActivity under Robolectric: its WebView setup, options menu, loading
 * dialog, offline handling, back key and link routing. start() builds and fully sets up a new
 * activity for each test and grabs the WebViewClient that activity installed, so tests call its
 * page callbacks directly instead of loading real pages. Menu tests go through menu(), which
 * clicks an item and returns the Intent it started. Dialog and toast checks read Robolectric's
 * shadow records of the latest dialog and the toasts shown.
 */
package com.torvovio.spacepuzzle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SpacePuzzleActivityTest {
    /**
     * START is the expected first load and home target, ERROR is what the activity loads on
     * failure, and PAGE is an arbitrary remote URL.
     */
    static final String START = "file:///android_asset/data/index.html";
    static final String ERROR = "file:///android_asset/error.html";
    static final String PAGE = "https://example.org/";

    SpacePuzzleActivity activity;
    WebView web;
    WebViewClient client;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(SpacePuzzleActivity.class).setup().get();
        web = activity.findViewById(R.id.webview01);
        // The client is read after setup so the tests drive the same instance the activity
        // registered on its WebView.
        client = shadowOf(web).getWebViewClient();
    }

    /**
     * Returns null when the item starts nothing, and each call takes the next started Intent, so
     * earlier starts don't leak into later checks.
     */
    Intent menu(int id) {
        shadowOf(activity).clickMenuItem(id);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startLoadsStartPageWithJavaScriptAndBanner() {
        assertEquals(START, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // AdView.loadAd sets a solid background colour, so a ColorDrawable background shows the
        // activity called loadAd during setup.
        assertTrue(activity.findViewById(R.id.adView).getBackground() instanceof ColorDrawable);
        RoboMenu menu = new RoboMenu(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        assertEquals("More apps", menu.findItem(R.id.google).getTitle());
    }

    @Test
    public void homeReloadsStartPageWithoutLoadingDialog() {
        // The first page start never shows a dialog, so it is used up here, and the later START
        // start then shows that home's reload also skips the dialog.
        client.onPageStarted(web, START, null);
        web.loadUrl(PAGE);
        assertNull(menu(R.id.home));
        assertEquals(START, shadowOf(web).getLastLoadedUrl());
        client.onPageStarted(web, START, null);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void moreAppsOpensDeveloperPlayPage() {
        Intent intent = menu(R.id.google);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Developer", intent.getDataString());
    }

    @Test
    public void shareSendsPlayLink() {
        Intent intent = menu(R.id.share);
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.torvovio.spacepuzzle",
                intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void quitFinishes() {
        menu(R.id.quit);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadingDialogShowsAfterFirstPageAndIsDismissedByFinishOrCancel() {
        client.onPageStarted(web, START, null);
        assertNull(ShadowDialog.getLatestDialog());
        // The first start showed nothing, so this second start is the first to show the dialog.
        client.onPageStarted(web, PAGE, null);
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("Loading. Please wait...", shadowOf(dialog).getMessage());
        client.onPageFinished(web, PAGE);
        assertFalse(dialog.isShowing());

        client.onPageStarted(web, PAGE, null);
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second.isShowing());
        ((ProgressDialog) second).getButton(ProgressDialog.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs any work the click posted before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(second.isShowing());
        // Cancelling doesn't stop later page starts from showing the dialog again.
        client.onPageStarted(web, PAGE, null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void offlinePageStartShowsToastAndErrorPage() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the activity treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        client.onPageStarted(web, START, null);
        client.onPageStarted(web, PAGE, null);
        assertEquals("Unable to connect. Make sure you have coverage.", ShadowToast.getTextOfLatestToast());
        assertEquals(ERROR, shadowOf(web).getLastLoadedUrl());
        assertNull(ShadowDialog.getLatestDialog());
        // The count is taken after the error page's own start, so it covers toasts from all three
        // offline starts.
        client.onPageStarted(web, ERROR, null);
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void loadErrorShowsErrorPage() {
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "host", PAGE);
        assertEquals(ERROR, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void backKeyGoesBackInHistoryElseDefault() {
        // With empty history the key is still reported handled, but goBack isn't called.
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, down));
        assertEquals(0, shadowOf(web).getGoBackInvocations());
        // FLAG_START_TRACKING on the event shows the call fell through to default back handling,
        // which starts tracking so key-up can act.
        assertTrue((down.getFlags() & KeyEvent.FLAG_START_TRACKING) != 0);

        // Two history entries let the WebView go back, so the key now calls goBack once and skips
        // default tracking.
        shadowOf(web).pushEntryToHistory(PAGE);
        shadowOf(web).pushEntryToHistory(START);
        down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, down));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(0, down.getFlags() & KeyEvent.FLAG_START_TRACKING);
    }

    @Test
    public void outsideLinksOpenInOtherAppsOthersStayInWebView() {
        // YouTube and Play links are claimed (true) and handed to other apps with ACTION_VIEW on
        // the same URL.
        for (String url : new String[] {"https://www.youtube.com/watch?v=1",
                "https://play.google.com/store/apps/details?id=x"}) {
            assertTrue(client.shouldOverrideUrlLoading(web, url));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(url, intent.getDataString());
        }
        // Any other URL returns false so the WebView loads it itself, and no Intent is started.
        assertFalse(client.shouldOverrideUrlLoading(web, PAGE));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
