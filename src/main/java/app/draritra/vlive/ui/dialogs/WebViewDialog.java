/*
 * Shows a web page in a full-screen dialog with a title, a close button and a loading bar. The
 * constructor stores the title and URL, inflates the layout, then configures the WebView and
 * starts loading; initUI must run first because initWebView looks up views from the layout it
 * sets. The WebViewClient drives the loading bar: a page start restarts a simulated progress loop,
 * and a page finish jumps the bar to 100 and fades it out. Cancelling the dialog blanks and
 * destroys the WebView.
 */
package app.draritra.vlive.ui.dialogs;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.draritra.R;

import java.util.Random;

public class WebViewDialog extends Dialog {
    public String mTitle;
    public String mUrl;
    public Context mContext;
    public WebView mWebView;

    public WebViewDialog(Context context, String title, String url) {
        super(context);

        mTitle = title;
        mUrl = url;
        mContext = context;

        initUI();
        initWebView();
    }

    /**
     * Fades a view between two alphas; a view fading in from 0 is made visible when the animation
     * starts, and one fading out to 0 is made invisible at the end, so it keeps its space but
     * takes no touches.
     */
    private void alphaAnimation(View view, long duration, float from, float to) {
        view.setAlpha(from);
        view.animate().setDuration(duration).alpha(to).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (from == 0.0f)
                    view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                view.setAlpha(to);
                if (to == 0.0f)
                    view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    private void initUI() {
        // getWindow() can return null, so these window settings are guarded and skipped with a
        // printed trace instead of crashing.
        try {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setDimAmount(1f);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // Must come before setContentView below, because Android rejects window features requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.cr_dialog_webview, null);
        setContentView(rootView);

        TextView titleTv = (TextView) rootView.findViewById(R.id.cr_dialog_webview_title_tv);
        View closeIv = rootView.findViewById(R.id.cr_dialog_webview_close_iv);

        titleTv.setText(mTitle);
        // Uses cancel() rather than dismiss() so the cancel listener set in initWebView runs and
        // tears down the WebView.
        closeIv.setOnClickListener((View view) -> {
            cancel();
        });
    }

    private void initWebView() {
        mWebView = (WebView) findViewById(R.id.cr_dialog_webview_wv);
        ProgressBar loadingProgressbar = (ProgressBar) findViewById(R.id.cr_dialog_webview_loading_pb);

        // Stretches the dialog to the whole screen and adds STATE_HIDDEN to the resize mode set in
        // initUI, keeping the keyboard closed when the dialog opens.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Runs only on cancel, not on a plain dismiss. Loading about:blank first stops the current
        // page before destroy(); afterwards the WebView cannot be used, so a cancelled instance
        // cannot show a page again.
        setOnCancelListener((DialogInterface dialogInterface) -> {
            mWebView.loadUrl("about:blank");
            mWebView.destroy();
        });

        CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        webSettings.setSupportZoom(true);                          //支持缩放
        webSettings.setBuiltInZoomControls(true);                  //启用内置缩放装置
        webSettings.setDisplayZoomControls(false);                  //禁用缩放控件
        webSettings.setDefaultTextEncodingName("UTF-8");           //设置编码
        webSettings.setDomStorageEnabled(true);                    //开启 DOM storage API 功能
        webSettings.setDatabaseEnabled(true);                      //开启 database storage API 功能
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);            //设置缓存模式
        webSettings.setAppCacheEnabled(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        webSettings.setPluginState(WebSettings.PluginState.ON);

        mWebView.setInitialScale(1);
        mWebView.clearHistory();                        //清空`WebView`的浏览历史
        mWebView.clearCache(true);                      //清除缓存
        mWebView.setVerticalScrollBarEnabled(false);    //禁掉垂直滚动条
        mWebView.setHorizontalScrollBarEnabled(false);  //禁掉水平滚动条
        mWebView.setPadding(0, 0, 0, 0);

        mWebView.setWebChromeClient(new WebChromeClient());

        // Simulates progress while a page loads: the value climbs quickly to about 85, then creeps
        // toward 91 and stops until onPageFinished sets 100. Its loadingProgress field lives on
        // between pages and is reset only when the bar reads 100.
        final Runnable updateLoadingViewRunnable = new Runnable() {
            public int loadingProgress = 0;

            @Override
            public void run() {
                // A finished page leaves the bar at 100, so the next page counts from the start.
                if (loadingProgressbar.getProgress() == 100) {
                    loadingProgress = 0;
                }
                loadingProgressbar.setProgress(loadingProgress);

                int delta = new Random().nextInt(3) + 1;

                // Example: at 83 a delta of 2 reaches 85 and ticks again after 100 ms; at 84 the
                // same delta would give 86, so the slow branch runs, raising it to 85 and waiting
                // 1000 ms. In the slow branch only a delta of 2 advances it, one draw in three,
                // and once it passes 90 nothing is reposted, so the loop ends.
                if (loadingProgress + delta <= 85) {
                    loadingProgress += delta;
                    loadingProgressbar.postDelayed(this, 100);
                } else if (loadingProgress <= 90) {
                    if (delta % 2 == 0) {
                        loadingProgress++;
                    }
                    loadingProgressbar.postDelayed(this, 1000);
                }
            }
        };

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);

                // Stops the simulated loop before forcing 100; otherwise a pending tick could
                // write a lower value afterwards.
                loadingProgressbar.removeCallbacks(updateLoadingViewRunnable);
                loadingProgressbar.setProgress(100);
                alphaAnimation(loadingProgressbar, 500, 1f, 0f);

                // Runs a script in the loaded page that writes the inner HTML of its first pre
                // element to the page's JavaScript console.
                webView.loadUrl("javascript:console.log(document.body.getElementsByTagName('pre')[0].innerHTML);");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // Restores alpha and visibility because the fade at the end of the previous page
                // left the bar invisible.
                loadingProgressbar.setAlpha(1f);
                loadingProgressbar.setVisibility(View.VISIBLE);
                // Removing before posting keeps only one progress loop running when pages start in
                // quick succession, such as during redirects.
                loadingProgressbar.removeCallbacks(updateLoadingViewRunnable);
                loadingProgressbar.post(updateLoadingViewRunnable);
            }

            // close the dialog when the default handling takes over the navigation
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                boolean result = super.shouldOverrideUrlLoading(webView, s);

                if (result) {
                    cancel();
                    return true;
                }

                return result;
            }
        });

        mWebView.loadUrl(mUrl);
    }
}
