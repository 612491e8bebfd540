/*
 * Builds and shows a dialog that holds a web page, with its title and colors taken from an
 * InAppConfig read either from shared preferences or from JSON. attach replaces any earlier
 * dialog, sizes the window to 90% of the screen width with a 16:9 page under a header, and makes
 * both close and cancel blank the page. The dialog is shown either right after loading starts
 * (loadInline) or once the first page finishes. Link navigation goes through handleUrl, which uses
 * the caller's client or, when there is none, a default one.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mixerboxlabs.commonlib.FocusableWebView;

import org.json.JSONObject;

import lanmevia.mb32k.R;

public class HtmlInAppDialog extends DialogHolder {

	public final InAppConfig config;

	public HtmlInAppDialog(InAppConfig config) {
		this.config = config;
	}

	public static boolean handleUrl(HtmlInAppDialog htmlInAppDialog,
	                                Activity activity,
	                                CommonLib.IaaWebViewClient client,
	                                WebView webView,
	                                String url) {
		boolean handled;
		if (client != null) {
			handled = client.handleUrl(activity, webView, url);
		} else {
			if (url.contains("market://")) {
				htmlInAppDialog.dismissDialog();
			}
			CommonLib.IaaWebViewClient defaultClient = new CommonLib.IaaWebViewClient();
			handled = defaultClient.handleUrl(activity, webView, url);
		}
		return handled;
	}

	@Override
	public void attach(final Context context, final CommonLib.IaaWebViewClient client ) {

		final String url = config.url;
		final String title = config.title;
		final boolean loadInline = config.loadInline;
		// The context must be an Activity, or this cast throws ClassCastException.
		final Activity activity = (Activity) context;

		dismissDialog();
		dialog = new Dialog(activity);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(LayoutIds.html_iaa_dialog);

		// Without a window nothing can be sized or shown, so attach returns with the dialog
		// created but never shown.
		if (dialog.getWindow() == null) {
			return;
		}

		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


		WindowManager window = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		Point size = null;
		// A missing window service gives a 0x0 size, which the check below turns into an early
		// return.
		if (window == null) {
			size = new Point(0, 0);
		} else {
			Display display = window.getDefaultDisplay();
			Point point = new Point();
			display.getSize(point);

			int statusBarHeight = 0;
			// The status bar height comes from the platform dimen resource; if the lookup finds
			// nothing it stays 0.
			int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0) {
				statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
			}

			int margin = (int) CommonLib.dpToPx(8.0f, activity);
			float ratio = 1.777778F;//16/9

			int headerHeight = activity.getResources().getDimensionPixelSize(DimenIds.iaa_webview_dialog_cancel_height);
			int screenHeight = point.y - statusBarHeight - margin;
			int width = point.x * 90 / 100;
			int height = (int) (width * ratio) + headerHeight;
			// Example: a 1080x1920 screen with a 63px status bar, 24px margin and 120px header
			// gives width 972 and height 1728+120 = 1848, over the 1833 limit, so height becomes
			// 1833 and width (1833-120)/1.777778 = 963.
			if (height > screenHeight) {
				height = screenHeight;
				width = (int) ((height - headerHeight) / ratio);
			}
			size = new Point(width, height);
		}

		// Skips the dialog if either side came out zero, as when the window service was missing.
		if (size.x == 0 || size.y == 0) {
			return;
		}
		dialog.getWindow().setLayout(size.x, size.y);

		final FocusableWebView webView = (FocusableWebView) dialog.findViewById(R.id.iaaWebView);
		final TextView closeTextView = (TextView) dialog.findViewById(R.id.closeIaaDialogTextView);
		TextView headerTextView = (TextView) dialog.findViewById(R.id.iaaDialogHeaderTextView);
		RelativeLayout headerRelativeLayout = (RelativeLayout) dialog.findViewById(R.id.iaaDialogHeaderRelativeLayout);

		String headerTextColor = config.headerTextColor;
		if (headerTextColor != null) {
			// Color.parseColor throws IllegalArgumentException on a string it cannot parse, which
			// ends attach before the dialog is shown.
			headerTextView.setTextColor(Color.parseColor(headerTextColor));
		}
		headerTextView.setText(title);

		String headerBackgroundColor = config.headerBackgroundColor;
		if (headerBackgroundColor != null) {
			headerRelativeLayout.setBackgroundColor(Color.parseColor(headerBackgroundColor));
		}
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebChromeClient(new WebChromeClient());
		WebView.setWebContentsDebuggingEnabled((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

		// Cancelling points the web view at about:blank, as the close button also does before
		// dismissing.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog1) {
				webView.loadUrl("about:blank");
			}
		});

		closeTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				webView.loadUrl("about:blank");
				dismissDialog();
			}
		});

		String closeButtonColor = config.closeButtonColor;
		if (closeButtonColor != null) {
			closeTextView.setTextColor(Color.parseColor(closeButtonColor));
		}

		// In inline mode the dialog is shown right after the load starts, and only if the activity
		// is still alive; otherwise onPageFinished shows it.
		if (loadInline) {
			if (CommonLib.isActivityAlive(activity)) {
				webView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						return handleUrl(HtmlInAppDialog.this, activity, client, view, url);
					}

					@Override
					public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
						String url = request.getUrl().toString();
						return handleUrl(HtmlInAppDialog.this, activity, client, view, url);
					}

					@Override
					public void onPageFinished(final WebView view, String url) {
					}
				});
				webView.dialog = dialog;
				webView.loadUrl(url);

				try {
					// Any exception from show() is printed and swallowed, leaving the dialog
					// unshown.
					dialog.show();
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}
		} else {
			webView.dialog = dialog;
			webView.loadUrl(url);

			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(final WebView view, String url) {
					// Show the dialog once, after the first page has loaded
					if (CommonLib.isActivityAlive(activity)) {
						// The flag is cleared before show, so later page loads inside the dialog
						// never show it again, even if this show failed.
						if (webView.firstLoad) {
							webView.firstLoad = false;
							try {
								dialog.show();
							} catch (Exception exception) {
								exception.printStackTrace();
							}
						}

					}
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					return handleUrl(HtmlInAppDialog.this, activity, client, view, url);
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
					String url = request.getUrl().toString();
					return handleUrl(HtmlInAppDialog.this, activity, client, view, url);
				}
			});
		}
	}

	public static class InAppConfig implements DismissCallback {

		public final String title;
		public final String url;
		public final boolean valid;
		public final String headerTextColor;
		public final String headerBackgroundColor;
		public final String closeButtonColor;
		public boolean loadInline = false;

		public InAppConfig(Context context, SharedPreferences preferences) {
			// Missing preference keys give null; isValid rejects a null url or title, and attach
			// keeps default colors for null color values.
			this.title = preferences.getString(context.getString(ResourceIds.pref_key_setting_iaa_title), null);
			this.url = preferences.getString(context.getString(ResourceIds.pref_key_setting_iaa_url), null);
			this.headerTextColor = preferences.getString(context.getString(ResourceIds.pref_key_headerTextColor), null);
			this.headerBackgroundColor = preferences.getString(context.getString(ResourceIds.pref_key_headerBgColor), null);
			this.closeButtonColor = preferences.getString(context.getString(ResourceIds.pref_key_headerCloseBtnColor), null);
			valid = isValid();
		}

		public final boolean isValid() {
			// Both url and title must be non-null and hold a non-space character; a title of "  "
			// makes the config invalid.
			return url != null && !url.trim().isEmpty() && title != null && !title.trim().isEmpty();
		}

		/**
		 * optString returns an empty string for a missing key, so a missing url or title yields
		 * valid == false rather than a null field.
		 */
		public InAppConfig(Activity context, JSONObject json) {
			this.title = json.optString(context.getString( ResourceIds.iaa_title));
			this.url = json.optString(context.getString(ResourceIds.iaa_url)).trim();
			this.headerTextColor = CommonLib.getOptString(json, context.getString(ResourceIds.iaa_headerTextColor));
			this.headerBackgroundColor = CommonLib.getOptString(json, context.getString(ResourceIds.iaa_headerBgColor));
			this.closeButtonColor = CommonLib.getOptString(json, context.getString(ResourceIds.iaa_headerCloseBtnColor));

			valid = isValid();
		}
	}
}
