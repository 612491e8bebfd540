/*
 * A list without dividers that shows search suggestions, plus a click listener that turns a chosen
 * suggestion into a search on the linked SearchEditText. The listener logs the click and puts the
 * item on the edit box as its tag. It then fires the box's search action, whose listener reads
 * that tag.
 */
package lanmevia.mb32.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;

import lanmevia.mb32.utils.MixerBoxUtils;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.SearchItem;
import unnamed.SearchSuggestAdapter;

public class SearchDropDownView extends ListView {

	public Context context;
	public static class SearchItemClickListener implements AdapterView.OnItemClickListener {
		public Context context;
		public SearchEditText searchEditText;
		public SearchItemClickListener(Context context, SearchEditText searchEditText) {
			this.context = context;
			this.searchEditText = searchEditText;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			SearchItem searchItem = ((SearchSuggestAdapter)parent.getAdapter()).getItem(position);
			// Type 6 items are ignored. Types 1 to 5 get their own log label, and any other value
			// is logged as "InvalidType".
			if (searchItem != null && searchItem.type != 6) {
				JSONObject log = new JSONObject();
				try {
					String type = "InvalidType";
					switch (searchItem.type) {
						case 1: type = "TopSearch"; break;
						case 2: type = "SearchHistory"; break;
						case 3: type = "SearchMusic"; break;
						case 4: type = "AutoComplete"; break;
						case 5: type = "SearchArtist"; break;
					}
					log.put("type", type);
					log.put("text", searchItem.text);
					MixerBoxUtils.logEvent(context, "SearchDropDownClick", log);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Type 3 items leave the typed text in place. Every other type replaces it with
				// the item's text before the search runs.
				if (searchItem.type != 3) {
					searchEditText.setText(searchItem.text);
				}
				searchEditText.setTag(searchItem);
				// Goes through the editor action listener, so an empty or blank box ends the
				// search there.
				searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			}
		}
	}
	public SearchDropDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setDivider(null);
		this.setDividerHeight(0);

		this.context = context;
	}
}
