/*
 * On click, closes the recognition page, logs a searchRecognitionResult event, then opens the
 * vector page and runs a Music search for the stored query.
 */
package unnamed;

import android.view.View;

import org.json.JSONObject;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.MixerBoxUtils;

public class VectorSearchClickListener implements View.OnClickListener {
    public final MusicRecognitionFragment host;
    /**
     * Query text captured at construction and searched for when the view is clicked.
     */
    public final String query;

    public VectorSearchClickListener(MusicRecognitionFragment host, String query) {
        this.host = host;
        this.query = query;
    }

    @Override
    public void onClick(View v) {
        ((MainPage) host.context).closeRecognitionPage();
        MixerBoxUtils.logEvent(host.context, "searchRecognitionResult", null);
        AppConstants.VectorType vectorType = AppConstants.VectorType.VECTOR_SEARCH;
        ((MainPage) host.context).openVectorPage("VECTORIDSEARCH",
                "vector", 2)
                .search(query, "Music");
    }
}
