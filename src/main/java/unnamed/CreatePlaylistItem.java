package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import lanmevia.mb32.MainPage;
import lanmevia.mb32k.R;

import org.json.JSONObject;

/**
 * The "Create playlist" row heading a playlist list: tapping it asks for a name and creates the
 * playlist (in the device's media store when the json says isLocal). In the add-to-playlist
 * dialog (its listener) the tap closes that dialog, which hands over to the name dialog with its
 * songs. The "All playlists" button, when shown, closes the dialog and opens the library.
 */
public class CreatePlaylistItem implements ContainerItem {
    public final Context context;
    public final JSONObject json;
    public final boolean inDialog;
    public DismissHandler listener = null;
    public boolean inAddSongMode = false;
    public boolean showListPageButton = true;

    public CreatePlaylistItem(Context context, JSONObject json, boolean inDialog) {
        this.context = context;
        this.json = json;
        this.inDialog = inDialog;
    }

    @Override
    public View createView(LayoutInflater inflater, View view, int viewType) {
        if (view == null) {
            view = inflater.inflate(R.layout.listitem_create_playlist, null);
        }
        view.setOnClickListener(v -> {
            // In a dialog, closing it hands over to the name dialog (AddToPlaylistDialog.dismissDialog,
            // with its songs); elsewhere the row asks for the name itself.
            if (listener != null) {
                listener.dismissDialog();
                return;
            }
            boolean useMediaStore = json.optBoolean("isLocal");
            Callback4 done = new Callback4() {
                @Override
                public void onComplete() {
                    if (useMediaStore && context instanceof MainPage) {
                        ((MainPage) context).onLocalPlaylistsChanged();
                    }
                }
            };
            DialogUtils.showNewPlaylistDialog(context, "", null, done, useMediaStore, null);
        });
        TextView listPageButton = view.findViewById(R.id.btn_list_page);
        listPageButton.setVisibility(showListPageButton ? View.VISIBLE : View.GONE);
        listPageButton.setOnClickListener(v -> {
            if (listener instanceof DefaultDismissHandler) ((DefaultDismissHandler) listener).closeDialog();
            if (context instanceof MainPage) ((MainPage) context).goToLibrary();
        });
        return view;
    }

    @Override
    public int getViewType() {
        return (inDialog ? ListItemAdapter.ItemViewType.CREATE_PLAYLIST_ITEM
                : ListItemAdapter.ItemViewType.LARGE_CREATE_PLAYLIST_ITEM).ordinal();
    }

    @Override
    public JSONObject toJson() {
        return json;
    }
}
