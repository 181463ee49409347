/*
 * A DialogFragment that reads the track names from the selector once, when the dialog is built,
 * and shows them as a list titled Audio or Subtitles. A tap passes the tapped index and the
 * subtitles flag back to selectTrack, so the names list and the selector must count tracks the
 * same way. The dismiss listener set in create runs after the fragment's own dismiss handling.
 */
package tracks;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import java.util.List;

/**
 * Lists the audio (subtitles false) or subtitle tracks the track selector reports; choosing one
 * hands it back to the selector.
 */
public class TrackSelectionDialog extends DialogFragment {
    private DefaultTrackSelector trackSelector;
    private boolean subtitles;
    private DialogInterface.OnDismissListener onDismissListener;

    public static TrackSelectionDialog create(DefaultTrackSelector trackSelector, DialogInterface.OnDismissListener onDismissListener, boolean subtitles) {
        TrackSelectionDialog dialog = new TrackSelectionDialog();
        dialog.trackSelector = trackSelector;
        dialog.onDismissListener = onDismissListener;
        dialog.subtitles = subtitles;
        return dialog;
    }

    public static boolean hasContent(DefaultTrackSelector trackSelector) {
        // True when either kind has a name, so a caller can hide the track button when there is
        // nothing to choose.
        return !trackSelector.getTrackNames(false).isEmpty() || !trackSelector.getTrackNames(true).isEmpty();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        List<String> names = trackSelector.getTrackNames(subtitles);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext()).setTitle(subtitles ? "Subtitles" : "Audio");
        if (names.isEmpty()) builder.setMessage("No tracks");
        return builder.setItems(names.toArray(new String[0]), (dialog, which) -> trackSelector.selectTrack(subtitles, which)).create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) onDismissListener.onDismiss(dialog);
    }
}
