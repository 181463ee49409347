/*
 * Video screen that reads the stream address from the intent's "url" extra. It calls D0 with
 * e_2.SURFACE_FILL and then passes the address to C0. q0 builds a list of three c7.a_2 objects,
 * each pairing a new instance with a ViewModel that ViewModelProviders scopes to this activity.
 */
package app.ott.com.ui.vod;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProviders;

import b7.e_2;
import b7.j_2;

import d7.c_2;

import java.util.ArrayList;
import java.util.List;

public class PlayerActivity extends j_2 {
    private String videoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If there is no intent, videoUrl stays null and null is what C0 receives.
        if (getIntent() != null) {
            videoUrl = getIntent().getStringExtra("url");
        }

        j_2.D0(e_2.SURFACE_FILL);
        C0(videoUrl);

    }

    @Override
    public List<c7.a_2> q0() {
        List<c7.a_2> playerCommands = new ArrayList<>();

        // ViewModelProviders.of(this) returns the same ViewModel for a class across configuration
        // changes of this activity.
        c7.a_2 trackingCommand = new c7.a_2<>(
                new c_2(), ViewModelProviders.of(this).get(d7.a_2.class));


        c7.a_2 progressCommand = new c7.a_2<>(
                new e7.b_2(), ViewModelProviders.of(this).get(e7.a_2.class));

        c7.a_2 editTracksCommand = new c7.a_2<>(
                new f7.c_2(), ViewModelProviders.of(this).get(f7.a_2.class));


        // They are added in a fixed order: trackingCommand, progressCommand, then
        // editTracksCommand.
        playerCommands.add(trackingCommand);
        playerCommands.add(progressCommand);
        playerCommands.add(editTracksCommand);

        return playerCommands;
    }
}
