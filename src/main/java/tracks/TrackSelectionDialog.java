package tracks;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.List;

import v4.c_2;

/**
 * Lists the audio (subtitles false) or subtitle tracks the track selector reports; choosing one
 * hands it back to the selector.
 */
public class TrackSelectionDialog extends DialogFragment {
    private c_2 trackSelector;
    private boolean subtitles;
    private DialogInterface.OnDismissListener onDismissListener;

    public static TrackSelectionDialog create(c_2 trackSelector, DialogInterface.OnDismissListener onDismissListener, boolean subtitles) {
        TrackSelectionDialog dialog = new TrackSelectionDialog();
        dialog.trackSelector = trackSelector;
        dialog.onDismissListener = onDismissListener;
        dialog.subtitles = subtitles;
        return dialog;
    }

    public static boolean hasContent(c_2 trackSelector) {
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
