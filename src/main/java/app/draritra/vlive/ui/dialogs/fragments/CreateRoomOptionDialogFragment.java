/*
 * Shows the room-creation options from the user profile as a list where each row's check icon
 * toggles its option, then passes the checked options on. onCreateView loads the options from
 * config() into a CreateRoomOptionsAdapter, which keeps a boolean array parallel to the option
 * list. A click on the action view collects the checked options and hands them to
 * DraritraManager.setFragment(12, ...), together with this fragment's tag and the end-when-leave
 * flag. A click on the close view either finishes the dialog or, when the flag is set and an SDK
 * event listener exists, calls onSdkFinished instead.
 */
package app.draritra.vlive.ui.dialogs.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.draritra.R;
import app.draritra.vlive.DraritraManager;
import app.draritra.vlive.DraritraSDK;
import app.draritra.vlive.protocol.model.model.CreateRoomOption;
import app.draritra.vlive.utils.AnalyticUtils;
import app.draritra.vlive.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AppUtils;
import unnamed.AnalyticsLogger;

public class CreateRoomOptionDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Set in onCreate from the "create-room-end-when-leave" argument. newInstance puts only the
     * fragment tag, and Bundle.getBoolean returns false for a missing key, so with that bundle the
     * flag stays false. It decides how the close view behaves and is passed on with the selection.
     */
    public boolean mCreateRoomEndWhenLeave = false;

    /**
     * Created in onCreateView. onClick reads the selection from it, which works because the action
     * view belongs to that same inflated view.
     */
    public CreateRoomOptionsAdapter mAdapter;

    public static CreateRoomOptionDialogFragment newInstance(String fragmentTag) {

        // The tag is stored under "fragment-tag". onClick later forwards mFragmentTag, which it
        // reads from the base class.
        Bundle args = AnalyticsLogger.stringBundle("fragment-tag", fragmentTag);
        CreateRoomOptionDialogFragment fragment = new CreateRoomOptionDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public boolean getCreateRoomEndWhenLeave() {
        return mCreateRoomEndWhenLeave;
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.cr_close_iv) {
            // With the flag set, the SDK event listener takes over the close through onSdkFinished
            // and the dialog does not finish itself. Without a listener, or without the flag, the
            // dialog finishes.
            if (mCreateRoomEndWhenLeave) {
                if (DraritraSDK.getInstance().getEventListener() == null) {
                    finish();
                } else {
                    DraritraSDK.getInstance().getEventListener().onSdkFinished();
                }
            }
            else {
                finish();
            }
        } else if (vid == R.id.cr_dialog_create_room_option_action_tv) {
            // The selection keeps list order. For example, options [A, B, C] with checks [false,
            // true, true] give [B, C], and with no checks it gives an empty list.
            ArrayList<CreateRoomOption> selectedOptions = mAdapter.getSelectedOptions();
            DraritraManager draritraManager = DraritraManager.getInstance();
            Bundle args = new Bundle();
            args.putParcelableArrayList("create-room-with-options", selectedOptions);
            args.putString("override-fragment-tag", mFragmentTag);
            args.putBoolean("create-room-end-when-leave", mCreateRoomEndWhenLeave);
            draritraManager.setFragment(12, args);

            for (CreateRoomOption option: selectedOptions) {
                String description = option.description;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // Only the flag is read here. The fragment tag argument is left to the base class.
            mCreateRoomEndWhenLeave = args.getBoolean("create-room-end-when-leave");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.cr_fragment_create_room_option, null);

        view.findViewById(R.id.cr_close_iv).setOnClickListener(this);
        view.findViewById(R.id.cr_dialog_create_room_option_action_tv).setOnClickListener(this);

        mAdapter = new CreateRoomOptionsAdapter(mContext);
        // setOptions must run before the adapter is attached, because getCount and getView read
        // mOptions and mChecked, and both are null until setOptions is called.
        mAdapter.setOptions(config().getUserProfile().getCreateRoomAvailableOptions());
        ListView listView = view.findViewById(R.id.cr_dialog_create_room_option_lv);
        listView.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The impression is logged only while the fragment is visible. A hidden fragment that
        // resumes logs nothing.
        if (!isHidden()) {
            Map<String, Object> page = AnalyticUtils.getPageImpressionParams("createRoomOptions", null, null);
            AnalyticUtils.log(mActivity, "pageImpression", page);
        }
    }

    /**
     * Holds its own option list instead of ArrayAdapter's storage: the super call passes no
     * objects, so getCount is overridden to report mOptions.size().
     */
    public class CreateRoomOptionsAdapter extends ArrayAdapter<CreateRoomOption> {
        public List<CreateRoomOption> mOptions;
        /**
         * mChecked[i] is the check state of mOptions.get(i). setOptions replaces it with an
         * all-false array of the same length.
         */
        public boolean[] mChecked;

        public CreateRoomOptionsAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public int getCount() {
            return mOptions.size();
        }

        public ArrayList<CreateRoomOption> getSelectedOptions() {
            ArrayList<CreateRoomOption> arrayList = new ArrayList<>();
            for (int i = 0; i < mChecked.length; ++i) {
                // The size guard skips any index beyond the current list, so each returned entry
                // comes from mOptions.
                if (mChecked[i] && i < mOptions.size()) {
                    arrayList.add(mOptions.get(i));
                }
            }
            return arrayList;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in their tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.cr_fragment_create_room_option_item, null);
                holder = new ViewHolder();
                holder.nameTextView = convertView.findViewById(R.id.cr_dialog_create_room_option_item_tv);
                holder.checkImageView = convertView.findViewById(R.id.cr_dialog_create_room_option_item_check_iv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            CreateRoomOption item = mOptions.get(position);
            if (item != null) {
                holder.nameTextView.setText(item.description);

                setChecked(holder.checkImageView, mChecked[position]);

                // The listener is set again on every bind, so a recycled row toggles the state of
                // the position it now shows, not the one it was inflated for.
                holder.checkImageView.setOnClickListener(v ->  {
                    mChecked[position] = !mChecked[position];
                    setChecked(holder.checkImageView, mChecked[position]);
                });
            }

            return convertView;
        }

        public class ViewHolder {
            public TextView nameTextView;
            public ImageView checkImageView;

            private ViewHolder() {}
        }

        /**
         * Draws the check state as a filled green box when checked and an outlined box in the
         * primary text colour when not.
         */
        private void setChecked(ImageView checkImageView, boolean checked) {
            if (checked) {
                ViewUtils.changeIconicsIcon(checkImageView, mContext.getString(R.string.gmd_check_box));
                ViewUtils.changeIconicsColor(checkImageView, CreateRoomOptionDialogFragment.this.getResources().getColor(R.color.cr_green));
            } else {
                ViewUtils.changeIconicsIcon(checkImageView, mContext.getString(R.string.gmd_check_box_outline_blank));
                ViewUtils.changeIconicsColor(checkImageView, CreateRoomOptionDialogFragment.this.getResources().getColor(R.color.cr_text_color_primary));
            }
        }

        public void setOptions(List<CreateRoomOption> options) {
            mOptions = options;
            // All checks are cleared whenever the options change, so earlier selections never
            // carry over to a new list.
            mChecked = new boolean[mOptions.size()];
            notifyDataSetChanged();
        }
    }
}
