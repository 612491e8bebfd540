/*
 * Shows one FAQ category as a scrollable list of question rows. onCreateView inflates the layout,
 * reads the category index and name from the fragment arguments, and pulls that category's
 * questions from the hosting MainPage's faqQuestions array, adding one tagged, clickable row per
 * question. A scroll listener passed in through onResult is stored so it is attached whether it
 * arrives before or after the scroll view exists. onIndexChanged scrolls the view vertically by
 * the negated offset once the view exists.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.ObservableScrollView;
import lanmevia.mb32k.R;
import androidx.databinding.DataBindingUtil;

public class FaqSubmenuFragment extends Fragment implements SelectionListener {
    public FaqFragment.FaqItem[] questions;
    public ObservableScrollView scrollView;
    public int category;
    public String categoryName;
    public LinearLayout questionsLayout;
    public LayoutInflater inflater;
    public ScrollListener scrollListener = null;


    @Override
    public void onIndexChanged(int pos) {
        // Offsets that arrive before onCreateView has built the scroll view are dropped.
        if (scrollView == null) return;
        scrollView.scrollBy(0, -pos);
    }

    @Override
    public void onResult(ScrollListener listener) {
        // Kept so onCreateView can attach it later when the view does not exist yet.
        this.scrollListener = listener;
        if (scrollView != null) {
            scrollView.setSimpleOnScrollListener(listener);
            scrollView.setOnTouchEndListener(listener);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        ToggleItemBinding binding = ((ToggleItemBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_faq_submenu, container, false));
        getActivity();
        binding.setToggled(false);

        scrollView = (ObservableScrollView) binding.getRoot();
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Attaches a listener that arrived through onResult before the view was created.
        if (scrollListener != null) {
            scrollView.setSimpleOnScrollListener(scrollListener);
            scrollView.setOnTouchEndListener(scrollListener);
        }
        questionsLayout = (LinearLayout) scrollView.findViewById(R.id.questions);

        scrollView.setBackgroundColor(ThemeManager.getBackgroundColor(getActivity()));
        // Rows are built only while the fragment is attached, since the questions are read from
        // the hosting MainPage.
        if (isAdded()) {
            Bundle bundle = getArguments();
            // A missing category key falls back to index 0, the first category in faqQuestions.
            category = bundle.getInt("category", 0);
            categoryName = bundle.getString("category_name", "");

            questions = ((MainPage) getActivity()).faqQuestions[category];

            for (int i = 0; i < questions.length; i++) {
                LinearLayout v = (LinearLayout) this.inflater.inflate(R.layout.listitem_faq_topquestion, null);
                // The tag holds the row's index into questions, so the third row carries 2 and the
                // clicked question can be found from the view.
                v.setTag(i);
                v.setOnClickListener(new CategoryClickListener(this));
                ((TextView) v.findViewById(R.id.question_name)).setText(questions[i].name);
                ((TextView) v.findViewById(R.id.question_name)).setTextColor(ThemeManager.getHeaderTextColor(getActivity()));
                questionsLayout.addView(v);
            }
            ((TextView) scrollView.findViewById(app.draritra.R.id.title)).setTextColor(ThemeManager.getHeaderTextColor(getActivity()));
            ((TextView) scrollView.findViewById(app.draritra.R.id.title)).setText(categoryName);
        }


        return scrollView;
    }

}
