/*
 * Builds an ad container holding a JavaScript-enabled web view. The web view is sized either from
 * the screen and an aspect ratio, or from explicit dp dimensions with a rounded white frame. Every
 * path installs AdViewWebViewClient, AdChromeClient and a JsBridge exposed to page script as
 * gotoAds, then starts loading. The non-interstitial path loads a locally cached file, starts
 * invisible and creates an AdViewHandler, which reads the package-visible fields to resize, show,
 * animate and reload the ad. destroyAd destroys the web view and sets webViewRef and wrapper to
 * null.
 */
package com.rentanix.adlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;
import java.util.Arrays;

public final class AdView extends LinearLayout {

    /**
     * Set by each constructor and set to null by destroyAd; callers reach the web view only
     * through get().
     */
    WeakReference webViewRef = null;
    /**
     * Frame around the web view in the five-argument constructor; stays null in the ratio
     * constructor and becomes null again after destroyAd.
     */
    LinearLayout wrapper = null;
    /**
     * Number of reloads AdViewHandler has done while heightDp is not positive; it stops reloading
     * once this reaches 2.
     */
    int reloadCount = 0;
    /**
     * Set through setHandler and null until then; AdViewHandler sends it message 10 when the ad
     * fails.
     */
    Handler messageHandler;

    String url;
    /**
     * Ad size in dp: computed from pixels in the ratio constructor, taken as given in the
     * five-argument one.
     */
    int widthDp, heightDp;

    /**
     * Height passed to the five-argument constructor, kept unchanged and sent to page script by
     * AdViewHandler message 0; the ratio constructor leaves it 0.
     */
    int initialHeight;
    /**
     * Fade from half opacity and scale from 80%, both over 100 ms around the view's centre,
     * applied when AdViewHandler shows the ad.
     */
    AnimationSet animationSet;

    private String adType;
    private Handler timerHandler;

    /**
     * Multiplies by display density and truncates, e.g. 50 dp at density 2.0 gives 100 px.
     */
    int dpToPx(int dp) { return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()); }


    /**
     * Divides by density and truncates, so 301 px at density 2.0 gives 150 dp and a round trip
     * through dpToPx can lose a pixel.
     */
    private int pxToDp(int d) {
        float s= getResources().getDisplayMetrics().density;
        return (int)(d/s);
    }

    /**
     * The eight floats are x and y radii for the four corners, all 10 px; the null inner shape
     * makes the white fill solid.
     */
    private static ShapeDrawable createRoundedBackground() {
        float[] r = new float[8];

        Arrays.fill(r, 10f);

        RoundRectShape roundRect = new RoundRectShape(r, null, null);
        ShapeDrawable bg = new ShapeDrawable(roundRect);
        bg.getPaint().setColor(Color.WHITE);
        return bg;
    }

    /**
     * Fills the largest widthRatio:heightRatio rectangle that fits the screen with a web view
     * loading url directly from the network, not from the local cache.
     */
    public AdView(final Context context, final String url, int widthRatio, int heightRatio) {
        super(context, null);

        this.url = url;
        setGravity(Gravity.CENTER);

        Animation alphaAni = new AlphaAnimation(0.5f, 1.0f);
        alphaAni.setDuration(100);
        Animation scaleAni = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAni.setDuration(100);
        animationSet = new AnimationSet(false);
        animationSet.addAnimation(alphaAni);
        animationSet.addAnimation(scaleAni);

        // Requires an Activity context; any other Context makes this cast throw
        // ClassCastException.
        Activity ownerAct = (Activity)context;
        Display display = ownerAct.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        // fit the given aspect ratio into the screen
        int r = (int)(((float)width/widthRatio)*heightRatio);
        // Example: a 1080x1920 screen with ratio 16:9 gives r = 1080/16*9 = 607, which fits, so
        // the view is 1080x607; on a 1920x1080 screen with ratio 9:16, r = 1920/9*16 = 3413
        // exceeds 1080, so the width becomes 1080/16*9 = 607.
        if(r <= height) {
            height = r;
        } else {
            r = (int)(((float)height/heightRatio)*widthRatio);
            width = r;
        }

        // The dp values are truncated and may be one less than the exact quotient.
        widthDp = pxToDp(width);
        heightDp = pxToDp(height);
        LayoutParams lp = new android.widget.LinearLayout.LayoutParams(width, height);
        setLayoutParams(lp);

        // Configures a black, scrollbar-free web view with JavaScript on, attaches the
        // AdView-aware clients and the gotoAds bridge, sizes it to the fitted rectangle and starts
        // loading before attaching it.
        webViewRef = new WeakReference(new AdWebView(context));
        ((AdWebView)webViewRef.get()).setBackgroundColor(Color.BLACK);
        ((AdWebView)webViewRef.get()).setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        ((AdWebView)webViewRef.get()).setHorizontalScrollBarEnabled(false);
        ((AdWebView)webViewRef.get()).setVerticalScrollBarEnabled(false);
        ((AdWebView)webViewRef.get()).getSettings().setJavaScriptEnabled(true);
        ((AdWebView)webViewRef.get()).getSettings().setRenderPriority(android.webkit.WebSettings.RenderPriority.HIGH);

        ((AdWebView)webViewRef.get()).setWebViewClient(new AdViewWebViewClient(this, (byte) 0));

        ((AdWebView)webViewRef.get()).setWebChromeClient(new AdChromeClient(this, (byte) 0));
        ((AdWebView)webViewRef.get()).addJavascriptInterface(new JsBridge(this), "gotoAds");
        ((AdWebView)webViewRef.get()).setLayoutParams(new LinearLayout.LayoutParams(width, height));
        ((AdWebView)webViewRef.get()).loadUrl(this.url);

        addView((View) webViewRef.get());
    }


    /**
     * Builds a fixed-size ad of width x height dp by delegating to the private constructor, whose
     * byte argument is not read.
     */
    public AdView(final Context context, String aType, String url, int width, int height)
    {
        this(context, aType, url, width, height, (byte)0);
    }


    /**
     * aType must be non-null because equals is called on it. interstitial loads url directly and
     * shows at once; any other type loads a cached local file and stays invisible until
     * AdViewHandler message 1.
     */
    private AdView(final Context context, String aType, String url, int width, int height, byte n) {
        super(context, null);

        adType = aType;
        this.url = url;
        widthDp = width;
        heightDp = height;
        initialHeight = height;
        setGravity(Gravity.CENTER);

        Animation alphaAni = new AlphaAnimation(0.5f, 1.0f);
        alphaAni.setDuration(100);
        Animation scaleAni = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAni.setDuration(100);
        animationSet = new AnimationSet(false);
        animationSet.addAnimation(alphaAni);
        animationSet.addAnimation(scaleAni);

        if(adType.equals("interstitial")) {
            int w = dpToPx(widthDp);
            int h = dpToPx(heightDp);
            wrapper = new LinearLayout(context);
            // The wrapper is 12 px larger than the centred web view in each dimension, so a 6 px
            // band of the white rounded background shows on each side.
            wrapper.setLayoutParams(new LinearLayout.LayoutParams(w + 12, h + 12));
            wrapper.setGravity(Gravity.CENTER);
            wrapper.setBackgroundDrawable(createRoundedBackground());

            webViewRef = new WeakReference(new AdWebView(context));
            ((AdWebView)webViewRef.get()).setLayoutParams(new LinearLayout.LayoutParams(w, h));
            ((AdWebView) webViewRef.get()).setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            ((AdWebView) webViewRef.get()).getSettings().setJavaScriptEnabled(true);
            ((AdWebView)webViewRef.get()).getSettings().setRenderPriority(android.webkit.WebSettings.RenderPriority.HIGH);

            ((AdWebView)webViewRef.get()).setWebViewClient(new AdViewWebViewClient(this, (byte) 0));

            ((AdWebView)webViewRef.get()).setWebChromeClient(new AdChromeClient(this, (byte) 0));
            ((AdWebView)webViewRef.get()).addJavascriptInterface(new JsBridge(this), "gotoAds");
            ((AdWebView)webViewRef.get()).loadUrl(this.url);

            wrapper.addView((View) webViewRef.get());
            addView(wrapper);

        } else {
            // Here the wrapper matches the web view exactly; AdViewHandler message 1 later
            // enlarges it by 12 px.
            int w = dpToPx(widthDp);
            int h = dpToPx(heightDp);
            wrapper = new LinearLayout(context);
            wrapper.setLayoutParams(new LinearLayout.LayoutParams(w, h));
            wrapper.setGravity(Gravity.CENTER);
            wrapper.setBackgroundDrawable(createRoundedBackground());

            webViewRef = new WeakReference(new AdWebView(context));
            ((AdWebView)webViewRef.get()).setLayoutParams(new LinearLayout.LayoutParams(w, h));
            ((AdWebView) webViewRef.get()).setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            ((AdWebView) webViewRef.get()).getSettings().setJavaScriptEnabled(true);

            ((AdWebView)webViewRef.get()).setWebViewClient(new AdViewWebViewClient(this, (byte) 0));

            ((AdWebView)webViewRef.get()).setWebChromeClient(new AdChromeClient(this, (byte) 0));
            ((AdWebView)webViewRef.get()).addJavascriptInterface(new JsBridge(this), "gotoAds");
            ((AdWebView)webViewRef.get()).loadUrl("file://" + AdlibCore.getInstance().getFilePath(url));

            // Only this path creates an AdViewHandler; the instance is kept in timerHandler.
            timerHandler = new AdViewHandler(this);

            wrapper.addView((View) webViewRef.get());
            addView(wrapper);
            // Stays hidden until AdViewHandler handles message 1.
            setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A second call returns at the first check because webViewRef is null by then.
     */
    public final void destroyAd() {
        if(this.webViewRef == null) return;
        // In the five-argument constructor the web view sits inside wrapper, so this detaches
        // both; in the ratio constructor the web view is a direct child and is removed below.
        removeView(wrapper);
        if( webViewRef.get() != null ) {
            // Destroying WebView
            removeView((View) webViewRef.get());
            ((AdWebView)webViewRef.get()).removeAllViews();
            ((AdWebView)webViewRef.get()).destroy();
            webViewRef.clear();
        }
        wrapper = null;
        webViewRef = null;
    }

    /**
     * AdViewHandler calls this handler without a null check. If it is unset on a failure path, the
     * resulting exception is swallowed there and the CampaignManager failure report is skipped.
     */
    public final void setHandler(Handler handler) {
        messageHandler = handler;
    }
}
