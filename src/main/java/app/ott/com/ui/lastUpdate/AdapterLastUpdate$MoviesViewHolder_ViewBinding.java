/*
 * Connects a MoviesViewHolder to its item view by looking up the required card and casting it. A
 * debounced click on the card goes to openPlayerActivity, and a long click goes to SetFavorites,
 * whose boolean result is returned as the consumed flag. The remaining views are then found by id
 * and type and assigned to the holder's fields.
 */
package app.ott.com.ui.lastUpdate;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import com.ottactivenew3.app.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AdapterLastUpdate$MoviesViewHolder_ViewBinding implements Unbinder {
    public AdapterLastUpdate$MoviesViewHolder_ViewBinding(final AdapterLastUpdate.MoviesViewHolder target, View source) {
        View cardView;
        // The description names the field and both methods, so the error raised for a missing view
        // shows every binding that depends on it.
        cardView = Utils.findRequiredView(source, R.id.itemMovieCard, "field 'itemMovieCard', method 'openPlayerActivity', and method 'SetFavorites'");
        target.itemMovieCard = Utils.castView(cardView, R.id.itemMovieCard, "field 'itemMovieCard'", CardView.class);
        // DebouncingOnClickListener drops a second click arriving before the next frame, so one
        // tap opens the player once.
        cardView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.openPlayerActivity();
            }
        });
        cardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return target.SetFavorites();
            }
        });
        target.movieVodImage = Utils.findRequiredViewAsType(source, R.id.movieImage, "field 'movieVodImage'", ImageView.class);
        target.movieVodName = Utils.findRequiredViewAsType(source, R.id.movieName, "field 'movieVodName'", TextView.class);
        target.imgVodMovieFav = Utils.findRequiredViewAsType(source, R.id.imgMovieFav, "field 'imgVodMovieFav'", ImageView.class);
        target.movieLinear = Utils.findRequiredViewAsType(source, R.id.movieLinear, "field 'movieLinear'", LinearLayout.class);
        target.category_Tv = Utils.findRequiredViewAsType(source, R.id.category_Tv, "field 'category_Tv'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
