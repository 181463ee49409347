/*
 * Shows the side menu's categories and reports clicks, long clicks and focus to
 * OnCategoryListener. selectedItem is the one piece of shared state: the owner sets it, binding
 * marks that row, focus moves it, and the owner can read it back. Focus is only pulled onto that
 * row while state equals "sub_menu_cat"; state starts null, so no row takes focus until setState
 * is called.
 */
package app.ott.com.ui.live.subMenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ott.com.data.model.liveCategories.LiveCategoryModel;

import com.ottactivenew3.app.R;

import java.util.ArrayList;

/**
 * The category list of the side menu. The selected row is marked; in the "sub_menu_cat" state it
 * also takes the focus, and the row that gains focus becomes the selected one.
 */
public class AdapterCategories extends RecyclerView.Adapter<AdapterCategories.CategoryViewHolder> {
    private Context context;
    private ArrayList<LiveCategoryModel> categories;
    private String state;
    /**
     * Index into categories; nothing checks its range, so a value such as -1 simply marks no row.
     */
    private int selectedItem;
    private OnCategoryListener listener;

    public AdapterCategories(Context context, ArrayList<LiveCategoryModel> categories, int selectedItem, OnCategoryListener listener) {
        this.context = context;
        this.categories = categories;
        this.selectedItem = selectedItem;
        this.listener = listener;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(context).inflate(R.layout.item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        LiveCategoryModel category = categories.get(position);
        holder.name.setText(category.getCategoryName());
        holder.itemView.setSelected(position == selectedItem);
        // getAdapterPosition is read at click time, not the bound position, so a moved row reports
        // where it is now.
        holder.itemView.setOnClickListener(v -> listener.onCategoryClick(category, holder.getAdapterPosition()));
        holder.itemView.setOnLongClickListener(v -> {
            listener.onCategoryLongClick(category, holder.getAdapterPosition());
            // Returning true consumes the long press, so no click follows it.
            return true;
        });
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                // Focus updates selectedItem without notifying the adapter; the old row clears its
                // own mark through its own focus-loss call below.
                selectedItem = holder.getAdapterPosition();
                listener.onCategoryFocus(category);
            }
            v.setSelected(hasFocus);
        });
        // Focus is requested in a post so the row is attached first; after a rebind, the
        // remembered row takes focus again.
        if (position == selectedItem && "sub_menu_cat".equals(state)) {
            holder.itemView.post(() -> holder.itemView.requestFocus());
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public interface OnCategoryListener {
        void onCategoryLongClick(LiveCategoryModel category, int position);

        void onCategoryClick(LiveCategoryModel category, int position);

        void onCategoryFocus(LiveCategoryModel category);
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        CategoryViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.item_category_name);
        }
    }
}
