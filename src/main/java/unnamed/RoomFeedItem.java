/*
 * Represents one live room in a feed list, built from a JSON object whose room entry supplies the
 * name, an optional header and a displayList of users. createView inflates or reuses a row, caches
 * its child views in a RoomHolder tag, and fills the header, up to two icon slots and a nested
 * RecyclerView of up to three users fed by UserListAdapter. Clicking the row hands the whole
 * source JSON to DialogUtils.handleJsonAction.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.draritra.vlive.utils.ViewUtils;

import java.util.ArrayList;

import lanmevia.mb32k.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomFeedItem implements ContainerItem {
    public Context context;
    public JSONObject data;
    public JSONArray displayList;
    public JSONObject room, header;
    public String roomName;
    /**
     * If data has no room object, the first call on room throws and the empty catch swallows it,
     * so displayList, roomName and header stay null. createView then skips the header and user
     * sections.
     */
    public RoomFeedItem(Context context, JSONObject data) {
        this.context = context;
        this.data = data;
        data.toString();
        try {
            this.room = data.optJSONObject("room");
            this.displayList = this.room.optJSONArray("displayList");
            this.roomName = this.room.optString("name");
            this.header = this.room.optJSONObject("header");
        } catch (Exception e) {
        }
    }
    @Override
    public int getViewType() {
        // view type of CR_ROOM_ITEM
        return 94;
    }

    /**
     * Caches the row's child views, so a recycled row found through getTag skips repeated
     * findViewById lookups.
     */
    public static class RoomHolder {
        public View header;
        public TextView headerText, roomName;
        /**
         * Two fixed icon slots match the cr_user1 and cr_user2 ids, and createView fills them from
         * the first two displayList entries.
         */
        public UserSlot[] userSlots = new UserSlot[2];
        public static class UserSlot {
            public View view;
            public TextView iconText;
            public ImageView iconImage;
        }
        public RecyclerView userList;
        public ImageView userIcon, speakerIcon;
        public RoomHolder(View view) {
            header = view.findViewById(R.id.cr_live_room_list_item_header_ll);
            headerText = view.findViewById(R.id.cr_live_room_list_item_header_tv);
            roomName = view.findViewById(R.id.cr_live_room_list_item_room_name);
            userSlots[0] = new UserSlot();
            userSlots[0].view = view.findViewById(R.id.cr_user1);
            userSlots[0].iconText = view.findViewById(R.id.cr_user1_icon_tv);
            userSlots[0].iconImage = view.findViewById(R.id.cr_user1_icon_iv);
            userSlots[1] = new UserSlot();
            userSlots[1].view = view.findViewById(R.id.cr_user2);
            userSlots[1].iconText = view.findViewById(R.id.cr_user2_icon_tv);
            userSlots[1].iconImage = view.findViewById(R.id.cr_user2_icon_iv);
            userList = view.findViewById(R.id.cr_user_list);
            userIcon = view.findViewById(R.id.cr_user_icon);
            speakerIcon = view.findViewById(R.id.cr_speaker_icon);
        }
    }

    @Override
    public JSONObject toJson() {
        return this.data;
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView, int type) {
        View view;
        final RoomHolder holder;
        // A reused convertView must come from this same layout, because its tag is cast to
        // RoomHolder.
        if (convertView == null) {
            view = inflater.inflate(R.layout.listitem_cr_room, null);
            holder = new RoomHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (RoomHolder) convertView.getTag();
        }
        // Reset to hidden first, so a recycled row does not keep the header of the item it showed
        // before.
        holder.header.setVisibility(View.GONE);
        if (this.header != null) {
            String headerJson = this.header.optString("type");
            String headerTextString = this.header.optString("text");
            // The header shows only for type private with non-empty text. optString gives an empty
            // string for missing keys, so absent fields keep it hidden.
            if (headerJson.equals("private") && !headerTextString.isEmpty()) {
                holder.header.setVisibility(View.VISIBLE);
                holder.headerText.setText(headerTextString);
            }
        }
        holder.roomName.setText(this.roomName);
        if (this.displayList != null) {
            // A missing or non-object entry becomes null and its slot is hidden. With one
            // entry, slot 0 is filled and slot 1 is hidden.
            JSONObject dUsers[] = {
                    this.displayList.length() > 0 ? this.displayList.optJSONObject(0) : null,
                    this.displayList.length() > 1 ? this.displayList.optJSONObject(1) : null
            };
            for (int idx = 0; idx < 2; idx++) {
                if (dUsers[idx] != null) {
                    holder.userSlots[idx].view.setVisibility(View.VISIBLE);
                    ViewUtils.setUserIcon(holder.userSlots[idx].iconText, holder.userSlots[idx].iconImage,
                            dUsers[idx].optString("name"),
                            dUsers[idx].optString("imageUrl"));
                } else {
                    holder.userSlots[idx].view.setVisibility(View.GONE);
                }
            }
            // The nested list is shown only when there is at least one entry, and a new adapter
            // and layout manager are attached on each bind.
            if ((this.displayList != null) &&
                    (this.displayList.length() > 0)) {
                holder.userList.setVisibility(View.VISIBLE);
                LinearLayoutManager llm = new LinearLayoutManager(this.context);
                llm.setOrientation(RecyclerView.VERTICAL);
                holder.userList.setLayoutManager(llm);
                UserListAdapter adapter = new UserListAdapter();
                adapter.setItems(this.displayList);
                adapter.notifyDataSetChanged();
                holder.userList.setAdapter(adapter);
            }
        }
        // The listener is set on every bind, so a reused row acts on this item's data and not on
        // the previous item's.
        view.setOnClickListener(v -> {
            DialogUtils.handleJsonAction(this.context, this.data, null, null, null);
        });
        return view;
    }

    public class UserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public ArrayList<JSONObject> items = new ArrayList<>();
        public UserListAdapter() {
            super();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new UserHolder(
                    LayoutInflater.from(RoomFeedItem.this.context).inflate(R.layout.cr_feed_item_room_user, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            UserHolder userHolder = (UserHolder) holder;
            // Guards against a position past the stored items, leaving that row unchanged.
            if (position < this.items.size()) {
                JSONObject item = this.items.get(position);
                userHolder.nameText.setText(item.optString("name"));
                boolean isVerified = item.optBoolean("verified", false);
                userHolder.verifiedIcon.setVisibility(isVerified ? View.VISIBLE : View.GONE);
                // A missing role defaults to 3. Role 3 hides the mic icon, and any other value
                // shows it.
                int role = item.optInt("role", 3);
                userHolder.micIcon.setVisibility(role == 3 ? View.GONE: View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }
        /**
         * Replaces the list with at most the first three array entries and skips any that are not
         * objects. For [obj, 7, obj, obj], only indexes 0 and 2 are kept, giving two items.
         */
        public void setItems(JSONArray jsonArray) {
            this.items = new ArrayList<>();
            for (int idx = 0; idx < jsonArray.length() && idx < 3; idx++) {
                JSONObject item = jsonArray.optJSONObject(idx);
                if (item != null) {
                    this.items.add(item);
                }
            }
        }
    }

    /**
     * Holds the name text, verified badge and mic icon of one user row in the nested list.
     */
    public static class UserHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView verifiedIcon, micIcon;
        public UserHolder(View itm) {
            super(itm);
            this.nameText = itm.findViewById(R.id.cr_name);
            this.verifiedIcon = itm.findViewById(R.id.cr_verified);
            this.micIcon = itm.findViewById(R.id.cr_mic);
        }
    }
}
