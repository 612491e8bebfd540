/*
 * Lets the user replace their avatar: pick an image, optionally crop it to a square with uCrop,
 * and upload it. Tapping the avatar starts AvatarUtils.selectAvatar. Results come back as sticky
 * OnActivityResultEvents on EventBus, which the fragment receives between onStart and onStop. A
 * result with code 300 gives a file path; saveToTmpImage scales that image on a background thread
 * and passes it to ViewUtils.compressImage under the name tmp.png or tmp.jpg. A crop result with
 * code 69 reloads that file. mSelectedFilePath is the shared state: whether it contains "png"
 * picks the tmp name in every method. Done stays disabled until a tmp image has been produced,
 * then sends an UploadAvatarRequest for that file and closes the dialog.
 */
package app.draritra.vlive.ui.dialogs.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.draritra.R;
import app.draritra.vlive.DraritraSDK;
import app.draritra.vlive.events.OnActivityResultEvent;
import app.draritra.vlive.events.ShowUploadingDialogEvent;
import app.draritra.vlive.protocol.model.request.UploadAvatarRequest;
import app.draritra.vlive.utils.AvatarUtils;
import app.draritra.vlive.utils.ViewUtils;

import com.yalantis.ucrop.UCropActivity;

import java.io.File;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import unnamed.AppUtils;
import unnamed.AnalyticsLogger;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestFutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.signature.ObjectKey;
import org.greenrobot.eventbus.Subscribe;

public class EditUserAvatarDialogFragment extends BaseDialogFragment {

    // arguments
    public String mUserName;
    /**
     * Read from the "avatar" argument. It is used both to show the current avatar and, parsed as a
     * URI, as the crop input when no file has been picked.
     */
    public String mAvatar;

    // views
    public View mAvatarLayout;
    public TextView mAvatarTextView;
    public ImageView mAvatarImageView;
    public TextView mAdjustButton;
    public TextView mDoneButton;
    public ProgressBar mProgressBar;

    // other things
    public Activity mActivity;
    /**
     * Holds the picked file path, or mAvatar once Adjust starts a crop with nothing picked. The
     * tmp name derives from it: a value containing "png" anywhere selects tmp.png, and anything
     * else selects tmp.jpg.
     */
    public String mSelectedFilePath;

    public static EditUserAvatarDialogFragment newInstance(String fragmentTag) {
        Bundle args = AnalyticsLogger.stringBundle("fragment-tag", fragmentTag);
        EditUserAvatarDialogFragment fragment = new EditUserAvatarDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStyle must be called before the dialog is created, so it is placed in onCreate.
        setStyle(STYLE_NORMAL, R.style.cr_fullscreen_dialog);

        if (getArguments() != null) {
            mUserName = getArguments().getString("userName");
            mAvatar = getArguments().getString("avatar");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cr_fragment_edit_avatar, null);

        view.findViewById(R.id.cr_user_profile_close).setOnClickListener(v -> finish());
        mAvatarLayout = view.findViewById(R.id.cr_layout_avatar);
        mAvatarTextView = view.findViewById(R.id.cr_tv_avatar);
        mAvatarImageView = view.findViewById(R.id.cr_iv_avatar);
        mAdjustButton = view.findViewById(R.id.cr_tv_adjust_avatar);
        mDoneButton = view.findViewById(R.id.cr_tv_done);
        mProgressBar = view.findViewById(R.id.cr_progress_bar);

        // The current avatar is drawn from the name and avatar arguments before any file is
        // picked.
        ViewUtils.setUserIcon(mAvatarTextView, mAvatarImageView, mUserName, mAvatar);

        // events
        mAvatarLayout.setOnClickListener(v -> AvatarUtils.selectAvatar(mActivity));

        mAdjustButton.setOnClickListener(v -> {
            // With nothing picked, the current avatar URI is cropped into the tmp file. After a
            // pick, the tmp file is cropped in place. Both crops start with request code 69.
            if (mSelectedFilePath == null || mSelectedFilePath.isEmpty()) {
                mSelectedFilePath = mAvatar;
                Uri originalUri = Uri.parse(mSelectedFilePath);
                cropToTmpImage(originalUri);
            } else {
                cropTmpImage();
            }
        });

        mDoneButton.setOnClickListener(v -> {
            String filename = "tmp.jpg";
            // The selected path overrides the avatar-based name in both directions. For example,
            // an avatar containing "png" with a selected path "/x/y.jpg" ends with tmp.jpg.
            if (mAvatar != null && mAvatar.contains("png")) {
                filename = "tmp.png";
            }

            if (mSelectedFilePath != null && !mSelectedFilePath.isEmpty()) {
                if (mSelectedFilePath.contains("png")) {
                    filename = "tmp.png";
                } else {
                    filename = "tmp.jpg";
                }
            }

            File f = new File(mActivity.getFilesDir(), filename);
            UploadAvatarRequest request = new UploadAvatarRequest(config().getUserProfile().getToken(), f.getAbsolutePath());
            // The request carries the profile token and the absolute path of the tmp file. It is
            // sent before the uploading event is posted and before the dialog finishes.
            proxy().sendRequest(4, request);

            EventBus.getDefault().post(new ShowUploadingDialogEvent());

            finish();
        });

        // Done starts dimmed and disabled. Only a successful saveToTmpImage or a successful crop
        // enables it.
        mDoneButton.setAlpha((float) 0.5);
        mDoneButton.setEnabled(false);

        // Adjust stays hidden while there is no avatar to crop. It is shown once a picked file
        // arrives through the code 300 result.
        if (mAvatar == null || mAvatar.isEmpty()) {
            mAdjustButton.setVisibility(View.GONE);
        }

        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(OnActivityResultEvent event) {
        // The sticky event is removed right away, so the next onStart does not deliver the same
        // result again.
        EventBus.getDefault().removeStickyEvent(OnActivityResultEvent.class);

        int requestCode = event.getRequestCode();
        int resultCode = event.getResultCode();
        Intent data = event.getData();

        // Code 69 is the request code both crop launchers use. On success the cropped tmp file is
        // shown and Done becomes usable.
        if (resultCode == Activity.RESULT_OK && requestCode == 69) {
            try {
                loadTmpImage();
                mDoneButton.setAlpha((float) 1);
                mDoneButton.setEnabled(true);
            } catch (Exception e) {
                if (DraritraSDK.getInstance().getAnalysisListener() != null) {
                    DraritraSDK.getInstance().getAnalysisListener().sendExceptionLog(mActivity, e);
                }
            }

        } else if (resultCode == Activity.RESULT_CANCELED && requestCode == 69) {
            // On a cancelled crop the tmp image is shown again and the Done button keeps its
            // state. If the cancelled crop started from the current avatar and no tmp image
            // exists yet, the selection is cleared so Adjust starts from the avatar again.
            if (!mDoneButton.isEnabled() && mAvatar != null && mAvatar.equals(mSelectedFilePath)) {
                mSelectedFilePath = null;
            }
            try {
                loadTmpImage();
            } catch (Exception e) {
                if (DraritraSDK.getInstance().getAnalysisListener() != null) {
                    DraritraSDK.getInstance().getAnalysisListener().sendExceptionLog(mActivity, e);
                }
            }
        } else if (requestCode == 300 && data != null) {
            // Only a non-empty path is handled, and nothing changes if the picker returns no
            // usable file.
            String filePath = AvatarUtils.getFilePath(getActivity(), data);

            if (!filePath.isEmpty()) {
                try {
                    mSelectedFilePath = filePath;
                    // saveToTmpImage returns at once and does its work on its own thread, so
                    // Adjust becomes visible before the tmp image exists.
                    saveToTmpImage();
                    if (mAdjustButton.getVisibility() != View.VISIBLE) {
                        mAdjustButton.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    if (DraritraSDK.getInstance().getAnalysisListener() != null) {
                        DraritraSDK.getInstance().getAnalysisListener().sendExceptionLog(mActivity, e);
                    }
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here pairs with unregistering in onStop. A sticky result posted while the
        // fragment was stopped, for example while the picker or uCrop was in front, is delivered
        // on the next onStart.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    private void saveToTmpImage() {

        // The progress bar is shown on the UI thread before the work starts. Both the success path
        // and the failure path hide it again.
        mProgressBar.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                    // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha. This decode
                    // only supplies the original dimensions.
                    bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;

                    Bitmap bitmap = BitmapFactory.decodeFile(mSelectedFilePath, bitmapOptions);

                    int originalWidth = bitmap.getWidth();
                    int originalHeight = bitmap.getHeight();

                    int minWidth = ViewUtils.dpToPixel(EditUserAvatarDialogFragment.this.getContext(), 300);
                    // The target width is 300 dp in pixels, capped at 800. For example, at density
                    // 3.0, 300 dp is 900 px, which gives 800; a 1600x1200 image then becomes
                    // 800x600, since 1200*800/1600 = 600. Images no wider than the cap keep their
                    // size.
                    int adjustWidth = Math.min(minWidth, 800);

                    int adjustHeight = originalHeight;
                    if (originalWidth > adjustWidth) {
                        adjustHeight = originalHeight * adjustWidth / originalWidth;
                    } else {
                        adjustWidth = originalWidth;
                    }

                    FutureTarget target = Glide.with(mActivity).asBitmap()
                            .load(new File(mSelectedFilePath))
                            .apply(new RequestOptions().override(adjustWidth, adjustHeight)).submit();

                    // get() blocks until Glide finishes loading, which is acceptable only because
                    // this runs off the UI thread.
                    Bitmap avatarBitmap = (Bitmap) ((RequestFutureTarget) target).get();
                    String filename = mSelectedFilePath.contains("png") ? "tmp.png" : "tmp.jpg";
                    ViewUtils.compressImage(mActivity, avatarBitmap, filename, 80);

                    // The views are touched only on the UI thread, and only after the compressed
                    // file has been handed off.
                    mActivity.runOnUiThread(() -> {
                        mProgressBar.setVisibility(View.GONE);
                        EditUserAvatarDialogFragment.this.loadTmpImage();
                        mDoneButton.setAlpha((float) 1);
                        mDoneButton.setEnabled(true);
                    });

                } catch (Exception e) {
                    if (DraritraSDK.getInstance().getAnalysisListener() != null) {
                        DraritraSDK.getInstance().getAnalysisListener().sendExceptionLog(mActivity, e);
                    }

                    // The failure path checks mActivity first, because onDetach may have cleared
                    // it while the thread ran.
                    if (mActivity != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mProgressBar.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }
        }).start();
    }

    private void loadTmpImage() {
        try {
            // Does nothing until a file has been picked or Adjust has set the avatar as the
            // selection.
            if (mSelectedFilePath == null || mSelectedFilePath.isEmpty()) {
                return;
            }

            String filename = mSelectedFilePath.contains("png") ? "tmp.png" : "tmp.jpg";
            File f = new File(mActivity.getFilesDir(), filename);
            mAvatarImageView.setVisibility(View.VISIBLE);
            // a fresh signature keeps the image cache from showing the previous tmp file
            ((RequestBuilder) Glide.with(mAvatarImageView).asDrawable().load(f).circleCrop())
                    .apply(new RequestOptions().signature(new ObjectKey(String.valueOf(System.currentTimeMillis()))))
                    .into(mAvatarImageView);
        } catch (Exception e) {
            if (DraritraSDK.getInstance().getAnalysisListener() != null) {
                DraritraSDK.getInstance().getAnalysisListener().sendExceptionLog(mActivity, e);
            }
        }
    }

    /**
     * Re-crops the existing tmp file to a square of at most 500x500 with a circular dimmed
     * overlay. The result returns with code 69 to onEvent.
     */
    private void cropTmpImage() {
        try {
            Bundle options = new Bundle();
            options.putBoolean("com.yalantis.ucrop.CircleDimmedLayer", true);

            // set destination uri
            String filename = "tmp.jpg";
            // mSelectedFilePath is non-null here, because Adjust calls this method only when it is
            // non-empty.
            if (mSelectedFilePath.contains("png")) {
                filename = "tmp.png";
            }

            // the tmp file is cropped in place
            File outputFile = new File(mActivity.getFilesDir(), filename);
            Uri originalUri = Uri.fromFile(outputFile);
            Uri outputUri = Uri.fromFile(outputFile);

            // start activity
            Intent intent = new Intent();
            Bundle data = new Bundle();
            data.putParcelable("com.yalantis.ucrop.InputUri", originalUri);
            data.putParcelable("com.yalantis.ucrop.OutputUri", outputUri);
            data.putAll(options);
            data.putFloat("com.yalantis.ucrop.AspectRatioX", 1);
            data.putFloat("com.yalantis.ucrop.AspectRatioY", 1);
            data.putInt("com.yalantis.ucrop.MaxSizeX", 500);
            data.putInt("com.yalantis.ucrop.MaxSizeY", 500);
            intent.setClass(mActivity, UCropActivity.class);
            intent.putExtras(data);
            mActivity.startActivityForResult(intent, 69);
        } catch (Exception e) {
            if (DraritraSDK.getInstance().getAnalysisListener() != null) {
                DraritraSDK.getInstance().getAnalysisListener().sendExceptionLog(mActivity, e);
            }
        }
    }

    /**
     * Crops an arbitrary source URI into the tmp file using the same square, size and overlay
     * options as cropTmpImage. mSelectedFilePath must already be set, because the output name is
     * derived from it.
     */
    private void cropToTmpImage(Uri originalUri) {
        try {
            Bundle options = new Bundle();
            options.putBoolean("com.yalantis.ucrop.CircleDimmedLayer", true);

            // set destination uri
            String filename = mSelectedFilePath.contains("png") ? "tmp.png" : "tmp.jpg";

            File outputFile = new File(mActivity.getFilesDir(), filename);
            Uri outputUri = Uri.fromFile(outputFile);

            // start activity
            Intent intent = new Intent();
            Bundle data = new Bundle();
            data.putParcelable("com.yalantis.ucrop.InputUri", originalUri);
            data.putParcelable("com.yalantis.ucrop.OutputUri", outputUri);
            data.putAll(options);
            data.putFloat("com.yalantis.ucrop.AspectRatioX", 1);
            data.putFloat("com.yalantis.ucrop.AspectRatioY", 1);
            data.putInt("com.yalantis.ucrop.MaxSizeX", 500);
            data.putInt("com.yalantis.ucrop.MaxSizeY", 500);
            intent.setClass(mActivity, UCropActivity.class);
            intent.putExtras(data);
            mActivity.startActivityForResult(intent, 69);
        } catch (Exception e) {
            if (DraritraSDK.getInstance().getAnalysisListener() != null) {
                DraritraSDK.getInstance().getAnalysisListener().sendExceptionLog(mActivity, e);
            }
        }
    }
}
