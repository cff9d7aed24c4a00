/*
 * Holds one row's text view and two icons so they are looked up once per row.
 */
package u2;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one review list row.
 */
public class PhraseViewHolder {
    public TextView textView;
    public ImageView flagIcon;
    public ImageView menuIcon;
}
