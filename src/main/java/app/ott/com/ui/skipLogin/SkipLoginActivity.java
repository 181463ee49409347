/*
 * Lets a user add a channel by URL without an account: it checks the two text fields, saves the
 * channel through LiveTvViewModel and opens the local channel list. onCreate picks the layout by
 * device type, binds the views and observes the activation status LiveData. Each Resource it emits
 * moves the screen between the input form, a progress bar, an error toast or a jump to Login.
 * setContentView must run before ButterKnife.bind so that the bound views exist.
 */
package app.ott.com.ui.skipLogin;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import app.ott.com.ZalApp;
import app.ott.com.data.model.Resource;
import app.ott.com.data.model.localChannels.LocalChannelModel;
import app.ott.com.ui.LiveTvViewModel;
import app.ott.com.ui.login.Login;
import app.ott.com.ui.skipLogin.localChannels.LocalChannelsActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ottactivenew3.app.R;

import java.util.Random;

public class SkipLoginActivity extends AppCompatActivity {

    @BindView(R.id.channel_name_txt)
    EditText channelName;
    @BindView(R.id.channel_url_txt)
    EditText channelUrl;
    @BindView(R.id.add_channel_txt)
    TextView addChannel;
    @BindView(R.id.inputsLayout)
    LinearLayout inputsLayout;
    @BindView(R.id.progressLoading)
    ProgressBar progressLoading;

    private LiveTvViewModel viewModel;

    private void showInputs()
    {
        inputsLayout.setVisibility(View.VISIBLE);
        progressLoading.setVisibility(View.GONE);
    }

    /**
     * A null resource is ignored. Otherwise the status picks the view state: data is passed on for
     * SUCCESS and message for ERROR.
     */
    private void handleResource(Resource<Boolean> resource) {
        if (resource != null) {
            switch (resource.status) {
                case SUCCESS:
                    handleSuccess(resource.data);
                    break;
                case ERROR:
                    showError(resource.message);
                    break;
                case LOADING:
                    showLoading();
                    break;
            }
        }
    }

    // Random name of one to nine characters, codes 32 to 126
    public static String generateRandomName() {
        Random random = new Random();
        int startLetter = 32;
        int endLetter = 127;
        StringBuilder randomString = new StringBuilder();

        // nextInt(9) + 1 gives 1 to 9, so the result is never an empty string.
        int length = random.nextInt(9) + 1;
        for (int i = 0; i < length; i++) {
            // endLetter - startLetter is 95, so nextInt gives 0 to 94 and adding 32 gives 32 to
            // 126. For example, 0 becomes a space and 94 becomes '~'.
            char randomChar = (char) (random.nextInt((endLetter - startLetter)) + startLetter);
            randomString.append(randomChar);
        }

        return randomString.toString();
    }
    private void showLoading() {

        inputsLayout.setVisibility(View.GONE);
        progressLoading.setVisibility(View.VISIBLE);
    }

    private void showError(String message) {
        toast.AppToast.makeText(this, message, Toast.LENGTH_LONG, toast.AppToast.TYPE_ERROR).show();
    }
    private void handleSuccess(Boolean success) {
        // true opens Login and calls finish so that Back does not return here. false brings back
        // the form that showLoading hid.
        if (success) {
            startActivity(new Intent(this, Login.class));
            finish();
        }
        else
            showInputs();
    }
    @OnClick(R.id.add_channel_txt)
    void addChannel() {

        String channelUrlStr = channelUrl.getText().toString();
        String channelNameStr = channelName.getText().toString();
        // A blank URL puts an error on the field and stops before anything is saved. A blank name
        // is allowed and is replaced by a random one.
        if (channelUrlStr.isEmpty()) {
            channelUrl.setError(getResources().getString(R.string.channel_url_validation));
            return;
        }
        if (channelNameStr.isEmpty())
        {
            channelNameStr=generateRandomName();
        }
        LocalChannelModel channelModel=new LocalChannelModel(channelNameStr,channelUrlStr);
        viewModel.saveLocalChannel(channelModel);
        // The fields are cleared before leaving, so coming back to this screen shows an empty
        // form.
        channelName.setText("");
        channelUrl.setText("");
        startActivity(new Intent(this, LocalChannelsActivity.class));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 0 is a phone, 1 and 2 are TV devices
        switch (ZalApp.getDeviceType(this)) {
            case 0:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                setContentView(R.layout.activity_skip_login_phone);
                break;
            case 1:
            case 2:
                setContentView(R.layout.activity_skip_login_tv);
                break;
        }
        ButterKnife.bind(this);
        viewModel = ViewModelProviders.of(this).get(LiveTvViewModel.class);
        // The activity is the lifecycle owner, so updates stop once it is destroyed.
        viewModel.getActivationStatus().observe(this, (resource) ->handleResource(resource));
    }
    @OnClick(R.id.previous_channel_txt)
    void previousUrls() {
        startActivity(new Intent(this, LocalChannelsActivity.class));
    }
}
