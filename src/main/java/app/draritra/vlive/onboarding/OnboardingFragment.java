/*
 * Runs a one-time onboarding flow in a pager whose pages are built in pageTypes order. When a
 * saved flag says onboarding already ran, it goes straight to the manager's finish callback
 * instead. Pages move forward through mNextRunnable and end through mFinishRunnable. Server
 * callbacks for create user, login, avatar upload, recommended users, follow and errors drive
 * those same two runnables on the UI thread. mPageList is shared with the pager adapter.
 * mOnboardingFinished and the "key-onboarding-finish" preference keep the finish sequence to a
 * single run per fragment instance. Activity results and permission results arrive as EventBus
 * events while the fragment is started.
 */
package app.draritra.vlive.onboarding;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.draritra.R;
import app.draritra.vlive.DraritraManager;
import app.draritra.vlive.DraritraSDK;
import app.draritra.vlive.classes.CrViewPager;
import app.draritra.vlive.events.OnActivityResultEvent;
import app.draritra.vlive.events.RequestPermissionsResultEvent;
import app.draritra.vlive.events.RetryUserIdEvent;
import app.draritra.vlive.protocol.model.model.UserFollowInfo;
import app.draritra.vlive.protocol.model.request.LoginRequest;
import app.draritra.vlive.protocol.model.response.BooleanResponse;
import app.draritra.vlive.protocol.model.response.CreateUserResponse;
import app.draritra.vlive.protocol.model.response.LoginResponse;
import app.draritra.vlive.protocol.model.response.RecommendUserListResponse;
import app.draritra.vlive.protocol.model.response.UploadAvatarResponse;
import app.draritra.vlive.ui.BaseFragment;
import app.draritra.vlive.utils.AnalyticUtils;
import app.draritra.vlive.utils.AvatarUtils;
import app.draritra.vlive.utils.ViewUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OnboardingFragment extends BaseFragment {

  // Member variables
  public View mLoadingView;
  public TextView mLoadingTextView;
  public ProgressBar mLoadingProgressbar;
  public CrViewPager mViewPager;
  public OnboardingPagerAdapter mOnboardingPagerAdapter;
  /**
   * The adapter reads from this same list object, so pages added to it appear only after
   * notifyDataSetChanged.
   */
  public List<OnboardingPage> mPageList = new ArrayList<OnboardingPage>();
  /**
   * Loaded from the preference at view creation and set again by mFinishRunnable, where it guards
   * the finish sequence. onCreateUserResponse writes only the preference, not this field.
   */
  public boolean mOnboardingFinished = false;
  /**
   * Defaults to true, so the suggestion branch in mNextRunnable finishes onboarding unless a
   * create-user response reports suggestions.
   */
  public boolean mSkipSuggestionPage = true;
  /**
   * Stays false unless the client config callback delivers a Boolean before startOnboarding builds
   * the pages.
   */
  public boolean mWelcomePageEnabled = false;

  //================================================================================
  // Fragment lifecycle
  //================================================================================

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.cr_fragment_onboarding, null);
    // Inflating with a null root means no parent applies the layout's root params. initUI must run
    // here so the view fields exist before onViewCreated uses them.
    initUI(view);
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mOnboardingFinished = preferences().getBoolean("key-onboarding-finish", false);
    // The welcome flag affects page building only if the config callback has already run by the
    // time startOnboarding reads it.
    if (mOnboardingFinished) {
      // Detaches this fragment from the proxy's listeners, since no pages are built in this
      // branch.
      proxy().removeProxyListener(this);
      DraritraManager.getInstance().onOnBoardingFinish();
    } else {
      // Fetch config
      fetchWelcomePageConfig();
      // Start onboarding
      startOnboarding();
    }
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
  public void onStart() {
    // Subscriptions live only between onStart and onStop. A sticky OnActivityResultEvent posted
    // while stopped is delivered at the next registration.
    super.onStart();
    // Register event bus
    EventBus.getDefault().register(this);
  }

  @Override
  public void onStop() {
    // Unregister event bus
    EventBus.getDefault().unregister(this);
    super.onStop();
  }

  //================================================================================
  // Action methods
  //================================================================================

  private void initUI(View view) {
    mLoadingView = view.findViewById(R.id.cr_onboarding_loading_cl);
    mLoadingTextView = view.findViewById(R.id.cr_onboarding_loading_tv);
    mLoadingProgressbar = view.findViewById(R.id.cr_onboarding_loading_without_background_pb);
    mViewPager = view.findViewById(R.id.cr_onboarding_vp);
    mViewPager.setPagingEnabled(false);
  }

  private void startOnboarding() {
    // Instantiate OnboardingAdapter and bind to GUI
    mOnboardingPagerAdapter = new OnboardingPagerAdapter(mActivity, mPageList);
    // The adapter holds mPageList itself, which is still empty here and is filled by the loop
    // below.
    mViewPager.setAdapter(mOnboardingPagerAdapter);
    // Setup mViewPager listener
    mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset,
        int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        setPageSelected(position);
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });
    // Create onboarding pages
    boolean clientIsDraritraApp = DraritraManager.getInstance().clientIsDraritraApp();
    // Example: the Draritra app with welcome disabled gets [userName, userId, avatar]. Any other
    // client gets only [createuser].
    for (int i = 0; i < pageTypes.values().length; i++) {
      // The loop index is the enum ordinal, which also decides the last-value check when the
      // runnable is chosen below.
      String pageName = pageTypes.values()[i].toString();
      // Non-Draritra clients only get the create-user page, the Draritra app never does;
      // the welcome page depends on config and the suggestion page is never added here
      if ((!clientIsDraritraApp && !pageName.equals(pageTypes.CREATEUSER.toString()))
              || (pageName.equals(pageTypes.WELCOME.toString()) && !mWelcomePageEnabled)
              || pageName.equals(pageTypes.SUGGESTION.toString())
              || (clientIsDraritraApp && pageName.equals(pageTypes.CREATEUSER.toString()))) {
        continue;
      }
      // Add JSON data for item (page)
      JSONObject data = new JSONObject();
      try {
        data.put("type", pageName);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      // The last page type and the avatar page finish onboarding, other pages move to the next one
      Runnable runnable = (i != pageTypes.values().length - 1 && !pageName.equals(pageTypes.AVATAR.toString())) ? mNextRunnable : mFinishRunnable;
      final OnboardingPage page = new OnboardingPage(mActivity, this, data, runnable, mPageListener);
      mPageList.add(page);
    }
    // Add page(s)
    mOnboardingPagerAdapter.notifyDataSetChanged();
    // setCurrentItem(0) on a pager already at 0 does not fire onPageSelected, so the first page is
    // started and logged directly below.
    mViewPager.setCurrentItem(0);

    // Analytic
    setPageSelected(0);
  }

  /**
   * Finishes the visible page first. Then, under a lock on this Runnable object, it saves the
   * flag, shows the overlay and posts the delayed notification, but only on the first call per
   * fragment instance. Repeated finishing responses therefore never post a second notification.
   */
  public Runnable mFinishRunnable = new Runnable() {
    @Override
    public void run() {
      if (mViewPager != null) {
        // Finish page
        int currentIndex = mViewPager.getCurrentItem();
        // The index check only protects the page lookup; the finish sequence below still runs on
        // an empty list.
        if (currentIndex < mPageList.size()) {
          mPageList.get(currentIndex).finish();
        }
        // Save onboarding finished
        synchronized (this) {
          if (!mOnboardingFinished) {
            mOnboardingFinished = true;
            // The saved preference lets the next onViewCreated skip straight to the manager's
            // finish callback.
            preferences().edit()
              .putBoolean("key-onboarding-finish", mOnboardingFinished)
              .apply();
            // Show loading
            showLoadingView(getString(R.string.cr_message_loading));
            // Wait 3s, then on onboarding finish
            new Handler().postDelayed(() -> {
              // new Handler() binds to the looper of the thread running this Runnable. Every
              // caller inside this class runs it on the UI thread.
              DraritraManager.getInstance().onOnBoardingFinish();
            }, 3000);
          }
        }
      }
    }
  };

  /**
   * Finishes the current page and moves to the next index. If that next page is the suggestion
   * page, it either finishes outright or sends request 19; the reply in
   * onRecommendUserListResponse or the failure in onResponseError carries the flow on. Example:
   * with 3 pages at index 2, nextIndex is (2+1)%3 = 0.
   */
  public Runnable mNextRunnable = () -> {
    if (mViewPager != null) {
      // Finish current page
      int currentIndex = mViewPager.getCurrentItem();
      // Wrap around to the first page after the last one
      int nextIndex = ((currentIndex + 1) % mViewPager.getAdapter().getCount());
      mPageList.get(currentIndex).finish();

      // Request suggestion if next page is suggestion page
      if (mPageList.get(nextIndex).getType().equals(pageTypes.SUGGESTION.toString())) {
        if (mSkipSuggestionPage) {
          mFinishRunnable.run();
        } else {
          // Only the progress bar is posted to the UI thread; the request is sent from the current
          // thread.
          mActivity.runOnUiThread(this::showLoadingProgressBar);
          proxy().sendRequest(19,
              config().getUserProfile().getToken());
        }
      } else {
        // Change to next page
        mViewPager.setCurrentItem(nextIndex);
      }
    }
  };

  /**
   * Pages report their loading state here. The full overlay is never shown while the first page is
   * current, but hiding always applies.
   */
  public OnboardingPage.PageListener mPageListener = new OnboardingPage.PageListener() {
    @Override
    public void onLoading(boolean isLoading) {
      if (isLoading) {
        if (mViewPager.getCurrentItem() != 0) {
          showLoadingView(getString(R.string.cr_message_loading));
        }
      } else {
        hideLoadingView();
      }
    }
  };

  /**
   * Starts each page lazily on its first selection, but logs an impression every time, so
   * returning to a page logs it again. Out-of-range positions are ignored.
   */
  private void setPageSelected(int position) {
    if (position < 0 || position >= mPageList.size()) {
      return;
    }
    // Initialize page if not
    OnboardingPage page = mPageList.get(position);
    if (!page.isInitialized()) {
      page.start();
    }
    // Track analytic
    Map<String, Object> params = AnalyticUtils.getOnboardingImpressionParams(page.getType());
    AnalyticUtils.log(mActivity, "onboardingImpression", params);
  }

  private void showLoadingView(String message) {
    if (mLoadingView != null && mLoadingTextView != null) {
      // A null or empty message still shows the overlay, just without any text.
      if (message != null && !message.isEmpty()) {
        mLoadingTextView.setVisibility(View.VISIBLE);
        mLoadingTextView.setText(message);
      } else {
        mLoadingTextView.setVisibility(View.GONE);
      }
      mLoadingView.setVisibility(View.VISIBLE);
    }
  }

  private void hideLoadingView() {
    if (mLoadingView != null) {
      mLoadingView.setVisibility(View.GONE);
    }
  }

  public void showLoadingProgressBar() {
    if (mLoadingProgressbar != null) {
      mLoadingProgressbar.setVisibility(View.VISIBLE);
    }
  }


  public void hideLoadingProgressBar() {
    if (mLoadingProgressbar != null) {
      mLoadingProgressbar.setVisibility(View.GONE);
    }
  }

  public boolean getWelcomePageEnabled(){
    return mWelcomePageEnabled;
  }

  private void fetchWelcomePageConfig() {
    // The bar is shown and hidden within this one call, so it is visible only while getConfig runs
    // synchronously.
    showLoadingProgressBar();

    DraritraSDK.ClientConfigInterface clientConfigInterface = DraritraSDK.getInstance().getClientConfigInterface();
    if (clientConfigInterface != null) {
      clientConfigInterface.getConfig("boolean", "onboarding_welcome_enabled", (v) -> {
        // Any non-Boolean value, including null, leaves the flag unchanged.
        if (v instanceof Boolean) {
          boolean welcomePageEnabled = (boolean) v;
          mWelcomePageEnabled = welcomePageEnabled;
        }
      });
    }

    hideLoadingProgressBar();
  }

  //================================================================================
  // Callback interface
  //================================================================================

  @Override
  public void onVerifyUserResponse(LoginResponse response) {
    // Do nothing
  }

  @Override
  public void onLoginResponse(LoginResponse response) {
    // The runnables touch views, so after the base handling the choice between them is posted to
    // the UI thread.
    super.onLoginResponse(response);
    // Non-Draritra clients have only the createuser page, so login ends onboarding. The Draritra
    // app advances from its current page.
    mActivity.runOnUiThread(() -> {
      // Skip suggestion page for not Draritra app
      if (!DraritraManager.getInstance().clientIsDraritraApp()) {
        mFinishRunnable.run();
      } else {
        hideLoadingProgressBar();
        mNextRunnable.run();
      }
    });
  }

  @Override
  public void onCreateUserResponse(CreateUserResponse response) {
    // The finish flag is saved as soon as the user exists, before login completes.
    // mOnboardingFinished is left alone, so mFinishRunnable still runs its full sequence later.
    preferences().edit().putBoolean("key-onboarding-finish", true).apply();
    // Only reset the page if the current index is within the adapter's count
    int pageCount = mViewPager.getCurrentItem();
    int totalPageCount = 0;
    if (mViewPager.getAdapter() != null)
      totalPageCount = mViewPager.getAdapter().getCount();
    // Example: with 3 pages at index 1, the current page's userId click state is reset. With no
    // adapter or 0 pages, nothing is reset.
    if (totalPageCount != 0 && pageCount < totalPageCount) {
      mPageList.get(mViewPager.getCurrentItem()).resetIsViewClicked(pageTypes.USERID.toString());
    }
    // Pass data to config
    config().getUserProfile().setUserId(response.data.userId);
    preferences().edit().putString("key-user-id", response.data.userId).apply();
    // Notify SDK listener: on user created
    if (DraritraSDK.getInstance().getEventListener() != null) {
      DraritraSDK.getInstance().getEventListener().onUserCreated();
    }

    // The flag is inverted: suggestion true turns on the suggestion branch in mNextRunnable. The
    // login request sent next (request 3) is answered in onLoginResponse.
    mSkipSuggestionPage = !response.data.suggestion;
    // Login
    proxy().sendRequest(3, new LoginRequest(response.data.userId, AnalyticUtils.getDeviceId(mActivity)));
  }

  @Override
  public void onUploadAvatarResponse(UploadAvatarResponse response) {
    // Same bounds check as in onCreateUserResponse, here resetting the avatar click state.
    int pageCount = mViewPager.getCurrentItem();
    int totalPageCount = 0;
    if (mViewPager.getAdapter() != null)
      totalPageCount = mViewPager.getAdapter().getCount();
    if (totalPageCount != 0 && pageCount < totalPageCount) {
      mPageList.get(mViewPager.getCurrentItem()).resetIsViewClicked(pageTypes.AVATAR.toString());
    }
    // Update image url preferences
    String imageUrl = response.data.avatar;
    // An empty URL skips storing and downloading, but onboarding still finishes below.
    if (!imageUrl.isEmpty()) {
      config().getUserProfile().setAvatar(imageUrl);
      SharedPreferences.Editor editor = preferences().edit();
      editor.putString("key-image-url", imageUrl);
      editor.apply();
      // Setup parameters
      Map<String, Object> params = AnalyticUtils.getUpdateMetadataParams("avatar", imageUrl);
      AnalyticUtils.log(mActivity, "updateMetadata", params);
      // The files directory is read on the calling thread, so the worker only uses the captured
      // File.
      File filesDir = mActivity.getFilesDir();
      // The download runs on its own thread, and onboarding finishes without waiting for it. The
      // client interface receives the bitmap on that worker thread.
      Thread thread = new Thread(() -> {
        try (InputStream in = new URL(imageUrl).openStream()) {
          Bitmap bitmap = BitmapFactory.decodeStream(in);
          // Data that cannot be decoded ends the worker quietly: no file is written and the client
          // is not notified.
          if (bitmap == null) {
            return;
          }
          File file = new File(filesDir, "client-avatar.png");
          try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect. The same file name is
            // overwritten on each upload.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
          }
          DraritraSDK.ClientUserInfoInterface ClientUserInfoInterface = DraritraSDK.getInstance().getClientUserInfoInterface();
          if (ClientUserInfoInterface != null) {
            ClientUserInfoInterface.onUserAvatarChanged(bitmap);
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
      });
      thread.start();
    }
    // Finish onboarding
    mActivity.runOnUiThread(() -> {
      hideLoadingProgressBar();
      mFinishRunnable.run();
    });
  }

  @Override
  public void onUserFollowResponse(BooleanResponse response) {
    super.onUserFollowResponse(response);
    // Finish onboarding
    mActivity.runOnUiThread(() -> {
      hideLoadingProgressBar();
      mFinishRunnable.run();
    });
  }

  @Override
  public void onRecommendUserListResponse(RecommendUserListResponse response) {
    // Every suggested user is preselected as followed before the list reaches the page. An empty
    // list finishes onboarding without moving pages.
    if (response.data.list.size() > 0) {
      // Set all to following users
      List<UserFollowInfo> suggestionList = response.data.list;
      for (int i = 0; i < suggestionList.size(); i++) {
        // Automatically follow
        suggestionList.get(i).following = true;
      }
    } else {
      // Suggestion list is empty. Skip following step
      mActivity.runOnUiThread(() -> {
        mFinishRunnable.run();
      });
      return;
    }
    mActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        hideLoadingProgressBar();
        // Move to the next page and show the suggested users
        int currentIndex = mViewPager.getCurrentItem();
        // Same wrap-around step as mNextRunnable. The list goes to whichever page is current after
        // the move.
        int nextIndex = ((currentIndex + 1) % mViewPager.getAdapter().getCount());
        mViewPager.setCurrentItem(nextIndex);
        mPageList.get(mViewPager.getCurrentItem()).setSuggestionUsers(response.data.list);
      }
    });
  }

  @Override
  public void onResponseError(int api, int statusCode, String response) {
    // The overlays are hidden on the UI thread, while the page checks below run on the calling
    // thread.
    mActivity.runOnUiThread(() -> {
      hideLoadingProgressBar();
      hideLoadingView();

    });
    // Only api codes 1, 4, 19 and 20 are handled. Api 1 resets the userId click state and shows
    // the page's error text on status 400. Api 4 resets the avatar state. Api 19, the
    // recommendation request from mNextRunnable, and api 20 both end onboarding so the flow does
    // not stall.
    if (api == 1) {
      int pageCount = mViewPager.getCurrentItem();
      int totalPageCount = 0;
      if (mViewPager.getAdapter() != null)
        totalPageCount = mViewPager.getAdapter().getCount();
      if (totalPageCount != 0 && pageCount < totalPageCount) {
        mPageList.get(mViewPager.getCurrentItem()).resetIsViewClicked(pageTypes.USERID.toString());
        if (statusCode == 400) {
          mActivity.runOnUiThread(() ->
            mPageList.get(mViewPager.getCurrentItem()).showErrorText());
        }
      }
    } else if (api == 4) {
      int pageCount = mViewPager.getCurrentItem();
      int totalPageCount = 0;
      if (mViewPager.getAdapter() != null)
        totalPageCount = mViewPager.getAdapter().getCount();
      if (totalPageCount != 0 && pageCount < totalPageCount) {
        mPageList.get(mViewPager.getCurrentItem()).resetIsViewClicked(pageTypes.AVATAR.toString());
      }
    } else if (api == 19 || api == 20){
      mActivity.runOnUiThread(() -> {
        mFinishRunnable.run();
      });
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(RetryUserIdEvent event) {
    // Already delivered on the main thread, so runOnUiThread runs the call at once, on whichever
    // page is current.
    mActivity.runOnUiThread(() -> mPageList.get(mViewPager.getCurrentItem()).hideErrorTextAndReshowKeyBoard());
  }


  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(RequestPermissionsResultEvent event) {
    boolean granted = event.getIsPermissionGranted();
    // Only request code 200 is handled; a denial or any other code does nothing.
    switch (event.getRequestCode()) {
      case 200:
        if (granted) {
          AvatarUtils.selectAvatar(mActivity);
        }
        break;
    }
  }

  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onEvent(OnActivityResultEvent event) {
    // The sticky copy is removed first, so a later registration such as the next onStart does not
    // handle the same result again.
    EventBus.getDefault().removeStickyEvent(OnActivityResultEvent.class);
    int requestCode = event.getRequestCode();
    int resultCode = event.getResultCode();
    Intent data = event.getData();
    switch (requestCode) {
      case 300:
        if (data != null) {
          // Crop image
          String path = AvatarUtils.getFilePath(mActivity, data);
          if (!path.isEmpty()) {
            String destPath = "tmp.jpg";
            // This is a substring match on the whole path, so any path containing png, even in a
            // folder name, gets a tmp.png target.
            if (path.contains("png")) {
              destPath = "tmp.png";
            }
            // The compressed copy's path replaces the original for the preview.
            path = ViewUtils.compressImage(mActivity, path, destPath, 80);
            // Setup view
            OnboardingPage page = mPageList.get(mViewPager.getCurrentItem());
            if (page != null)
              page.setPreviewAvatar(path);
          }
        }
        break;

      case 69:
        // -1 and 0 are Activity.RESULT_OK and RESULT_CANCELED. Both refresh the preview with no
        // path, and other result codes are ignored. Failures go to the analysis listener when one
        // is set.
        if (resultCode == -1) {
          try {
            OnboardingPage page = mPageList.get(mViewPager.getCurrentItem());
            if (page != null)
              page.setPreviewAvatar();
          } catch (Exception ex) {
            if (DraritraSDK.getInstance().getAnalysisListener() != null) {
              DraritraSDK.getInstance().getAnalysisListener().sendExceptionLog(mActivity, ex);
            }
          }
        } else if (resultCode == 0) {
          try {
            OnboardingPage page = mPageList.get(mViewPager.getCurrentItem());
            if (page != null)
              page.setPreviewAvatar();
          } catch (Exception ex) {
            if (DraritraSDK.getInstance().getAnalysisListener() != null) {
              DraritraSDK.getInstance().getAnalysisListener().sendExceptionLog(mActivity, ex);
            }
          }
        }
        break;
    }
  }

  /**
   * The toString values are both the JSON type strings and the values compared with getType().
   * Declaration order fixes the page order and which type counts as last in startOnboarding.
   */
  public enum pageTypes {
      WELCOME,
      USERNAME,
      USERID,
      AVATAR,
      SUGGESTION,
      CREATEUSER;

      @Override
      public String toString() {
          switch(this) {
              case CREATEUSER: return "createuser";
              case AVATAR: return "avatar";
              case SUGGESTION: return "suggestion";
              case USERID: return "userId";
              case USERNAME: return "userName";
              case WELCOME: return "welcome";
          }
          // Reached only by a constant that has no case above.
          return "";
      }
  }
}
