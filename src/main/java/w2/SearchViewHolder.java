/*
 * Keeps a suggestion row's two text views for reuse across bindings.
 */
package w2;

import android.widget.TextView;

/**
 * Views of one search suggestion row.
 */
public class SearchViewHolder {
    public TextView keyword;
    public TextView meaning;
}
