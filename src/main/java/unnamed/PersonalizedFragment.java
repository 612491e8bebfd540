/*
 * Builds a settings screen with fixed switches and a notification section. Each fixed switch
 * writes its own Preferences flag and logs an event with its new state. The notification rows are
 * inflated from the cached usersettings JSON, using two Gson-decoded maps, notificationSettings
 * and fcmTopicSettings, that onCreateView loads from Preferences before it builds the rows. Switch
 * rows add or remove their key in a pending set, and a ten-second debounced task turns that set
 * into one updateSettings request; fcmTopic rows go to TopicSwitchListener instead. fetchFcmTopics
 * fills the stored topic map from the network ahead of time, and a ScrollListener is attached
 * whether it arrives before or after the view exists.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.MyApplication;
import lanmevia.mb32.classes.ObservableScrollView;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import androidx.databinding.DataBindingUtil;

/**
 * Settings screen: fixed switches backed by Preferences, a notification list built from the
 * cached "usersettings" JSON, and a volume slider.
 */
public class PersonalizedFragment extends Fragment implements SelectionListener {

    /**
     * Raw stored volume read in onCreateView with a default of 80; the slider shows it through the
     * (volume - 40)/60 mapping.
     */
    public int volume;
    public TextView volumeTypeText;
    public ObservableScrollView scrollView;
    public SeekBar volumeSeekBar;
    public TextView volumeText;
    public TextView lockScreenText;
    public TextView changeBgText;
    public TextView repeatPlaylistsText;
    public TextView autoPlayText;
    public TextView dailyPushText;
    public TextView editorPushText;
    public TextView notificationSettingText;
    public Switch dailyPushSwitch, lockScreenSwitch, changeBgSwitch, repeatPlaylistsSwitch, autoPlaySwitch, editorPushSwitch, podcastAutoDownloadSwitch;
    /**
     * Saved value per notification settingName; keys first met while building the rows are added
     * as true in memory only. The debounced save sends the negation of these values, so they must
     * still hold the state from before the user's toggles.
     */
    public Map<String,Boolean> notificationSettings;
    /**
     * Saved on/off state per FCM topic; topics not yet present are added as false while the rows
     * are built.
     */
    public Map<String,Boolean> fcmTopicSettings;
    public Handler handler;
    public LinearLayout notificationContainer;
    /**
     * Keys whose switch has been flipped an odd number of times since the view was created; a
     * second flip removes the key again, so a switch turned back is not sent.
     */
    public Set<String> pendingSettingKeys;
    /**
     * Created in onCreateView and rescheduled on every notification toggle through handler.
     */
    public Runnable delayedSaveTask;
    public ArrayList<TextView> itemTitleViews;
    /**
     * May be set by onResult before the view exists; onCreateView attaches it to the new scroll
     * view in that case.
     */
    public ScrollListener scrollListener = null;

    // fetch fcm topics in settings to be modified in notification settings
    public static void fetchFcmTopics(final Context context){
        // Stores every topic key the server lists as true under fcmtopicssettingsmap; topics
        // missing from the response simply do not appear in the saved map.
        String url = ApiClient.getApiUrl("fcm/listTopics");
        final HashMap<String,Boolean> topics = new HashMap<>();

        ApiClient.get(url, new NetworkResponseCallback(context, true, false){
            @Override
            public void handleFailure(String response, Response requestinfo, Throwable throwable) {
                super.handleFailure(response,requestinfo,throwable);
            }
            @Override
            public void handleSuccess(String response, Response requestinfo, Request responseinfo){
                super.handleSuccess(response,requestinfo,responseinfo);
                try {
                    // The payload sits under a key equal to the endpoint path. If that key or its
                    // topics array is missing, nothing is saved, and any parse error is reported
                    // rather than thrown.
                    JSONObject resp = new JSONObject(response);
                    if (resp.has("fcm/listTopics"))
                    {
                        JSONObject settingData = resp.optJSONObject("fcm/listTopics");

                        if (settingData.has("topics")){
                            JSONArray topicsEntry = settingData.optJSONArray("topics");
                            for (int i = 0; i < topicsEntry.length(); i++){
                                JSONObject topic = topicsEntry.getJSONObject(i);
                                String key = topic.optString("key");
                                // Empty or missing keys are skipped, and a repeated key collapses
                                // into a single map entry.
                                if (!TextUtils.isEmpty(key))topics.put(key,true);
                            }
                            String topicsMap = new Gson().toJson(topics);
                            Preferences.putString(context,"fcmtopicssettingsmap",topicsMap);
                        }
                    }

                } catch( Exception e) {
                    ErrorReporter.getInstance().report(e);
                }
            };
        });
    }

    /**
     * Takes a fraction, not the 0 to 100 slider value: below 0.3 is quiet, below 0.7 is medium,
     * and anything else is loud. The default volume 80 gives (80 - 40)/60 ≈ 0.67, which is medium.
     */
    public final void updateVolumeLabel(float progress){
        if (progress < 0.3){
            volumeTypeText.setText(this.getResources().getString(R.string.volume_quiet));

        } else if (progress < 0.7){
            volumeTypeText.setText(this.getResources().getString(R.string.volume_medium));
        } else {
            volumeTypeText.setText(this.getResources().getString(R.string.volume_loud));

        }
    }


    @Override
    public void onIndexChanged(int index) {
        // Positive index scrolls the content up by that many pixels; the call is ignored until the
        // view has been created.
        if (scrollView == null) return;
        scrollView.smoothScrollBy(0,-index);
    }

    @Override
    public void onResult(ScrollListener listener){
        // The listener is kept so that a view created later can attach it; an existing view gets
        // it straight away.
        scrollListener = listener;
        if (scrollView != null){
            scrollView.setSimpleOnScrollListener(listener);
            scrollView.setOnTouchEndListener(listener);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout's root must be the ObservableScrollView, because it is cast directly and
        // every later lookup goes through it.
        final FragmentPersonalizedBinding fragmentPersonalizedBinding = (FragmentPersonalizedBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_personalized, container, false);
        getActivity();


        fragmentPersonalizedBinding.setFlag(false);
        scrollView = (ObservableScrollView) fragmentPersonalizedBinding.getRoot();
        if (scrollListener != null){
            scrollView.setSimpleOnScrollListener(scrollListener);
            scrollView.setOnTouchEndListener(scrollListener);
        }
        volumeSeekBar = scrollView.findViewById(R.id.sb_volume);
        volumeTypeText = scrollView.findViewById(R.id.tv_volume_type);
        volumeText = scrollView.findViewById(R.id.tv_volume);
        lockScreenText = scrollView.findViewById(R.id.tv_lock_screen);
        changeBgText = scrollView.findViewById(R.id.tv_change_bg);
        repeatPlaylistsText = scrollView.findViewById(R.id.tv_repeat_playlists);
        autoPlayText = scrollView.findViewById(R.id.tv_autoplay);
        editorPushText = scrollView.findViewById(R.id.tv_editor_push);
        dailyPushText = scrollView.findViewById(R.id.tv_daily_push);
        notificationSettingText = scrollView.findViewById(R.id.tv_notification_setting);

        lockScreenSwitch = scrollView.findViewById(R.id.sw_lock_screen);
        repeatPlaylistsSwitch = scrollView.findViewById(R.id.sw_repeat_playlists);
        autoPlaySwitch = scrollView.findViewById(R.id.sw_autoplay);
        dailyPushSwitch = scrollView.findViewById(R.id.sw_daily_push);
        editorPushSwitch = scrollView.findViewById(R.id.sw_editor_push);
        podcastAutoDownloadSwitch = scrollView.findViewById(R.id.sw_podcast_auto_download);

        // Where the lock screen feature is unavailable, both its label and its switch are removed
        // from the layout.
        if (!AppConstants.isLockScreenAvailable(getActivity())) {
            lockScreenSwitch.setVisibility(View.GONE);
            lockScreenText.setVisibility(View.GONE);
        }

        // podcastautodownload only decides whether the podcast section is shown at all; the user's
        // choice lives under enablepodcastautodownload, which defaults to true.
        boolean enableAutoDownload = Preferences.getBoolean(getActivity(), "podcastautodownload", false);

        if (enableAutoDownload) {
            podcastAutoDownloadSwitch.setVisibility(View.VISIBLE);
            scrollView.findViewById(R.id.tv_auto_download).setVisibility(View.VISIBLE);
            scrollView.findViewById(R.id.tv_podcast_setting).setVisibility(View.VISIBLE);
        } else {
            podcastAutoDownloadSwitch.setVisibility(View.GONE);
            scrollView.findViewById(R.id.tv_auto_download).setVisibility(View.GONE);
            scrollView.findViewById(R.id.tv_podcast_setting).setVisibility(View.GONE);
        }

        // This listener is attached before setChecked below, so restoring the saved value fires it
        // if that value differs from the switch's current state, which rewrites the same
        // preference and logs an event.
        podcastAutoDownloadSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {

            Preferences.putBoolean(getActivity(), "enablepodcastautodownload", isChecked);

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("state", Boolean.toString(isChecked));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            MixerBoxUtils.logEvent(getActivity(), "SwitchEnablePodcastAutoDownload", jsonObject);

        });

        boolean podcastAutoDownloadEnable = Preferences.getBoolean(getActivity(), "enablepodcastautodownload", true);
        podcastAutoDownloadSwitch.setChecked(podcastAutoDownloadEnable);

        // Turning the switch on is refused when there is no activity or when
        // checkOverlayPermissionLegacy returns true. The revert calls this listener again with
        // false, and that nested call saves false and logs it.
        lockScreenSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    lockScreenSwitch.setChecked(false);
                    return;
                }
                if (ImageLoader.checkOverlayPermissionLegacy(activity)) {
                    lockScreenSwitch.setChecked(false);
                    return;
                }
            }
            // Any change that passes the check, on or off, also marks the lock screen hint as
            // shown.
            Preferences.putBoolean(getActivity(), "hasshowlockscreenhint", true);
            Preferences.putBoolean(getActivity(), "turnonlockscreen", isChecked);

            JSONObject eventData = new JSONObject();
            try {
                eventData.put("state", Boolean.toString(isChecked));
            } catch (JSONException je) {
                je.printStackTrace();
            }
            MixerBoxUtils.logEvent(getActivity(), "SwitchLocksScreenInPersonalized", eventData);
        });
        boolean OnLockScreen = Preferences.getBoolean(getActivity(), "turnonlockscreen", false);
        lockScreenSwitch.setChecked(OnLockScreen);

        changeBgSwitch = scrollView.findViewById(R.id.sw_change_bg);
        boolean turnondarktheme = Preferences.getBoolean(getActivity(), "turnondarktheme", false);
        // The saved theme is applied to the switch before its listener is attached, so restoring
        // it does not reapply dark mode.
        changeBgSwitch.setChecked(turnondarktheme);
        // getActivity() is cast to MainPage, so this switch requires that activity as host.
        changeBgSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> ThemeManager.applyDarkMode((MainPage) getActivity(),isChecked));

        repeatPlaylistsSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                Context activity = getActivity();
                if (activity == null){
                    repeatPlaylistsSwitch.setChecked(false);
                    return;
                }
            }
            Preferences.putBoolean(getActivity(), "turnonrepeatplaylists", isChecked);

            JSONObject eventData = new JSONObject();
            try{
                eventData.put("state", Boolean.toString(isChecked));
            }catch (JSONException je){
                je.printStackTrace();
            }

            MixerBoxUtils.logEvent(getActivity(), "SwitchRepeatPlaylistsInPersonalized", eventData);
        });
        boolean repeatPlaylists = Preferences.getBoolean(getActivity(), "turnonrepeatplaylists", false);
        repeatPlaylistsSwitch.setChecked(repeatPlaylists);

        autoPlaySwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Context activity = getActivity();
            // Only turning the switch on needs an activity. Turning it off with no activity still
            // saves the preference, and only the MainPage field update is skipped.
            if (isChecked && Objects.isNull(activity)){
                autoPlaySwitch.setChecked(false);
                return;
            }
            if (Objects.nonNull(activity)) ((MainPage)activity).openAppAutoPlay = isChecked;
            Preferences.putBoolean(getActivity(), "openappautoplay", isChecked);

            JSONObject eventData = new JSONObject();
            try{
                eventData.put("state", Boolean.toString(isChecked));
            }catch (JSONException je){
                je.printStackTrace();
            }

            MixerBoxUtils.logEvent(getActivity(), "SwitchAutoPlayInPersonalized", eventData);
        });

        boolean autoPlay = Preferences.getBoolean(getActivity(), "openappautoplay", false);
        autoPlaySwitch.setChecked(autoPlay);

        dailyPushSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Context activity = getActivity();
            if (isChecked && Objects.isNull(activity)){
                dailyPushSwitch.setChecked(false);
                return;
            }
            // Daily push defaults to on when no preference has been saved.
            Preferences.putBoolean(getActivity(), "enabledailypush", isChecked);

            JSONObject eventData = new JSONObject();
            try{
                eventData.put("state", Boolean.toString(isChecked));
            }catch (JSONException je){
                je.printStackTrace();
            }
            MixerBoxUtils.logEvent(getActivity(), "SwitchEnableDailyPush", eventData);
        });

        boolean enableDailyPush = Preferences.getBoolean(getActivity(), "enabledailypush", true);
        dailyPushSwitch.setChecked(enableDailyPush);

        editorPushSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Context activity = getActivity();
            if (isChecked && Objects.isNull(activity)){
                editorPushSwitch.setChecked(false);
                return;
            }
            // Editor push also defaults to on, and it follows the same on-needs-activity rule as
            // daily push.
            Preferences.putBoolean(getActivity(), "enableeditorpush", isChecked);

            JSONObject eventData = new JSONObject();
            try{
                eventData.put("state", Boolean.toString(isChecked));
            }catch (JSONException je){
                je.printStackTrace();
            }
            MixerBoxUtils.logEvent(getActivity(), "SwitchEnableEditorPush", eventData);
        });

        boolean enableEditorPush = Preferences.getBoolean(getActivity(), "enableeditorpush", true);
        editorPushSwitch.setChecked(enableEditorPush);

        notificationContainer = scrollView.findViewById(R.id.notification_container);
        // Handler bound to the thread running onCreateView, normally the main thread, so the
        // delayed save also runs there.
        handler = new Handler();
        // Sends only pending keys that are present in notificationSettings, each as the string of
        // its inverted stored value. For example, a key stored true and flipped once is sent as
        // "false". An empty pending set sends nothing. Inside the lambda, this is the fragment,
        // which SettingsUpdateCallback receives; neither the set nor the map is changed here.
        delayedSaveTask = () -> {
            if ( pendingSettingKeys.size() > 0){
                JSONObject paramsObj = new JSONObject();
                for (String key : pendingSettingKeys){
                    if (notificationSettings.containsKey(key)){
                        boolean newValue = !notificationSettings.get(key);
                        try{
                            paramsObj.put(key,Boolean.toString(newValue));
                        } catch (JSONException je){
                            je.printStackTrace();
                        }
                    }
                }

                ApiClient.postJson(ApiClient.getApiUrl(MyApplication.appContext, "updateSettings"), paramsObj, new SettingsUpdateCallback(this, MyApplication.appContext));
            }
        };

        // An empty string means no map has been saved yet, which gives an empty HashMap.
        String notificationsettingsmap = Preferences.getString(getActivity(), "notificationssettingsmap", "");
        Map<String,Boolean> loadedNotificationSettings;
        if (!notificationsettingsmap.equals("")){
            Type mapType = new TypeToken<Map<String, Boolean>>() {}.getType();
            loadedNotificationSettings = new Gson().fromJson(notificationsettingsmap, mapType);
        } else {
            loadedNotificationSettings = new HashMap<>();
        }
        notificationSettings = loadedNotificationSettings;

        // Written by fetchFcmTopics; an empty value likewise gives an empty map.
        String fcmTopisSettings = Preferences.getString(getActivity(), "fcmtopicssettingsmap", "");
        Map<String,Boolean> loadedfcmTopicsSettings;
        if (!fcmTopisSettings.equals("")){
            Type mapType = new TypeToken<Map<String, Boolean>>() {}.getType();
            loadedfcmTopicsSettings = new Gson().fromJson(fcmTopisSettings, mapType);
        } else {
            loadedfcmTopicsSettings = new HashMap<>();
        }
        fcmTopicSettings = loadedfcmTopicsSettings;

        // Pending keys start empty each time the view is created.
        pendingSettingKeys = new HashSet<>();

        // Only the elements array of the first object in the cached array is read. A missing or
        // malformed cache, including the empty default, throws JSONException, which stops building
        // at that point and leaves any rows already added in place.
        String userSettings = Preferences.getString(getActivity(), "usersettings", "");
        itemTitleViews = new ArrayList<>();
        try{
            JSONArray settingObj = new JSONArray(userSettings);
            JSONArray elements = settingObj.getJSONObject(0).getJSONArray("elements");
            for( int i = 0; i < elements.length(); i++){
                JSONObject element = elements.optJSONObject(i);
                // Non-object entries are skipped, and entry types other than switch, divider and
                // fcmTopic add nothing.
                if (Objects.isNull(element)) continue;
                String type = element.optString("type");
                if (type.equals("switch")){
                    String title = element.optString("title");
                    String subtitle = element.optString("subtitle");
                    String settingName = element.optString("settingName");

                    View v = inflater.inflate(R.layout.listitem_personalized_switch, notificationContainer, false);
                    TextView newTitle = v.findViewById(R.id.personalized_switch_title);
                    TextView subTitle = v.findViewById(R.id.personalized_switch_subtitle);
                    Switch sw = v.findViewById(R.id.personalized_switch_switch);

                    newTitle.setText(title);
                    subTitle.setText(subtitle);
                    // A settingName not seen before defaults to on.
                    if (!notificationSettings.containsKey(settingName)){
                        notificationSettings.put(settingName,true);
                    }

                    boolean enableSetting = notificationSettings.get(settingName);
                    sw.setChecked(enableSetting);
                    // The listener is attached after setChecked, so restoring the saved state is
                    // not counted as a toggle. The tag it reads is set just below.
                    sw.setOnCheckedChangeListener(this::onSettingToggled);
                    sw.setTag(settingName);
                    itemTitleViews.add(newTitle);
                    notificationContainer.addView(v);
                } else if (type.equals("divider")){
                    String title = element.optString("title");
                    View v = inflater.inflate(R.layout.listitem_personalized_text_divider, notificationContainer, false);
                    TextView newTitle = v.findViewById(app.draritra.R.id.title);
                    newTitle.setText(title);
                    itemTitleViews.add(newTitle);
                    notificationContainer.addView(v);
                } else if (type.equals("fcmTopic")){
                    String title = element.optString("title");
                    String subtitle = element.optString("subtitle");
                    String topic = element.optString("topic");

                    View v = inflater.inflate(R.layout.listitem_personalized_switch, notificationContainer, false);
                    TextView newTitle = v.findViewById(R.id.personalized_switch_title);
                    TextView subTitle = v.findViewById(R.id.personalized_switch_subtitle);
                    Switch sw = v.findViewById(R.id.personalized_switch_switch);

                    newTitle.setText(title);
                    subTitle.setText(subtitle);
                    // A topic not seen before defaults to off.
                    if (!fcmTopicSettings.containsKey(topic)){
                        fcmTopicSettings.put(topic,false);
                    }

                    boolean enableSetting = fcmTopicSettings.get(topic);
                    // Unlike the switch rows, here the listener is attached before setChecked, so
                    // a restored state that differs from the layout's default already reaches
                    // TopicSwitchListener during building.
                    sw.setOnCheckedChangeListener(new TopicSwitchListener(this));
                    sw.setChecked(enableSetting);
                    sw.setTag(topic);
                    itemTitleViews.add(newTitle);
                    notificationContainer.addView(v);
                }
            }

        } catch( JSONException je ) {
            je.printStackTrace();
        }

        // Runs after the rows are built, so the new titles in itemTitleViews are recoloured as
        // well.
        applyTextColors();
        // When the fragment is detached, volume setup is skipped and the slider gets no listener.
        if (getActivity() != null){
            // With the default 80, progress is (80 - 40)/60 ≈ 0.667 and the slider is set to 66
            // after truncation; a stored 40 maps to 0 and 100 maps to 100.
            volume = Preferences.getInt(getActivity(), "userpreferencevolume", 80);
            // scale the stored volume to a fraction via (volume - 40)/60
            float progressValue = (volume - 40)/60f;
            // convert value to an integer out of 0 ~ 100
            volumeSeekBar.setProgress((int)(progressValue*100));
            updateVolumeLabel(progressValue);
            volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekBarListener(this));
        }

        return scrollView;
    }



    /**
     * Each flip adds or removes the switch's tag in the pending set and restarts a 10000 ms timer,
     * so the save runs ten seconds after the last flip. For example, on, off and on again within
     * that window leaves the key in the set once, while on then off leaves it out.
     */
    public void onSettingToggled(CompoundButton cb, boolean isChecked){
        String key = (String) cb.getTag();
        if (pendingSettingKeys.contains(key)){
            pendingSettingKeys.remove(key);
        } else {
            pendingSettingKeys.add(key);
        }
        // Removing the earlier post first keeps at most one save queued.
        handler.removeCallbacks(delayedSaveTask);
        handler.postDelayed(delayedSaveTask, 10000);
    }

    /**
     * Recolours the background and every label from ThemeManager's current colours, with section
     * headers using the header colour and the other labels the subtitle colour. It dereferences
     * scrollView and the label fields, so it needs onCreateView to have assigned them.
     */
    public void applyTextColors() {

        scrollView.setBackgroundColor(ThemeManager.getBackgroundColor(getActivity()));
        volumeTypeText.setTextColor(ThemeManager.getTextColor(getContext()));
        volumeText.setTextColor(ThemeManager.getSubtitleColor(getContext()));
        lockScreenText.setTextColor(ThemeManager.getSubtitleColor(getContext()));
        changeBgText.setTextColor(ThemeManager.getSubtitleColor(getContext()));
        repeatPlaylistsText.setTextColor(ThemeManager.getSubtitleColor(getContext()));
        autoPlayText.setTextColor(ThemeManager.getSubtitleColor(getContext()));
        notificationSettingText.setTextColor(ThemeManager.getHeaderTextColor(getContext()));
        editorPushText.setTextColor(ThemeManager.getSubtitleColor(getContext()));
        dailyPushText.setTextColor(ThemeManager.getSubtitleColor(getContext()));
        // itemTitleViews is assigned in onCreateView before the rows are built.
        if (itemTitleViews != null){
            for (TextView title : itemTitleViews){
                title.setTextColor(ThemeManager.getSubtitleColor(getContext()));
            }
        }
        TextView podcastSettingCategory = (TextView) scrollView.findViewById(R.id.tv_podcast_setting);
        podcastSettingCategory.setTextColor(ThemeManager.getHeaderTextColor(getContext()));

        TextView autoDownloadTextView = (TextView) scrollView.findViewById(R.id.tv_auto_download);
        autoDownloadTextView.setTextColor(ThemeManager.getSubtitleColor(getContext()));

    }

}
