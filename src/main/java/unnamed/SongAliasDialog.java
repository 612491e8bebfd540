/*
 * Builds a bottom-sheet dialog that lets the user set a replacement title and artist for one song.
 * The OK button is enabled only while the title field is non-empty. Tapping OK runs saveAlias,
 * which writes the pair to the alias table, updates the in-memory alias map, logs an event,
 * patches matching songs in the player, calls onSaved and dismisses the sheet. The context must be
 * a MainPage, because several paths cast it.
 */
package unnamed;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import android.database.sqlite.SQLiteDatabase;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SongAliasDialog {

    public Context context;
    public Dialog dialog;
    public SongItem song;
    public TextView okButton;

    public AutoCompleteTextView songNameInput, artistInput;

    public Runnable onSaved;

    public SongAliasDialog(final Context context, final SongItem song, final Runnable onSaved){

        this.context = context;
        this.song = song;
        this.onSaved = onSaved;

        this.dialog = new BottomSheetDialog(context, 0);
        Window window = dialog.getWindow();
        // Asks for the soft keyboard to be shown whenever the sheet's window gains focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_auto_complete, null);

        // The sheet background takes the action bar colour from ThemeManager at build time.
        contentView.findViewById(R.id.ll_dialog_bottom).setBackgroundColor(ThemeManager.getActionBarColor(context));

        TextView title = (TextView) contentView.findViewById(R.id.tv_dialog_bottom_sheet_title);
        title.setText(context.getResources().getString(R.string.modify_information_of_song));

        TextView content = (TextView) contentView.findViewById(R.id.tv_content);
        // The song's current name is shown as plain text above the two inputs.
        content.setText(labelWithColon(context.getResources().getString(R.string.original_title)) + song.name);

        TextView tagName = (TextView) contentView.findViewById(R.id.tv_tag_song_name);
        tagName.setText(labelWithColon(context.getResources().getString(R.string.song_name)));

        TextView tagArtist = (TextView) contentView.findViewById(R.id.tv_tag_artist);
        tagArtist.setText(labelWithColon(context.getResources().getString(R.string.artists)));

        songNameInput = (AutoCompleteTextView) contentView.findViewById(R.id.tv_auto_complete_song_name);
        artistInput = (AutoCompleteTextView) contentView.findViewById(R.id.tv_auto_complete_artist);

        // Both autocomplete adapters receive this one query string, which ends in the literal text
        // $searchTerm.
        String url = "http://suggestqueries.google.com/complete/search?client=firefox&q=" + "$searchTerm";

        AutoCompleteAdapter songNameAdapter = new AutoCompleteAdapter(this.context, R.layout.listitem_auto_complete, url);
        AutoCompleteAdapter artistAdapter = new AutoCompleteAdapter(this.context, R.layout.listitem_auto_complete, url);

        songNameInput.setAdapter(songNameAdapter);
        artistInput.setAdapter(artistAdapter);

        okButton = (TextView) contentView.findViewById(R.id.btn_dialog_yes);
        MixerBoxUtils.setSubtitleText(okButton, context.getResources().getString(R.string.done), 0.4f);

        TextView cancelButton = (TextView) contentView.findViewById(R.id.btn_dialog_no);
        MixerBoxUtils.setSubtitleText(cancelButton, context.getResources().getString(R.string.dialog_cancel), 0.4f);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only dismisses, so nothing is saved and onSaved is not called.
                if (SongAliasDialog.this.dialog.isShowing()) {
                    SongAliasDialog.this.dialog.dismiss();
                }
            }
        });

        songNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Reads the field itself rather than s: an empty title disables OK, and any
                // character enables it.
                if (songNameInput.getText().length() <= 0) {
                    // don't allow user to submit this
                    setOkEnabled(SongAliasDialog.this, false);
                } else {
                    // user can submit this
                    setOkEnabled(SongAliasDialog.this, true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

        });

        songNameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The IME action on the title field moves focus to the artist field and shows the
                // keyboard there. It then re-applies the empty-title rule to OK, and returning
                // true consumes the action.
                InputMethodManager inputManager = (InputMethodManager)
                        context.getSystemService(
                                Context.INPUT_METHOD_SERVICE
                        );
                artistInput.requestFocus();

                inputManager.showSoftInput(artistInput, 0);
                if (SongAliasDialog.this.songNameInput.getText().length() <= 0) {
                    // don't allow user to submit this
                    setOkEnabled(SongAliasDialog.this, false);
                } else {
                    // user can submit this
                    setOkEnabled(SongAliasDialog.this, true);
                }

                return true;
            }
        });
        artistInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                ((MainPage)context).hideKeyboard();
                // The artist field never gates OK; after the keyboard is hidden through MainPage,
                // only the title's length decides.
                if (songNameInput.getText().length() <= 0) {
                    // don't allow user to submit this
                    setOkEnabled(SongAliasDialog.this, false);
                } else {
                    // user can submit this
                    setOkEnabled(SongAliasDialog.this, true);
                }
                return true;
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((MainPage)context).hideKeyboard();
                // An empty artist does not block saving, and saveAlias itself does not check the
                // title, so the disabled button is the only guard against an empty title.
                saveAlias(SongAliasDialog.this);
            }
        });

        this.dialog.setContentView(contentView);

        // Text and line colours are re-applied from ThemeManager's text and action bar colours
        // each time the sheet is shown.
        this.dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                ((TextView)contentView.findViewById(R.id.btn_dialog_yes)).setTextColor(ThemeManager.getTextColor(context));
                ((TextView)contentView.findViewById(R.id.btn_dialog_no)).setTextColor(ThemeManager.getTextColor(context));
                ((TextView)contentView.findViewById(R.id.tv_content)).setTextColor(ThemeManager.getTextColor(context));
                ((TextView)contentView.findViewById(R.id.tv_dialog_bottom_sheet_title)).setTextColor(ThemeManager.getTextColor(context));
                ((TextView)contentView.findViewById(R.id.tv_tag_song_name)).setTextColor(ThemeManager.getTextColor(context));
                ((TextView)contentView.findViewById(R.id.tv_tag_artist)).setTextColor(ThemeManager.getTextColor(context));
                ((TextView)contentView.findViewById(R.id.tv_auto_complete_song_name)).setTextColor(ThemeManager.getTextColor(context));
                ((TextView)contentView.findViewById(R.id.tv_auto_complete_artist)).setTextColor(ThemeManager.getTextColor(context));
                contentView.findViewById(R.id.View_auto_complete_underline_1).setBackgroundColor(ThemeManager.getActionBarColor(context));
                contentView.findViewById(R.id.View_auto_complete_underline_2).setBackgroundColor(ThemeManager.getActionBarColor(context));
                contentView.findViewById(R.id.View_line).setBackgroundColor(ThemeManager.getActionBarColor(context));

            }
        });
    }

    /**
     * Enabled means full opacity with the stroked grey background. Disabled means alpha 0.5 and
     * background resource 0, which clears the background.
     */
    public static void setOkEnabled(SongAliasDialog songAliasDialog, boolean isEnabled){

        if (isEnabled) {
            songAliasDialog.okButton.setEnabled(true);
            songAliasDialog.okButton.setAlpha(1.0f);
            songAliasDialog.okButton.setBackgroundResource(R.drawable.bg_dialog_button_gray_stroke);
        } else {
            songAliasDialog.okButton.setEnabled(false);
            songAliasDialog.okButton.setAlpha(0.5f);
            songAliasDialog.okButton.setBackgroundResource(0);
        }

    }

    /**
     * Passes the label and ": " to concatTwo; every field label is built this way.
     */
    public final String labelWithColon(String base) {
        return AnalyticsLogger.concatTwo(base, ": ");
    }

    public static void saveAlias(SongAliasDialog songAliasDialog){

        // Both values are taken exactly as typed, without trimming, so input made only of spaces
        // is stored as is.
        String name = songAliasDialog.songNameInput.getText().toString();
        String artist = songAliasDialog.artistInput.getText().toString();

        // Casts the context to MainPage for its database helper, alias map and player binder.
        MainPage mainPage = (MainPage)songAliasDialog.context;

        ContentValues values = new ContentValues();
        values.put("YT_ID", songAliasDialog.song.ytId);
        values.put("ALIAS", name);
        values.put("ARTIST", artist);
        // With CONFLICT_IGNORE, a constraint clash makes insert return -1 instead of throwing. The
        // long result is narrowed to int only for this test.
        int rowId = (int) mainPage.dbHelper.database.insertWithOnConflict("tableAlias", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        // the row already exists, so overwrite it
        if (rowId == -1) {
            mainPage.dbHelper.database.update("tableAlias", values, "YT_ID=?", new String[]{songAliasDialog.song.ytId});
        }

        // The cached entry maps key 0 to the title and key 1 to the artist, and it is stored in
        // MainPage's alias map under the song's ytId.
        HashMap<Integer, String> aliasMap = new HashMap<>();
        AliasTable.AliasType aliasType = AliasTable.AliasType.ALIAS_TYPE_SONG;
        aliasMap.put(0, name);
        aliasType = AliasTable.AliasType.ALIAS_TYPE_ARTIST;
        aliasMap.put(1, artist);
        mainPage.aliasMap.put(songAliasDialog.song.ytId, aliasMap);

        JSONObject parameter = new JSONObject();

        boolean aliasChanged = false;
        // Values are URL-encoded as UTF-8. If a put fails, the exception is swallowed and the
        // event is still logged with the fields added so far.
        try {
            parameter.put("ytId", songAliasDialog.song.ytId);
            parameter.put("alias", URLEncoder.encode(name, "utf-8"));
            parameter.put("artist", URLEncoder.encode(artist, "utf-8"));

        } catch (JSONException | UnsupportedEncodingException e) {
        }

        MixerBoxUtils.logEvent(mainPage, "SetSongAlias", parameter);

        // Player state is patched only while a binder exists; otherwise only the database and the
        // alias map change.
        if (mainPage.playerBinder != null) {
            ArrayList<SongItem> currentSongItems = mainPage.playerBinder.service.songs;
            // Every queued song with the same ytId is renamed in place, not just the first one.
            for (SongItem item: currentSongItems) {
                if (item.ytId.equals(songAliasDialog.song.ytId)) {
                    item.name = name;
                    item.artist = artist;
                    aliasChanged = true;
                }
            }
            SongItem playingSong = mainPage.playerBinder.getCurrentSong();
            if (playingSong != null) {
                // The current song is matched by its id field against the edited ytId.
                if (playingSong.id.equals(songAliasDialog.song.ytId)) {
                    playingSong.name = name;
                    playingSong.artist = artist;
                    aliasChanged = true;
                }
            }
            // The song info is refreshed only if something changed and the service's active binder
            // is the very same windowBinder object.
            if (aliasChanged && mainPage.playerBinder.service.getActiveService() == mainPage.playerBinder.service.windowBinder) {
                mainPage.playerBinder.service.windowBinder.refreshSongInfo();
            }
        }

        // onSaved runs before the dismiss and is called unconditionally, so it must not be null.
        songAliasDialog.onSaved.run();

        // The null and isShowing check skips dismissing a sheet that is already closed.
        if (songAliasDialog.dialog != null && songAliasDialog.dialog.isShowing()) {
            songAliasDialog.dialog.dismiss();

        }
    }

}
