/*
 * Feeds a ViewPager one inflated page per intro item; the page view itself is the key object the
 * pager tracks, which is why isViewFromObject compares by identity and destroyItem removes that
 * same view.
 */
package intro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.ottactivenew3.app.R;

import java.util.List;

/**
 * The intro pages: each one shows its item's image, title and description.
 */
public class IntroPagerAdapter extends PagerAdapter {
    private final Context context;
    private final List<IntroScreenItem> items;

    public IntroPagerAdapter(Context context, List<IntroScreenItem> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // attachToRoot is false so layout params come from the container, and the view is added by
        // hand below, as the pager contract requires.
        View page = LayoutInflater.from(context).inflate(R.layout.item_intro_page, container, false);
        IntroScreenItem item = items.get(position);
        ((ImageView) page.findViewById(R.id.intro_img)).setImageResource(item.getImage());
        ((TextView) page.findViewById(R.id.intro_title)).setText(item.getTitle());
        ((TextView) page.findViewById(R.id.intro_description)).setText(item.getDescription());
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // The page count follows the list's current size; a change to the list needs
        // notifyDataSetChanged.
        return items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
