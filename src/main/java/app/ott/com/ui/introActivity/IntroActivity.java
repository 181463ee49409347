/*
 * Runs a six-page intro carousel in a ViewPager with a TabLayout indicator, using a phone or TV
 * layout chosen by device type. The next and previous buttons move the pager through the shared
 * position field. A tab listener switches the next button between NEXT and CONTINUE and hides skip
 * on the last page. Leaving through skip, or by pressing next on the last page, opens the login
 * screen, finishes this activity and records in app preferences that the intro was seen.
 */
package app.ott.com.ui.introActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import app.ott.com.ZalApp;
import app.ott.com.ui.login.Login;

import com.google.android.material.tabs.TabLayout;
import com.ottactivenew3.app.R;

import intro.IntroPagerAdapter;
import intro.IntroScreenItem;

import java.util.ArrayList;
import java.util.List;

public class IntroActivity extends AppCompatActivity {
    private ViewPager viewPager;
    IntroPagerAdapter adapter;
    TextView prev;
    TextView next;
    TabLayout tabLayout;
    TextView skip;
    /**
     * Index of the page the buttons last moved to; each click handler reloads it from the pager
     * first, so a swipe never leaves it stale.
     */
    int position = 0;

    /**
     * The launch intent carries no extras, so the intro always starts on its first page.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, IntroActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why the title and
        // fullscreen setup comes before the layout is loaded.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // تحديد نوع الجهاز
        int type = ZalApp.getDeviceType(this);
        // تحميل التخطيط المناسب
        switch (type) {
            // Type 0 loads the phone layout, while 1 and 2 share the TV one; each layout has to
            // provide every id looked up below.
            case 0:
                setContentView(R.layout.activity_intro_phone);
                break;
            case 1:
            case 2:
                setContentView(R.layout.activity_intro_tv);
                break;
        }

        next = findViewById(R.id.btn_next);
        prev = findViewById(R.id.tv_previous);
        tabLayout = findViewById(R.id.tab_indicator);
        skip = findViewById(R.id.tv_skip);
        List<IntroScreenItem> pages = new ArrayList<>();
        pages.add(new IntroScreenItem("OTT", "You can watch series episodes automatically via the Autoplay feature", R.drawable.intro_1));
        pages.add(new IntroScreenItem("OTT", "Additional tools to facilitate access to the application's properties", R.drawable.intro_2));
        pages.add(new IntroScreenItem("OTT", "Enjoy the tv guide feature in its new form with the auto play feature", R.drawable.intro_3));
        pages.add(new IntroScreenItem("OTT", "Now you can watch everything new from movies and series without searching inside the app", R.drawable.intro_4));
        pages.add(new IntroScreenItem("OTT", "The possibility of continuation of the series or movie even after closing the application", R.drawable.intro_5));
        pages.add(new IntroScreenItem("OTT", "You can choose your time according to your country from the settings", R.drawable.intro_6));

        viewPager = findViewById(R.id.screen_viewpager);
        adapter = new IntroPagerAdapter(this, pages);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);


        // Focus starts on the next button, so a remote or D-pad user can advance without first
        // moving to it.
        next.requestFocus();

        next.setOnClickListener(view -> {
            position = viewPager.getCurrentItem();
            // The current item is at most five, so this always advances; from the last page (index
            // 5) position becomes 6, which equals the page count and triggers the exit below.
            if (position < pages.size()) {
                position++;
                viewPager.setCurrentItem(position);
            }
            if (position == pages.size()) {
                Login.start(this);
                finish();
                // Mark intro as seen
                markIntroSeen();
            }
        });

        // Steps back one page; the guard only excludes positions at or past the page count, which
        // the pager's current item never reaches.
        prev.setOnClickListener(view -> {
            position = viewPager.getCurrentItem();
            if (position < pages.size()) {
                position--;
                viewPager.setCurrentItem(position);
            }
        });

        // The first selection callback is skipped
        Boolean[] firstSelectionSkipped = {false};

        // The one-element array is a mutable flag the anonymous listener can change, since
        // captured locals must be effectively final.
        tabLayout.addOnTabSelectedListener(new com.google.android.material.tabs.TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(com.google.android.material.tabs.TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(com.google.android.material.tabs.TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(com.google.android.material.tabs.TabLayout.Tab tab) {
                // Once the first callback has been swallowed, every selection resets the label;
                // tab index pages.size() - 1, here 5, is the last page and gets CONTINUE.
                if (firstSelectionSkipped[0]) {
                    if (tab.getPosition() == pages.size() - 1) {
                        showContinueLabel();
                    } else showNextLabel();
                } else {
                    firstSelectionSkipped[0] = true;
                }
            }
        });
        // Skip leaves the same way as finishing the last page: login, finish, then the seen flag.
        skip.setOnClickListener(v -> {
            Login.start(this);
            finish();
            // Mark intro as seen
            markIntroSeen();
        });
    }

    private void showContinueLabel() {
        next.setText("CONTINUE");
        skip.setVisibility(View.INVISIBLE);
    }

    private void showNextLabel() {
        next.setText("NEXT");
        skip.setVisibility(View.VISIBLE);
    }
    /**
     * Persists the seen flag through the app-wide preferences object; it runs after finish(),
     * which only schedules teardown, so the write still happens.
     */
    private void markIntroSeen() {
        ZalApp.getAppPreferences().setIntroSeen(true);
    }
}
