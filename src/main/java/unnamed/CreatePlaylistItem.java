package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import lanmevia.mb32.MainPage;
import lanmevia.mb32k.R;

import org.json.JSONObject;

/**
 * The "Create playlist" row heading a playlist list: tapping it asks for a name and creates the
 * playlist (in the device's media store when the json says isLocal; in add-song mode with the
 * songs of the add-to-playlist dialog it sits in, which it then closes). The "All playlists"
 * button, when shown, opens the library.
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
            boolean useMediaStore = json.optBoolean("isLocal");
            Callback4 done = new Callback4() {
                @Override
                public void onComplete() {
                    if (useMediaStore && context instanceof MainPage) {
                        ((MainPage) context).onLocalPlaylistsChanged();
                    }
                }
            };
            DialogUtils.showNewPlaylistDialog((Activity) context, "",
                    inAddSongMode && listener instanceof AddToPlaylistDialog ? ((AddToPlaylistDialog) listener).songs : null,
                    done, useMediaStore, null);
            if (listener != null) listener.dismissDialog();
        });
        TextView listPageButton = view.findViewById(R.id.btn_list_page);
        listPageButton.setVisibility(showListPageButton ? View.VISIBLE : View.GONE);
        listPageButton.setOnClickListener(v -> {
            if (listener != null) listener.dismissDialog();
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
