package com.mixerboxlabs.commonlib;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The in-app message WebView: it takes text input inside a dialog, and remembers the dialog it
 * is shown in and whether its first page is still loading.
 */
public class FocusableWebView extends WebView {
    public Dialog dialog;
    public boolean firstLoad = true;

    public FocusableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }
}
