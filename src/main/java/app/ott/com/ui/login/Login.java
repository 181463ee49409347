/*
 * Decides where launch goes and, if the user stays, runs the sign-in form. The checks run in
 * order: first whether the intro has been seen, then whether a stored username, password and
 * server are all present. Only when neither check redirects does the layout load. A successful
 * login writes the server's reply into UserSession and opens live TV the same way a stored session
 * does.
 */
package app.ott.com.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import app.ott.com.ZalApp;
import app.ott.com.data.model.Resource;
import app.ott.com.data.model.login.LoginResponse;
import app.ott.com.ui.ContentSyncViewModel;
import app.ott.com.ui.LiveTvViewModel;
import app.ott.com.ui.introActivity.IntroActivity;
import app.ott.com.ui.live.LiveZalPlayer;
import app.ott.com.ui.skipLogin.SkipLoginActivity;

import com.ottactivenew3.app.R;

import session.UserSession;
import toast.AppToast;

/**
 * The launcher: a first-time user goes to the intro, a signed-in user to live TV, anyone else
 * signs in here or skips to their own channels.
 */
public class Login extends AppCompatActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, Login.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserSession session = ZalApp.getSession();
        // The intro check comes first, so even a stored session waits until the intro has been
        // seen.
        if (!session.isIntroSeen()) {
            IntroActivity.start(this);
            finish();
            return;
        }
        // All three values must be non-null; if any one is missing, the form shows again.
        if (session.getUsername() != null && session.getPassword() != null && session.getServerUrl() != null) {
            openLiveTv();
            return;
        }
        setContentView(R.layout.activity_login);
        EditText username = findViewById(R.id.username_txt);
        EditText password = findViewById(R.id.password_txt);
        ProgressBar progress = findViewById(R.id.login_progress);
        // Only this branch builds the login view model; the early returns above never touch it.
        LiveTvViewModel viewModel = ViewModelProviders.of(this).get(LiveTvViewModel.class);
        viewModel.getLoginResult().observe(this, resource -> {
            // The spinner shows only while loading; any other status hides it.
            progress.setVisibility(resource.status == Resource.Status.LOADING ? View.VISIBLE : View.GONE);
            switch (resource.status) {
                case SUCCESS:
                    LoginResponse response = resource.data;
                    // The stored values come from the response, not from the typed fields, and the
                    // expiry date is saved alongside them.
                    session.setUsername(response.getUsername());
                    session.setPassword(response.getPassword());
                    session.setServerUrl(response.getServerUrl());
                    session.setExpiryDate(response.getExpDate());
                    openLiveTv();
                    break;
                case ERROR:
                    AppToast.error(this, resource.message).show();
                    break;
            }
        });
        // Text is passed as typed, empty fields included; no check happens here before login is
        // called.
        findViewById(R.id.login_btn).setOnClickListener(v ->
                viewModel.login(username.getText().toString(), password.getText().toString()));
        // Login is not finished here, so backing out of the skip screen returns to this form.
        findViewById(R.id.skip_login_txt).setOnClickListener(v ->
                startActivity(new Intent(this, SkipLoginActivity.class)));
    }

    // Building the sync model starts the catalogue sync for the stored session.
    private void openLiveTv() {
        ViewModelProviders.of(this).get(ContentSyncViewModel.class);
        startActivity(new Intent(this, LiveZalPlayer.class));
        finish();
    }
}
