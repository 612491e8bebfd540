/*
 * Shows the social topics from ImageLoader.getSocialTopics as tags in a RecyclerView, with at most
 * one selected. selectedPosition, -1 for none, picks white text on a solid background for the
 * selected tag and the bubble color on an outline for the rest; a tap toggles the selection and
 * reports the tag to the optional listener.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import lanmevia.mb32k.R;

public class TopicTagAdapter extends RecyclerView.Adapter {
    public ArrayList<SocialTopic> items;
    public OnTagClickListener listener;
    public int selectedPosition;

    public TopicTagAdapter(Context context, OnTagClickListener listener) {
        items = ImageLoader.getSocialTopics(context);
        this.listener = listener;
        selectedPosition = -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cast requires the root view of social_topic_tag to be a TextView.
        TextView tagView = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.social_topic_tag, parent, false);
        TagViewHolder holder = new TagViewHolder(tagView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final TagViewHolder tagViewHolder = (TagViewHolder) holder;
        Context context = tagViewHolder.tagView.getContext();
        boolean isSelected = position == selectedPosition;
        tagViewHolder.tagView.setText(items.get(position).name);
        AppUtils.setTextViewColor(context, isSelected ? R.color.white : R.color.music_hot_search_bubble, tagViewHolder.tagView);
        tagViewHolder.tagView.setBackground(context.getResources().getDrawable(isSelected ? R.drawable.bg_music_hotsearch_solid : R.drawable.bg_music_hotsearch_outline));

        // position is captured at bind time; tapping the selected tag clears it to -1 and any
        // other tag selects it, e.g. with 2 selected, tapping 2 gives -1 and tapping 5 gives 5.
        tagViewHolder.tagView.setOnClickListener( view -> {
            selectedPosition = selectedPosition == position ? -1 : position;
            if (listener != null) {
                listener.onItemClick(tagViewHolder.tagView, position, items.get(position));
            }
        });
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class TagViewHolder extends RecyclerView.ViewHolder {
        public TextView tagView;

        public TagViewHolder(TextView itemView) {
            super(itemView);
            tagView = itemView;
        }
    }

    public interface OnTagClickListener {
        void onItemClick(TextView view, int position, SocialTopic item);
    }
}
