/*
 * Shows one radio station: a header with thumbnail, title and subtitle, a list of rows, and a play
 * button that starts the station's stream. onCreate reads radioId and autoPlay from the arguments.
 * onCreateView inflates the page, hides the control panel and requests radio/getRadioInfo with a
 * RadioInfoCallback holding this fragment. bindHeader fills the header from the title, subtitle
 * and thumbnailUrl fields, shows the panel and wires play to loadAndPlayStream. Playback is
 * requested by posting a PlayRequestEvent with one SongItem, either for streamUrl itself or, for a
 * .pls file, for the address on its File1= line.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.ObservableListView;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;
import org.greenrobot.eventbus.EventBus;
import androidx.lifecycle.ViewModelProvider;
import app.draritra.vlive.utils.ViewUtils;

public class RadioStationFragment extends Fragment {
    public ObservableListView listView;
    public ListItemAdapter adapter = null;
    public ArrayList<ContainerItem> items = new ArrayList<>();
    public String thumbnailUrl = "", title = "", subtitle = "";
    public String streamUrl = "";
    public String radioId = "";
    public boolean autoPlay = false;

    public View rootView;
    public FeedViewModel viewModel;

    /**
     * Static helper that reads the fragment's fields. It returns when the fragment has no activity
     * and expects rootView to be inflated already.
     */
    public static void bindHeader(RadioStationFragment that) {
        if (that.getActivity() == null) {
            return;
        }
        ImageView header_thumb = (ImageView) that.rootView.findViewById(R.id.iv_header_playlist_thumbnail);
        TextView header_text1 = (TextView) that.rootView.findViewById(R.id.tv_header_playlist_maintext);
        TextView header_text2 = (TextView) that.rootView.findViewById(R.id.tv_header_playlist_subtext);
        header_text1.setText(that.title);
        header_text2.setText(that.subtitle);
        // An empty thumbnailUrl falls back to the bundled logo resource; otherwise the remote
        // image is loaded cropped.
        if (TextUtils.isEmpty(that.thumbnailUrl)) {
            ImageLoader.loadRoundedResourceImage(that.getActivity(), R.drawable.mb_logo_thumbnail_black, header_thumb, 4, that.getActivity().getResources().getColor(R.color.transparent), 0, Color.WHITE);
        } else {
            ImageLoader.loadCroppedImage(that.getActivity(), that.thumbnailUrl, header_thumb, 4, that.getActivity().getResources().getColor(R.color.transparent), 0, 11);
        }
        that.rootView.findViewById(R.id.ll_header_playlist_control_panel).setVisibility(View.VISIBLE);

        that.rootView.findViewById(R.id.ll_header_playlist_control_buttons_panel).setBackgroundColor(ThemeManager.getActionBarColor(that.getActivity()));
        View downloadBtn = that.rootView.findViewById(R.id.btn_header_playlist_multi_function);
        downloadBtn.setVisibility(View.GONE);
        View playButton = that.rootView.findViewById(R.id.btn_header_playlist_play);

        // Each tap starts playback and logs playRadio with the title and id; a JSON failure skips
        // only the log.
        playButton.setOnClickListener(view -> {
            that.loadAndPlayStream();
            JSONObject j = new JSONObject();
            try {
                j.put("radioTitle", that.title);
                j.put("radioId", that.radioId);
                MixerBoxUtils.logEvent(that.getActivity(), "playRadio", j);
            } catch (Exception ignored) {
            }
        });
        // With autoPlay, a ClickRunnable is posted to the play button's queue, so it runs after
        // this call returns rather than inside it.
        if (that.autoPlay) {
            playButton.post(new ClickRunnable(that, playButton));
        }
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, radioId and autoPlay keep their defaults "" and false.
        if (bundle != null) {
            radioId = bundle.getString("radioId");
            autoPlay = bundle.getBoolean("autoPlay");
        }
        viewModel = new ViewModelProvider(requireActivity()).get(FeedViewModel.class);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final MainPage mainPage = (MainPage) getActivity();
        // Without an activity no layout is inflated and no request is sent.
        if (mainPage == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        rootView = inflater.inflate(R.layout.fragment_radio_station, container, false);
        rootView.setBackgroundColor(ThemeManager.getBackgroundColor(mainPage));
        listView = (ObservableListView) rootView.findViewById(R.id.lv);
        // The adapter is tagged with the view model's fragment name, or this class name when that
        // name is empty.
        adapter = new ListItemAdapter(viewModel.getFragmentName().isEmpty() ? RadioStationFragment.class.getName() : viewModel.getFragmentName());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ContainerItem item = (ContainerItem) listView.getItemAtPosition(position);
                        if (item == null) {
                            return;
                        }
                        DialogUtils.handleJsonAction(mainPage, item.toJson(), null, null, null);
                    }
                }
        );
        // The control panel stays hidden until bindHeader makes it visible.
        rootView.findViewById(R.id.ll_header_playlist_control_panel).setVisibility(View.GONE);
        mainPage.setLoading(true);
        ApiClient.get(ApiClient.getApiUrl("radio/getRadioInfo") + "&radioId=" + radioId, new RadioInfoCallback(this, getActivity()));

        JSONObject j = new JSONObject();
        try {
            j.put("radioId", radioId);
            j.put("radioTitle", title);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MixerBoxUtils.logEvent(mainPage, "ViewRadioInfo", j);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Event 27 is posted when the fragment is destroyed; 28 is posted on resume only while
        // visible, and whenever the fragment is unhidden.
        AppUtils.postColorEvent(27, EventBus.getDefault());
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.isVisible()) {
            AppUtils.postColorEvent(28, EventBus.getDefault());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            AppUtils.postColorEvent(28, EventBus.getDefault());
        }
    }

    public final void loadAndPlayStream() {
        try {
            // A case-sensitive suffix test: "a.pls" takes the download branch, while "a.PLS" is
            // played directly.
            if (streamUrl.endsWith(".pls")) {
                ((MainPage) getActivity()).setLoading(true);
                ApiClient.get(streamUrl, new NetworkResponseCallback(getActivity(), true, false) {
                    @Override
                    public void handleFailure(String response, Response request, Throwable error) {
                        super.handleFailure(response, request, error);

                        // Each callback first lets the base class handle the response, then stops
                        // if the fragment has lost its activity.
                        if (getActivity() == null) {
                            return;
                        }

                        postToHandler(() -> {
                            ((MainPage) getActivity()).setLoading(false);
                            ViewUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.try_again_later), Toast.LENGTH_SHORT);
                        });
                    }

                    @Override
                    public void handleSuccess(String response, Response request, Request responseInfo) {
                        super.handleSuccess(response, request, responseInfo);

                        if (getActivity() == null) {
                            return;
                        }

                        postToHandler(() -> {
                            ((MainPage) getActivity()).setLoading(false);
                        });

                        // The split accepts both CRLF and LF endings, and only the first File1=
                        // line is used. Example: "[playlist]\nFile1=abc\nFile2=def" gives "abc".
                        String[] lines = response.split("\\r?\\n");
                        String fileUrl = "";

                        for (String line : lines) {
                            if (line.startsWith("File1=")) {
                                // 6 is the length of "File1=", so the substring is the text after
                                // the equals sign.
                                fileUrl = Uri.parse(line.substring(6)).toString();
                                break;
                            }
                        }

                        // Without a File1= line nothing is played and a long toast is shown.
                        if (!fileUrl.isEmpty()) {
                            ArrayList<SongItem> songItemArrayList = new ArrayList<>();
                            songItemArrayList.add(new SongItem(radioId, title, "0", fileUrl, 0, 3, thumbnailUrl));
                            EventBus.getDefault().post(new PlayRequestEvent(null, songItemArrayList, 0, true, 0));
                        } else {
                            postToHandler(() -> {
                                ViewUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.try_again_later), Toast.LENGTH_LONG);
                            });
                        }
                    }
                });
            } else {
                ArrayList<SongItem> songItemArrayList = new ArrayList<>();
                songItemArrayList.add(new SongItem(radioId, title, "0", streamUrl, 0, 3, thumbnailUrl));
                EventBus.getDefault().post(new PlayRequestEvent(null, songItemArrayList, 0, true, 0));
            }
        } catch (Exception e) {
            // This catch covers only the synchronous part; errors inside the download callbacks
            // happen later, outside this try.
            if (getActivity() != null) {
                ViewUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.try_again_later), Toast.LENGTH_LONG);
            }
            ErrorReporter.getInstance().report(e);
        }
    }
}
