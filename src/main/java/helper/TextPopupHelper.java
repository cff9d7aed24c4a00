/*
 * Builds a fresh white-on-grey TextView and PopupWindow on each show and drops it below the
 * anchor; isShowing reports on the most recent popup.
 */
package helper;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Shows a text in a small popup under a list row. A tap on the text or outside it closes it.
 */
public class TextPopupHelper {
    private final Activity activity;
    /**
     * Only the latest popup is held, and a new show replaces it; isShowing looks at that one.
     */
    private PopupWindow popupWindow;

    public TextPopupHelper(Activity activity) {
        this.activity = activity;
    }

    public void show(View anchor, String text) {
        // 12 dp in pixels at the screen's density, for example 36 px at density 3.0; the cast
        // drops any fraction.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                activity.getResources().getDisplayMetrics());
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(Color.DKGRAY);
        textView.setPadding(padding, padding, padding, padding);

        // Full width, height from the text; focusable true lets the popup take touches, including
        // taps outside it.
        popupWindow = new PopupWindow(textView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable must be set for outside taps to close the popup; it is transparent
        // so the text's grey shows through.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.showAsDropDown(anchor);
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }
}
