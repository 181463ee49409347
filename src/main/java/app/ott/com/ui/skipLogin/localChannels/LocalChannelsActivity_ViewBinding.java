/*
 * Looks up the channel RecyclerView and the empty-data label by id and assigns them to
 * LocalChannelsActivity. The lookup fails with the field name if either view is missing or has
 * another type, and unbind does nothing.
 */
package app.ott.com.ui.skipLogin.localChannels;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ottactivenew3.app.R;

public class LocalChannelsActivity_ViewBinding implements Unbinder {
    public LocalChannelsActivity_ViewBinding(LocalChannelsActivity target, View source) {
        target.channelsRv = Utils.findRequiredViewAsType(source, R.id.local_channels_rv, "field 'channelsRv'", RecyclerView.class);
        target.emptyData = Utils.findRequiredViewAsType(source, R.id.empty_data, "field 'emptyData'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
