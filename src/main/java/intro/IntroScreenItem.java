package intro;

import androidx.annotation.DrawableRes;

/**
 * One page of the intro: a title, a description and an image.
 */
public class IntroScreenItem {
    private final String title;
    private final String description;
    private final int image;

    public IntroScreenItem(String title, String description, @DrawableRes int image) {
        this.title = title;
        this.description = description;
        this.image = image;
    }

    public String getTitle() { return title; }

    public String getDescription() { return description; }

    @DrawableRes
    public int getImage() { return image; }
}
