/*
 * Shows a list of LastUpdateModel entries as fixed-width cards, each with category, name, poster
 * and a favorite marker. Rows are inflated from a phone or TV layout by device type, and their
 * views are bound through the holder's annotations. Each bind installs a focus listener that zooms
 * the card and reports focus to the ItemActionListener. Clicks and long clicks look the item up by
 * the holder's current adapter position and pass it to the same listener.
 */
package app.ott.com.ui.lastUpdate;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.ott.com.ZalApp;
import app.ott.com.data.model.LastUpdateModel;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.bumptech.glide.Glide;
import com.ottactivenew3.app.R;

import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class AdapterLastUpdate extends RecyclerView.Adapter<AdapterLastUpdate.MoviesViewHolder> {
    private final List<LastUpdateModel> items;
    private final ItemActionListener listener;
    /**
     * Pixel width applied both to each card, at bind time, and to its poster image, when the
     * holder is created.
     */
    private int itemWidth;
    private Context context;

    /**
     * Callbacks the host implements; focus events carry the position captured at bind time, while
     * click events use the holder's position at the moment of the click.
     */
    public interface ItemActionListener {
        void onItemClick(LastUpdateModel movie);

        void onItemLongClick(LastUpdateModel movieVOD, int position);

        void onItemFocusChanged(LastUpdateModel movieVOD, Boolean isFocused, int position);
    }

    public AdapterLastUpdate(List<LastUpdateModel> items, Context context, ItemActionListener listener, int itemWidth) {
        this.items = items;
        this.context = context;
        this.listener = listener;
        this.itemWidth = itemWidth;
    }

    /**
     * Reports the focus change, toggles the name's selected state and starts the matching set:
     * gaining focus runs the zoom-in set, losing it runs the zoom-out set.
     */
    private void onFocusChanged(LastUpdateModel item, int position, MoviesViewHolder holder, AnimatorSet zoomInAnimator, AnimatorSet zoomOutAnimator, View v, boolean hasFocus) {
        if (hasFocus) {
            listener.onItemFocusChanged(item, true, position);
            holder.movieVodName.setSelected(true);
            zoomInAnimator.start();
        } else {
            listener.onItemFocusChanged(item, false, position);
            holder.movieVodName.setSelected(false);
            zoomOutAnimator.start();
        }
    }

    @Override
    public void onBindViewHolder(MoviesViewHolder holder, int position) {

        LastUpdateModel currentItem = items.get(position);
        // The card's layout params object is edited in place to give every row the shared item
        // width.
        ViewGroup.LayoutParams layoutParams = holder.itemMovieCard.getLayoutParams();
        layoutParams.width = itemWidth;
        holder.category_Tv.setText(currentItem.getCategory());
        holder.movieVodName.setText(currentItem.getName());
        RequestOptions requestOption = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.default_icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(com.bumptech.glide.Priority.HIGH);
        // Glide center-crops the poster into the image view, shows default_icon until the image
        // loads, and caches both the source and the resized result on disk.
        Glide.with(context).load(currentItem.getImg()).apply(requestOption).into(holder.movieVodImage);

        // **DE-FOCUS/FOCUS ANIMATION**
        ObjectAnimator zoomInAnimator = ObjectAnimator.ofFloat(holder.itemMovieCard, "cardElevation", 20);
        // Focus-in animates elevation to 20 and scale to 1.08 on both axes over 200 ms, so a
        // focused card grows by 8 percent.
        ObjectAnimator scaleInXAnimator = ObjectAnimator.ofFloat(holder.itemMovieCard, "scaleX", 1.08f);
        ObjectAnimator scaleInYAnimator = ObjectAnimator.ofFloat(holder.itemMovieCard, "scaleY", 1.08f);
        zoomInAnimator.setDuration(200);
        scaleInXAnimator.setDuration(200);
        scaleInYAnimator.setDuration(200);

        // Focus-out returns elevation to 0 and scale to 1, the card's resting state, over the same
        // 200 ms.
        ObjectAnimator zoomOutAnimator = ObjectAnimator.ofFloat(holder.itemMovieCard, "cardElevation", 0);
        ObjectAnimator scaleOutXAnimator = ObjectAnimator.ofFloat(holder.itemMovieCard, "scaleX", 1f);
        ObjectAnimator scaleOutYAnimator = ObjectAnimator.ofFloat(holder.itemMovieCard, "scaleY", 1f);
        zoomOutAnimator.setDuration(200);
        scaleOutXAnimator.setDuration(200);
        scaleOutYAnimator.setDuration(200);

        // Each set starts its three animators together, so elevation and both scale axes move in
        // step.
        AnimatorSet zoomInAnimatorSet = new AnimatorSet();
        zoomInAnimatorSet.play(zoomInAnimator).with(scaleInXAnimator).with(scaleInYAnimator);

        AnimatorSet zoomOutAnimatorSet = new AnimatorSet();
        zoomOutAnimatorSet.play(zoomOutAnimator).with(scaleOutXAnimator).with(scaleOutYAnimator);

        // The listener is replaced on every bind, so a recycled holder animates for, and reports,
        // the item it currently shows.
        holder.itemMovieCard.setOnFocusChangeListener((v, hasFocus) ->
                AdapterLastUpdate.this.onFocusChanged(currentItem, position, holder, zoomInAnimatorSet, zoomOutAnimatorSet, v, hasFocus)
        );

        // Only a favorite value of exactly 1 shows the marker; any other value hides it with GONE,
        // so it takes no space.
        if (currentItem.getFavorite() == 1)
        {
            holder.imgVodMovieFav.setVisibility(View.VISIBLE);
        }
        else {
            holder.imgVodMovieFav.setVisibility(View.GONE);
        }
    }

    @Override
    public MoviesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 inflates the phone row; every other type, including 1 and 2, inflates the TV row.
        int type = ZalApp.getDeviceType(context);
        switch (type) {
            case 0:
                return new MoviesViewHolder(LayoutInflater.from(context).inflate(R.layout.item_last_update_phone, parent, false));
            case 1:
            case 2:
                return new MoviesViewHolder(LayoutInflater.from(context).inflate(R.layout.item_last_update_tv, parent, false));
            default:
                return new MoviesViewHolder(LayoutInflater.from(context).inflate(R.layout.item_last_update_tv, parent, false));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class MoviesViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.itemMovieCard)
        CardView itemMovieCard;
        @BindView(R.id.movieImage)
        ImageView movieVodImage;
        @BindView(R.id.movieName)
        TextView movieVodName;
        @BindView(R.id.imgMovieFav)
        ImageView imgVodMovieFav;
        @BindView(R.id.movieLinear)
        LinearLayout movieLinear;
        @BindView(R.id.category_Tv)
        TextView category_Tv;
        /**
         * Binding must run before the poster width is set, because the image field is null until
         * ButterKnife assigns it.
         */
        MoviesViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
            movieVodImage.getLayoutParams().width = itemWidth;
        }

        @OnClick(R.id.itemMovieCard)
        void openPlayerActivity() {
            // The position is read at click time, not bind time, so a click reaches the item the
            // holder shows even after the list has shifted.
            listener.onItemClick(items.get(getAdapterPosition()));
        }

        @OnLongClick(R.id.itemMovieCard)
        boolean SetFavorites() {
            listener.onItemLongClick(items.get(getAdapterPosition()),getAdapterPosition());
            return true;
        }
    }


}
