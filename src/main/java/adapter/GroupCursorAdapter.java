/*
 * Adapts a cursor of group rows into list items that show a title and a bookmark icon. newView
 * reads the theme preference, inflates the dark or light row layout, caches the title and icon
 * views in a GroupViewHolder tag, and stores the theme in a field. bindView then reuses that
 * holder and that stored theme to pick the icon drawable. This works because CursorAdapter runs
 * newView before bindView for every freshly created row.
 */
package adapter;

import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratedex.app.en.enidiom.R;

public class GroupCursorAdapter extends CursorAdapter {

    Context context;
    Cursor cursor;
    /**
     * Theme preference value set by newView. "2" selects the dark variants and any other value the
     * light ones.
     */
    String themeValue;

    public GroupCursorAdapter(Context context, Cursor cursor, int flags) {

        // The flags argument is not forwarded. Passing 0 means the framework neither
        // auto-requeries nor registers a content observer.
        super(context, cursor, 0);
        this.context = context;
        this.cursor = cursor;

    }


    @Override
    public void bindView(View view, Context context, Cursor cursor) {


        GroupViewHolder groupViewHolder = (GroupViewHolder) view.getTag();
        int id = cursor.getInt(cursor.getColumnIndex("_id"));


        // Group 0 holds the bookmarks; every other group covers ten idioms
        if (id == 0) {

            groupViewHolder.titleView.setText("Bookmark Idioms ");
        } else {
            // Example: id 3 gives (3-1)*10+1 = 21 and (3-1)*10+10 = 30, so the title reads "Idioms
            // 21 to 30".
            groupViewHolder.titleView.setText("Idioms " + ((id - 1) * 10 + 1) + " to " + ((id - 1) * 10 + 10));
        }

        // A flag of 1 shows the filled bookmark in both themes. Otherwise the empty icon is white
        // on the dark theme and black on the light one. Both branches set a drawable, so a
        // recycled row never keeps the previous row's icon.
        if (cursor.getInt(cursor.getColumnIndex("flag")) == 1) {
            groupViewHolder.iconView.setBackgroundResource(R.drawable.bookmark);

        } else {
            if(themeValue.equals("2")) {
                groupViewHolder.iconView.setBackgroundResource(R.drawable.bookmarkempty_white);
            }
            else
            {
                groupViewHolder.iconView.setBackgroundResource(R.drawable.bookmarkempty_black);

            }


        }


    }

    // The newView method is used to inflate a new view and return it,
    // you don't bind any data to the view at this point.
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        GroupViewHolder groupViewHolder = new GroupViewHolder();


        // This is re-read on every inflation, so a theme change only affects rows inflated after
        // it. Rows already created keep their layout.
        themeValue = PreferenceManager.getDefaultSharedPreferences(this.context).getString("theme_preference_updated", "1");

        View view;
        if (themeValue.equals("2")) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.group_row_new_dark,
                            parent, false);
        } else {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.group_row_new,
                            parent, false);
        }
        groupViewHolder.titleView = (TextView) view.findViewById(R.id.textView_name);
        groupViewHolder.iconView = (ImageView) view.findViewById(R.id.imageView_icon);

        view.setTag(groupViewHolder);

        return view;
    }

    public static class GroupViewHolder {
        public TextView titleView;
        public ImageView iconView;

    }
}
