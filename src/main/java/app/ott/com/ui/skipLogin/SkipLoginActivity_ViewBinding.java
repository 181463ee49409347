/*
 * Wires SkipLoginActivity's views by hand. The constructor looks up each id in source, checks its
 * type and assigns it to the matching field. It also attaches click handlers that call the
 * activity's addChannel and previousUrls. A missing or wrongly typed view makes the lookup fail,
 * with the quoted field or method name in its message. unbind does nothing, so the fields keep
 * their views.
 */
package app.ott.com.ui.skipLogin;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ottactivenew3.app.R;

public class SkipLoginActivity_ViewBinding implements Unbinder {
    public SkipLoginActivity_ViewBinding(SkipLoginActivity target, View source) {
        target.channelName = Utils.findRequiredViewAsType(source, R.id.channel_name_txt, "field 'channelName'", EditText.class);
        target.channelUrl = Utils.findRequiredViewAsType(source, R.id.channel_url_txt, "field 'channelUrl'", EditText.class);
        // add_channel_txt is both a field and a click target, so it is looked up once and reused
        // for both.
        View view = Utils.findRequiredView(source, R.id.add_channel_txt, "field 'addChannel' and method 'addChannel'");
        target.addChannel = Utils.castView(view, R.id.add_channel_txt, "field 'addChannel'", TextView.class);
        // DebouncingOnClickListener ignores further clicks until the main thread runs again, so a
        // quick double tap does not save the channel twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.addChannel();
            }
        });
        target.inputsLayout = Utils.findRequiredViewAsType(source, R.id.inputsLayout, "field 'inputsLayout'", LinearLayout.class);
        target.progressLoading = Utils.findRequiredViewAsType(source, R.id.progressLoading, "field 'progressLoading'", ProgressBar.class);
        Utils.findRequiredView(source, R.id.previous_channel_txt, "method 'previousUrls'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.previousUrls();
            }
        });
    }

    @Override
    public void unbind() {
    }
}
