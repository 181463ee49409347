/*
 * Builds an AlertDialog around a search field and a list, and keeps two lists apart: the caller's
 * items stay whole, while the adapter holds a filtered copy that every edit of the search text
 * rebuilds. A click dismisses the dialog first, then reports the chosen text with its index in the
 * full list, so the index stays right while a filter is active. setOnItemPickListener has to be
 * called before the first click, and the other setters act on the dialog built in the constructor.
 */
package app.ott.com.ui.newGuide;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.StyleRes;
import androidx.appcompat.app.AlertDialog;

import com.ottactivenew3.app.R;

import java.util.ArrayList;
import java.util.Locale;

import picker.OnItemPickListener;

/**
 * A list of items with a search field that filters it. Picking an item closes the dialog and
 * hands the item and its index in the full list to the listener.
 */
public class TimeZoneDialog {
    private final AlertDialog dialog;
    private OnItemPickListener listener;

    public TimeZoneDialog(Activity activity, ArrayList<String> items, String title, @StyleRes int animations, String closeText) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_time_zone, null);
        dialog = new AlertDialog.Builder(activity).setTitle(title).setView(view).setNegativeButton(closeText, null).create();
        dialog.getWindow().setWindowAnimations(animations);
        // The adapter gets its own copy because its clear and add change the list it holds;
        // without the copy the filter would empty items itself.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<>(items));
        ListView list = view.findViewById(R.id.items_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, v, position, id) -> {
            String item = adapter.getItem(position);
            dialog.dismiss();
            // indexOf searches the full list, so position 0 of a filtered view can map to index 5;
            // with duplicate items it gives the first equal one.
            listener.onItemPicked(item, items.indexOf(item));
        });
        ((EditText) view.findViewById(R.id.search_txt)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                adapter.clear();
                for (String item : items) {
                    // A case-insensitive substring match: "par" keeps "Europe/Paris", and an empty
                    // search text matches every item.
                    if (item.toLowerCase(Locale.ROOT).contains(s.toString().toLowerCase(Locale.ROOT))) {
                        adapter.add(item);
                    }
                }
            }
        });
    }

    public void setCancellable(boolean cancellable) {
        dialog.setCancelable(cancellable);
    }

    public void setShowKeyboard(boolean showKeyboard) {
        if (showKeyboard) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    public void setOnItemPickListener(OnItemPickListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }
}
