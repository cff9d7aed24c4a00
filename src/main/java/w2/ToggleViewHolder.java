/*
 * Keeps a row's icon, two texts and expand icon so rebinding needs no lookups.
 */
package w2;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one expandable row of the Learn English list.
 */
public class ToggleViewHolder {
    public ImageView iconView;
    public TextView titleView;
    public TextView descriptionView;
    public ImageView toggleIcon;
}
