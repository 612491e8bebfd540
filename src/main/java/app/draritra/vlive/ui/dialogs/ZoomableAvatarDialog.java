/*
 * Shows a user's avatar full screen with the user name and a close button. A heavily downscaled
 * copy of the avatar fills the background image, while a WebView shows the full image so it can be
 * pinch-zoomed with the built-in zoom; all of it is built once in the constructor.
 */
package app.draritra.vlive.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import app.draritra.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

public class ZoomableAvatarDialog extends Dialog {

    public Context mContext;
    public String mAvatar;
    public String mUserName;
    public TextView mTvUserName;
    public ImageView mBackground;

    public ZoomableAvatarDialog(Context context, String userName, String avatar) {
        super(context, R.style.cr_fullscreen_dialog_no_actionbar);
        mContext = context;
        mUserName = userName;
        mAvatar = avatar;
        initUI();
    }

    private void initUI() {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.cr_dialog_zoomable_avatar, null);
        setContentView(rootView);
        mTvUserName = rootView.findViewById(R.id.cr_tv_user_name);
        mBackground = rootView.findViewById(R.id.cr_iv_bg);
        mTvUserName.setText(mUserName);

        View closeView = rootView.findViewById(R.id.cr_user_profile_close);
        closeView.setOnClickListener(v -> {
            cancel();
        });

        ((RequestBuilder) Glide.with(mContext).load(mAvatar).override(15, 15)).into(mBackground);

        WebView webView = (WebView) rootView.findViewById(R.id.cr_avatar);
        // A transparent WebView lets that backdrop show around the avatar.
        webView.setBackgroundColor(mContext.getResources().getColor(R.color.cr_transparent));
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // 设置可以支持缩放
        webView.getSettings().setBuiltInZoomControls(true);
        // 隐藏缩放工具
        webView.getSettings().setDisplayZoomControls(false);
        // 支持缩放
        webView.getSettings().setSupportZoom(true);

        // The div's zero height with 100% bottom padding makes a square box as wide as the page,
        // and the image fills its width. htmlEncode escapes quotes and angle brackets so the URL
        // stays inside the src attribute; a null avatar becomes the text null.
        String data = "<html>"
                + "<body style=\"margin: 0;\">"
                + "<div style=\"display: inline-block; height: 0; padding-bottom: 100%; width: 100%;\">\n"
                + "<img src=\""+ TextUtils.htmlEncode(String.valueOf(mAvatar)) + "\" style=\"width: 100%; max-height: 100vw; height: auto; object-fit: cover\">\n"
                + "</div>"
                + "</body></html>";
        webView.loadData(data, "text/html", null);
    }
}
