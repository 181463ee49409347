/*
 * Binds a channel row's container and name label into the given CategoryViewHolder by id. The
 * lookup fails if either view is missing or has another type, and unbind leaves both fields set.
 */
package app.ott.com.ui.skipLogin.localChannels;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ottactivenew3.app.R;

public class AdapterLocalChannels$CategoryViewHolder_ViewBinding implements Unbinder {
    public AdapterLocalChannels$CategoryViewHolder_ViewBinding(AdapterLocalChannels.CategoryViewHolder target, View source) {
        target.channelItem = Utils.findRequiredViewAsType(source, R.id.local_channels_item, "field 'channelItem'", ConstraintLayout.class);
        target.channelName = Utils.findRequiredViewAsType(source, R.id.local_channel_txt, "field 'channelName'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
