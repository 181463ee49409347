/*
 * A live-TV category, parsed from JSON and stored by Room under its category id, with a lock flag
 * that the app sets itself through setIsLocked.
 */
package app.ott.com.data.model.liveCategories;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.squareup.moshi.Json;

@Entity
public class LiveCategoryModel {
    @PrimaryKey
    @NonNull
    @Json(name = "category_id")
    public String categoryId;
    @Json(name = "category_name")
    public String categoryName;
    public int isLocked;

    public LiveCategoryModel(@NonNull String categoryId, String categoryName, int isLocked) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.isLocked = isLocked;
    }

    public String getCategoryId() { return categoryId; }

    public String getCategoryName() { return categoryName; }


    public void setIsLocked(int isLocked) { this.isLocked = isLocked; }

    // Rows of separate queries are found in each other's lists by id.
    @Override
    public boolean equals(Object o) {
        // Only the id counts: two objects with the same id but a different name or lock flag are
        // equal, and hashCode follows the same rule.
        return o instanceof LiveCategoryModel && categoryId.equals(((LiveCategoryModel) o).categoryId);
    }

    @Override
    public int hashCode() { return categoryId.hashCode(); }
}
