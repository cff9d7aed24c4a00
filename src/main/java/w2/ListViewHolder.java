/*
 * Plain holder of twelve public view fields, filled when a row is inflated so a reused row needs
 * no new lookups.
 */
package w2;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one idiom list row. IdiomListAdapter uses the first six fields, PhraseCursorAdapter the
 * other six.
 */
public class ListViewHolder {
    public TextView phrase;
    public TextView meaning;
    public ImageView bookmark;
    public ImageView options;
    public ImageView meaningToggle;
    public ImageView phraseToggle;

    /**
     * Each adapter sets only its own six fields, so the other six stay null on its rows.
     */
    public TextView keywordView;
    public TextView meaningView;
    public ImageView bookmarkIcon;
    public ImageView menuIcon;
    public ImageView keywordExpandIcon;
    public ImageView meaningExpandIcon;
}
