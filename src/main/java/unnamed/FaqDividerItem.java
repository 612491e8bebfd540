/*
 * List item showing a divider with an optional title and a tappable FAQ area that opens a dialog
 * holding message. createView recycles a view only when its tag is a FaqDividerViewHolder,
 * otherwise inflates the layout and caches its subviews in a new holder. toJson returns a JSON
 * object that carries only the title.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lanmevia.mb32k.R;

import org.json.JSONException;
import org.json.JSONObject;

public class FaqDividerItem implements ContainerItem {
    public String title, message;
    public JSONObject json;
    public Context context;

    public FaqDividerItem(Context context, String title, String message) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.json = new JSONObject();
        try {
            // If put fails the exception is printed and json stays empty; message is never stored
            // in it.
            this.json.put("title", title);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject toJson() {
        return this.json;
    }

    @Override
    public int getViewType() {
        // DIVIDER_ITEM
        return 1;
    }

    @Override
    public View createView(LayoutInflater inflater, View view, int position) {
        FaqDividerViewHolder holder;
        if (view == null || !(view.getTag() instanceof FaqDividerViewHolder)) {
            // With a null root, the layout's own root layout parameters are ignored.
            view = inflater.inflate(R.layout.listitem_with_faq_divider, null);
            holder = new FaqDividerViewHolder();

            holder.divider = view.findViewById(R.id.divider);
            holder.titleView = view.findViewById(R.id.header_tv_title);
            holder.faqLayout = view.findViewById(R.id.rl_faq);

            view.setTag(holder);
        } else {
            holder = (FaqDividerViewHolder) view.getTag();
        }

        // A null or empty title hides the title view instead of showing blank text.
        if (title != null && title.length() > 0) {
            holder.titleView.setText(title);
            holder.titleView.setVisibility(View.VISIBLE);
        } else {
            holder.titleView.setVisibility(View.GONE);
        }

        AppUtils.setViewBackgroundColor(context,R.color.divider_gray,holder.divider);
        holder.titleView.setTextColor(ThemeManager.getHeaderTextColor(context));

        holder.faqLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // context must be an Activity for the cast below; the dialog is skipped while that
                // activity is finishing, since showing a dialog on a finishing activity's window
                // can fail.
                Dialog dialog = DialogUtils.createDialog(context, "", message, context.getResources().getString(R.string.got_it), null);

                if (!((Activity)context).isFinishing()) {
                    dialog.show();
                }
            }

        });

        return view;
    }

    public static class FaqDividerViewHolder {
        public RelativeLayout faqLayout;
        public View divider;
        public TextView titleView;
    }
}
