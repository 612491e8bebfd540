/*
 * Lets the user pick a region from a fixed list of names backed by a parallel list of codes. The
 * user's country code is added to the top of both lists when it is not already offered. The saved
 * region, or else the user's country, is pre-selected in a SingleChoiceAdapter. Confirming stores
 * the chosen code in the config and preferences and posts a RegionChangeEvent on the default
 * EventBus.
 */
package app.draritra.vlive.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import app.draritra.R;
import app.draritra.vlive.DraritraManager;
import app.draritra.vlive.Config;
import app.draritra.vlive.events.RegionChangeEvent;
import app.draritra.vlive.utils.UserUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectRegionDialog extends AlertDialog implements View.OnClickListener{
    public Activity mActivity;
    /**
     * This list and mRegionCodeList are parallel: index i holds the display name and the code of
     * the same region, so both must change together.
     */
    public List<String> mRegionList = new ArrayList<>(Arrays.asList("United Kingdom", "Canada", "Australia", "New Zealand", "Taiwan","Japan", "Korea", "United States", "India"));
    public List<String> mRegionCodeList = new ArrayList<>(Arrays.asList("GB", "CA", "AU", "NZ", "TW", "JP", "KR", "US", "IN"));

    public SingleChoiceAdapter mAdapter;
    public SelectRegionDialog(Activity activity) {
        super(activity);

        mActivity = activity;

        initUI();
    }

    private Config config() {
        return DraritraManager.getInstance().config();
    }

    private SharedPreferences preferences() {
        return DraritraManager.getInstance().preferences();
    }

    private void initUI() {
        try {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.cr_dialog_select_region, null);
        setView(rootView);

        View actionTextView = rootView.findViewById(R.id.cr_dialog_select_region_action_tv);
        actionTextView.setOnClickListener(this);

        // put the user's country on top of the list if it is not offered yet
        String defaultRegion = UserUtil.getUserCountry(mActivity);
        // For example, a user country "FR" that is not offered goes to index 0 of both lists, so
        // its row shows the raw code "FR" and every other row shifts down by one.
        if (!mRegionCodeList.contains(defaultRegion)){
            mRegionList.add(0, defaultRegion);
            mRegionCodeList.add(0, defaultRegion);
        }

        // A non-empty saved region takes priority over the user's country. indexOf returns -1 when
        // the saved code is not listed, which leaves no row checked.
        String currentRegion = config().getUserSettings().getRegion();
        String region = (currentRegion != null && !currentRegion.isEmpty()) ? currentRegion : defaultRegion;
        int selectedIndex = mRegionCodeList.indexOf(region);

        // The adapter copies the names, so later changes to mRegionList do not reach it.
        mAdapter = new SingleChoiceAdapter(getContext(), mRegionList, selectedIndex);
        ListView regionListView = rootView.findViewById(R.id.cr_dialog_select_region_lv);
        regionListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cr_dialog_select_region_action_tv){
            int index = mAdapter.getChosenIndex();
            // With no row picked (a saved region the list no longer offers), the saved region stays.
            if (index < 0) {
                dismiss();
                return;
            }
            // The adapter's rows follow mRegionList order, so its index maps directly into the
            // code list.
            String region = mRegionCodeList.get(index);

            config().getUserSettings().setRegion(region);

            // The value is saved to config and preferences before the event is posted, so
            // subscribers that read either one see the new region.
            SharedPreferences.Editor editor = preferences().edit();
            editor.putString("key-region", region);
            editor.apply();

            // notify listeners of the region change
            EventBus.getDefault().post(new RegionChangeEvent());

            // dismiss is used here rather than cancel, so a cancel listener is not fired on
            // confirm.
            dismiss();
        }
    }
}
