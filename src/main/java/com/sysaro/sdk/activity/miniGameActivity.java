/*
 * Plays a mini game bundled in the app's assets inside a WebView, with an image button that closes
 * the activity. onCreate configures the WebView for JavaScript and storage with caching off and
 * attaches a client that keeps links in the view. It then either restores the saved WebView state
 * or loads the bundled index page. The WebView state saved in onSaveInstanceState is what onCreate
 * restores after recreation.
 */
package com.sysaro.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.sysaro.sdk.ui.Res;
import com.sysaro.sdk.utils.webview.WebCtrl;

import java.io.InputStream;

public class miniGameActivity extends Activity {

    /** 小游戏webview */
    private WebView webviewMinigame;

    private ActivityHandler mHandler = null;

    private String TAG = miniGameActivity.class.getSimpleName();

    /** 退出按钮 */
    private ImageView webviewClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Res.getLayout(""));

        webviewMinigame = (WebView) findViewById(Res.getId(""));

        webviewClose = (ImageView) findViewById(Res.getId(""));
        webviewClose.setImageDrawable(
            WebCtrl.getDrawableWithPressed("base_login_btn_clear_pressed.png", "base_login_btn_clear_pressed" +
                ".png"));

        WebSettings settings = this.webviewMinigame.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setLoadsImagesAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webviewMinigame.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webviewMinigame.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Caching is off, so every load fetches resources anew.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // A background color of 0 is fully transparent, letting the layout behind the WebView show
        // through.
        this.webviewMinigame.setBackgroundColor(0);
        // A fixed 100 percent text zoom keeps text at the page's own size.
        settings.setTextZoom(100);
        settings.setBuiltInZoomControls(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        this.webviewMinigame.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Behaves like LoggingWebViewClient: links load in this view, page events are only logged,
        // and SSL errors cancel the load.
        webviewMinigame.setWebViewClient(new WebViewClient() {
            @Override public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                webView.loadUrl(s);
                return true;
            }

            @Override public void onPageStarted(WebView webView, String s, android.graphics.Bitmap bitmap) {
                Log.e("", "onPageStarted");
            }

            @Override public void onPageFinished(WebView webView, String s) {
                Log.e("", "onPageFinished");
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest,
                                        WebResourceError webResourceError) {
                Log.e("", "onReceivedError");
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                sslErrorHandler.cancel();
                Log.e("", "onReceivedSslError");
            }
        });

        // After recreation the saved WebView state, including its history, is restored instead of
        // reloading the start page.
        if (savedInstanceState != null) {
            this.webviewMinigame.restoreState(savedInstanceState);
        } else {
            webviewMinigame.loadUrl("file:///android_asset/minigame/BubbleFish/index.html");
        }

        // The close button finishes the activity through FinishClickListener.
        webviewClose.setOnClickListener(new FinishClickListener(this));

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the WebView's navigation state in the bundle that onCreate later passes to
        // restoreState.
        webviewMinigame.saveState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Reads a UTF-8 text file from the privacy_terms folder in assets and returns its contents; if
     * opening or reading fails, it returns the initial value of readResult. The buffer is sized by
     * available() and filled by a single read call.
     */
    public static String readTxtFile(String txtFileSuffix, Context context) {
        String readResult = "";
        try {
            AssetManager assetManager = context.getResources().getAssets();
            InputStream is = assetManager.open("privacy_terms" + "/" + txtFileSuffix);
            int length = is.available();
            byte[] buffer = new byte[length];
            is.read(buffer);
            readResult = new String(buffer, "utf8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return readResult;
    }

    /**
     * Results from launched activities are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Overridden without calling super, so the back key neither finishes the activity nor
     * navigates the WebView; the close button is the way out.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * New intents delivered to a running instance are ignored, so the current game keeps running.
     */
    @Override
    public void onNewIntent(Intent intent) {
    }

}
