package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

import app.draritra.vlive.utils.ViewUtils;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32k.R;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Send button of the local player's comment field: posts the typed text as a comment on the
 * episode being played, with the elapsed seconds (the tag of the timestamp view) when the
 * timestamp box is checked. While the request runs the button is replaced by the progress bar.
 */
public class SendCommentClickListener implements View.OnClickListener {
    public final LocalPlayerPanel panel;
    public final ProgressBar progressBar;
    public final TextView sendButton;
    public final TextView timestampView;
    public final CheckBox timestampBox;
    public final EditText input;

    public SendCommentClickListener(LocalPlayerPanel panel, ProgressBar progressBar, TextView sendButton,
                                    TextView timestampView, CheckBox timestampBox, EditText input) {
        this.panel = panel;
        this.progressBar = progressBar;
        this.sendButton = sendButton;
        this.timestampView = timestampView;
        this.timestampBox = timestampBox;
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        String message = input.getText().toString().trim();
        if (message.isEmpty() || panel.service == null) return;
        SongItem episode = panel.service.service.getSelectedSong();
        if (episode == null) return;

        JSONObject json = new JSONObject();
        try {
            json.put("message", message);
            if (timestampBox.isChecked() && timestampView.getTag() != null) {
                json.put("timestamp", (int) timestampView.getTag());
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
            return;
        }
        sendButton.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        ApiClient.postJson(ApiClient.getCommentUrl(panel.context, episode.id), json,
                new NetworkResponseCallback(panel.context) {
                    @Override
                    public void handleSuccess(String responseBody, Response info, Request request) {
                        super.handleSuccess(responseBody, info, request);
                        postToHandler(() -> {
                            input.setText("");
                            timestampBox.setChecked(false);
                            done();
                        });
                    }

                    @Override
                    public void handleFailure(String body, Response info, Throwable tr) {
                        super.handleFailure(body, info, tr);
                        postToHandler(() -> {
                            ViewUtils.showToast(panel.context, panel.context.getString(R.string.try_again_later), Toast.LENGTH_SHORT);
                            done();
                        });
                    }
                });
    }

    public final void done() {
        progressBar.setVisibility(View.GONE);
        sendButton.setVisibility(View.VISIBLE);
    }
}
