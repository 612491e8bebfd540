/*
 * Shows the FAQ menu screen, with a list of top questions and a list of categories. onCreateView
 * inflates and themes the layout, shows a progress bar with the menu hidden, and requests the FAQ
 * JSON through ApiClient with a FaqLoadCallback. populateMenu then builds rows from the MainPage
 * host's topQuestions and faqCategories plus this fragment's categoryNames. Row clicks open a
 * question or category through MainPage, but only while clickEnabled is true. A scroll listener
 * may arrive before or after the view exists, so it is kept in a field and attached whenever both
 * are present.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Locale;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.ObservableScrollView;
import lanmevia.mb32k.R;
import com.google.gson.annotations.SerializedName;
import androidx.databinding.DataBindingUtil;

public class FaqFragment extends Fragment implements SelectionListener {

    /**
     * Scrolls by the negated index, so 30 moves the scroll position 30 pixels toward the top; the
     * call is ignored before the view exists.
     */
    @Override
    public void onIndexChanged(int index) {
        if (scrollView == null)
            return;
        this.scrollView.scrollBy(0, -index);
    }

    @Override
    public void onResult(ScrollListener scrollListener) {
        // Stored so onCreateView can attach it if the view is created later.
        this.scrollListener = scrollListener;
        if (scrollView != null) {
            scrollView.setSimpleOnScrollListener(scrollListener);
            scrollView.setOnTouchEndListener(scrollListener);
        }
    }

    public MainPage mainPage;
    public RelativeLayout rootView;
    public ObservableScrollView scrollView;
    public ProgressBar progressBar;
    public String[] categoryNames;

    public LinearLayout menuContainer;
    public LinearLayout topQuestionContainer;
    public LayoutInflater inflater;
    public ScrollListener scrollListener = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host activity must be a MainPage; any other host fails this cast.
        mainPage = (MainPage) getActivity();
    }
    public boolean clickEnabled = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.inflater = inflater;

        // Clicks are ignored on each newly created view until clickEnabled is set true.
        clickEnabled = false;
        FragmentFaqMenuBinding binding = (FragmentFaqMenuBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_faq_menu, container, false);
        getActivity();
        binding.setLoading(false);
        rootView = (RelativeLayout) binding.getRoot();
        scrollView = rootView.findViewById(R.id.observable_scrollview);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        if (scrollListener != null) {
            scrollView.setSimpleOnScrollListener(scrollListener);
            scrollView.setOnTouchEndListener(scrollListener);
        }

        progressBar = rootView.findViewById(app.draritra.R.id.progress_bar);
        menuContainer = rootView.findViewById(R.id.linear_layout);
        // While the FAQ request is pending, the progress bar shows and the menu is hidden but
        // keeps its layout space.
        progressBar.setVisibility(View.VISIBLE);
        menuContainer.setVisibility(View.INVISIBLE);

        topQuestionContainer = rootView.findViewById(R.id.top_question_linearlayout);

        rootView.setBackgroundColor(ThemeManager.getBackgroundColor(getActivity()));

        ((TextView) rootView.findViewById(R.id.top_question_linearlayout_tv)).setTextColor(ThemeManager.getHeaderTextColor(getActivity()));
        ((TextView) rootView.findViewById(R.id.top_question_textview_tv)).setTextColor(ThemeManager.getHeaderTextColor(getActivity()));

        // The file name follows the device language code. For example, "en" gives faq_en.json; the
        // remote settings' config may point it elsewhere ("faqurl").
        String url = String.format(Preferences.getString(getActivity(), "faqurl", "https://static.faq-host.example/FAQ/android_newfaq/faq_%s.json"), Locale.getDefault().getLanguage());

        // The request completes asynchronously; the callback gets this fragment and the activity.
        ApiClient.get(url, new FaqLoadCallback(this, getActivity()));

        return rootView;
    }

    public void populateMenu() {

        // populateMenu may run after the fragment has been detached, and then it does nothing.
        if (!isAdded())
            return;

        int size;

        size = mainPage.topQuestions.length;
        for (int i = 0; i < size; i++) {
            LinearLayout view = (LinearLayout) inflater.inflate(R.layout.listitem_faq_topquestion, null);
            // Each row's tag holds its array position, which the click handler reads back to pick
            // the question.
            view.setTag(i);
            view.setOnClickListener(clickedView -> {
                if (clickEnabled) {
                    int index = (Integer) clickedView.getTag();
                    Bundle args = new Bundle();
                    args.putInt("index", index);
                    args.putBoolean("isTopQuestion", true);

                    ((MainPage)getActivity()).openFaqQuestion(args);
                }
            });

            ((TextView) view.findViewById(R.id.question_name)).setText(mainPage.topQuestions[i].name);
            ((TextView) view.findViewById(R.id.question_name)).setTextColor(ThemeManager.getTextColor(mainPage));
            topQuestionContainer.addView(view);
        }
        // With no top questions, both the container and its heading are hidden.
        if (size == 0) {
            topQuestionContainer.setVisibility(View.GONE);
            rootView.findViewById(R.id.top_question_textview).setVisibility(View.GONE);
        }

        // Category rows read categoryNames by the same index, so it needs at least as many entries
        // as faqCategories.
        size = mainPage.faqCategories.length;
        for (int i = 0; i < size; i++) {
            LinearLayout view = (LinearLayout) inflater.inflate(R.layout.listitem_faqmenu_text, null);
            ((TextView) view.findViewById(R.id.textview)).setTextColor(ThemeManager.getHeaderTextColor(mainPage));
            ((TextView) view.findViewById(R.id.textview)).setText(categoryNames[i]);
            view.setTag(i);
            view.setOnClickListener(clickedView -> {
                if (clickEnabled) {
                    int categoryIndex = (Integer) clickedView.getTag();
                    // The bundle is built from the category index, plus its display name under
                    // "category_name", for MainPage.openFaqCategory.
                    Bundle args = AnalyticsLogger.intBundle("category", categoryIndex);
                    args.putString("category_name", categoryNames[categoryIndex]);

                    ((MainPage)getActivity()).openFaqCategory(args);
                }
            });
            menuContainer.addView(view);
        }
    }


    /**
     * Gson target for one FAQ entry, filled from its "name" and "html" JSON fields.
     */
    public class FaqItem {
        @SerializedName("name")
        public String name;
        @SerializedName("html")
        public String html;
    }

}
