/*
 * Renders a list of strings as a single-choice radio list and tracks one chosen index. Each row
 * shows a checked green icon or an unchecked icon depending on that index. Tapping a row sets the
 * index and redraws the list. The owner reads the result through getChosenIndex.
 */
package app.draritra.vlive.ui.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.draritra.R;
import app.draritra.vlive.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class SingleChoiceAdapter extends ArrayAdapter<String> {
    public SingleChoiceAdapter(Context context, List<String> regionList, int chosenIndex) {
        // Resource id 0 is passed because getView inflates its own row layout. The list is copied,
        // so later edits to the caller's list are not seen.
        super(context, 0, new ArrayList<>(regionList));

        mContext = context;
        mChosenIndex = chosenIndex;
    }

    /**
     * Cached in each row's tag so that recycled rows skip the findViewById lookups.
     */
    public static class ViewHolder {
        public View rootView;
        public TextView nameTextView;
        public ImageView checkImageView;

        private ViewHolder() {}
    }

    public Context mContext;
    /**
     * A value of -1, or any value outside the rows, leaves every row unchecked until a row is
     * tapped.
     */
    public int mChosenIndex;

    public int getChosenIndex(){
        return mChosenIndex;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View listItemView = convertView;
        ViewHolder viewHolder;
        if (listItemView == null) {
            listItemView = LayoutInflater.from(mContext).inflate(R.layout.cr_dialog_single_choice_item, null);

            viewHolder = new ViewHolder();
            viewHolder.rootView = listItemView.findViewById(R.id.cr_dialog_single_choice_rl);
            viewHolder.nameTextView = listItemView.findViewById(R.id.cr_dialog_single_choice_tv);
            viewHolder.checkImageView = listItemView.findViewById(R.id.cr_dialog_single_choice_check_iv);
            listItemView.setTag(viewHolder);
        } else {
            // A recycled row already carries the holder that was set when it was inflated.
            viewHolder = (ViewHolder) listItemView.getTag();
        }

        String region = getItem(position);
        viewHolder.nameTextView.setText(region);

        // Both branches set color and icon, so a recycled row never keeps the check state of the
        // item it showed before.
        if(position == mChosenIndex){
            ViewUtils.changeIconicsColor(viewHolder.checkImageView, mContext.getResources().getColor(R.color.cr_green));
            ViewUtils.changeIconicsIcon(viewHolder.checkImageView, mContext.getString(R.string.gmd_radio_button_checked));
        }else{
            ViewUtils.changeIconicsColor(viewHolder.checkImageView, mContext.getResources().getColor(R.color.cr_text_color_primary));
            ViewUtils.changeIconicsIcon(viewHolder.checkImageView, mContext.getString(R.string.gmd_radio_button_unchecked));
        }

        // The listener is re-set on every bind so that the captured position matches the row's
        // current item. notifyDataSetChanged redraws the list, which clears the previous check.
        viewHolder.rootView.setOnClickListener((v)->{
            mChosenIndex = position;
            notifyDataSetChanged();
        });

        return listItemView;
    }
}
