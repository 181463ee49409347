/*
 * A film category, parsed from the VOD category list and stored by Room under its text id, which
 * must be non-null; observeMovieCategories returns the rows in insert order.
 */
package app.ott.com.data.model.moviesCategories;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.squareup.moshi.Json;

@Entity
public class MoviesCategoriesModel {
    @PrimaryKey
    @NonNull
    @Json(name = "category_id")
    public String categoryId;
    @Json(name = "category_name")
    public String categoryName;
    public int isLocked;

    public MoviesCategoriesModel(@NonNull String categoryId, String categoryName, int isLocked) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.isLocked = isLocked;
    }

    public String getCategoryId() { return categoryId; }

    public String getCategoryName() { return categoryName; }
}
