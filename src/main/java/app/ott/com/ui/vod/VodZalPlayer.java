/*
 * Lists the files of the recordings directory by name, newest modification first, and plays the
 * clicked one by passing its file URI as the "url" extra.
 */
package app.ott.com.ui.vod;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.ott.com.ZalApp;

import com.ottactivenew3.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The recordings ZalApp.saveRecordedVideo saved (opened with type "recorded"), newest first; one
 * plays in PlayerActivity.
 */
public class VodZalPlayer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recordings);
        ListView list = findViewById(R.id.recordings);
        list.setEmptyView(findViewById(R.id.empty));
        File[] files = ZalApp.recordingsDir(this).listFiles();
        // listFiles gives null when the directory is missing or can't be read, which leaves the
        // list empty and shows the empty view.
        List<File> recordings = files == null ? new ArrayList<>() : Arrays.asList(files);
        // Comparing b with a puts the larger lastModified first.
        Collections.sort(recordings, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        List<String> names = new ArrayList<>();
        // Names are built in the sorted order, so a list position indexes recordings directly.
        for (File file : recordings) names.add(file.getName());
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) ->
                startActivity(new Intent(this, PlayerActivity.class).putExtra("url", Uri.fromFile(recordings.get(position)).toString())));
    }
}
