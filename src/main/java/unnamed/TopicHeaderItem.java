package unnamed;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lanmevia.mb32.MainPage;
import lanmevia.mb32k.R;

import org.json.JSONObject;

/**
 * Feed row with the social topics as a horizontal row of tags; tapping a tag selects it (tapping
 * it again clears the selection) and tells the listener, which reloads the feed for that topic.
 */
public class TopicHeaderItem implements ContainerItem {
    public final MainPage activity;
    public TopicTagAdapter topicAdapter;
    public final OnTopicSelectedListener listener;

    public interface OnTopicSelectedListener {
        /** topic is null when the selection was cleared. */
        void onTopicSelected(SocialTopic topic);
    }

    public TopicHeaderItem(MainPage activity, OnTopicSelectedListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.topicAdapter = new TopicTagAdapter(activity, (view, position, item) -> {
            topicAdapter.notifyDataSetChanged();
            listener.onTopicSelected(topicAdapter.selectedPosition == -1 ? null : item);
        });
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView, int position) {
        if (convertView == null || convertView.getId() != R.id.topic_header) {
            convertView = inflater.inflate(R.layout.listitem_social_topic_header, null);
            RecyclerView tags = convertView.findViewById(R.id.topic_tag_list);
            tags.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            tags.setAdapter(topicAdapter);
        }
        return convertView;
    }

    @Override
    public int getViewType() {
        return ListItemAdapter.ItemViewType.SOCIAL_FEED_TOPIC_CONTAINER_ITEM.ordinal();
    }

    @Override
    public JSONObject toJson() {
        return new JSONObject();
    }
}
