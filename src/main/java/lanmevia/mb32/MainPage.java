package lanmevia.mb32;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.CallbackManager;

import java.util.Calendar;

import lanmevia.mb32k.R;

import unnamed.Preferences;
import unnamed.ViewCallbacks;

/**
 * The main activity: a tab bar over the page container. Onboarding, login and the launcher end
 * here, and their extras arrive as the launch extras.
 */
public class MainPage extends AppCompatActivity implements ViewCallbacks {
    /**
     * The extras the page was started with, kept until the part they ask for handles them.
     */
    public Bundle pendingBundle;
    public LinearLayout tabBar;
    public int selectedTab = -1;
    /**
     * Receives the result of a Facebook login started from this page (a re-login after a 401).
     */
    public CallbackManager facebookCallbackManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        facebookCallbackManager = CallbackManager.Factory.create();
        recordLaunch();
        setContentView(R.layout.activity_main_page);
        tabBar = findViewById(R.id.tab_bar);
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            final int tab = i;
            tabBar.getChildAt(i).setOnClickListener(view -> selectTab(tab));
        }
        pendingBundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        selectTab(pendingBundle.getInt("tab", 0));
    }

    /**
     * First-launch bookkeeping: the first open stores the launch time and an open count of 0, so
     * the launcher shows onboarding on the next start; every later open adds one.
     */
    public void recordLaunch() {
        int openCount = Preferences.getInt(this, "opentimecount", -1);
        if (openCount == -1) {
            Preferences.putLong(this, "firstlaunchtime", Calendar.getInstance().getTimeInMillis());
            Preferences.putBoolean(this, "hasdayone", false);
        }
        Preferences.putInt(this, "opentimecount", openCount + 1);
    }

    /**
     * Marks one tab of the bar as selected; an index outside the bar selects none.
     */
    public void selectTab(int tab) {
        selectedTab = tab >= 0 && tab < tabBar.getChildCount() ? tab : -1;
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            TextView tabView = (TextView) tabBar.getChildAt(i);
            tabView.setSelected(i == selectedTab);
            tabView.setTextColor(getResources().getColor(i == selectedTab ? R.color.blue : R.color.black));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Any answer of the app backend shows the server is reachable again.
     */
    public void onServerResponse() {
        Preferences.putBoolean(this, "servererror", false);
    }

    @Override
    public void onShown() {
    }

    @Override
    public void onHidden() {
    }

    @Override
    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
