/*
 * Binds idiom rows from a cursor into an expandable row with the keyword, the decoded meaning, a
 * bookmark icon and an overflow menu. bindView reads the row's columns and decodes the meaning
 * blob. It then shows or hides keyword and meaning according to the "pref_display_lang" setting
 * and the single expandedPosition. Click handlers never change views directly: expand toggles only
 * update expandedPosition, and bookmark and remember changes are written through IdiomDatabase.
 * Each then sends the local "RELOAD_LIST_GROUP_BOOKMARK" broadcast to get the list redrawn.
 * newView picks the layout by theme and stores the ListViewHolder tag that bindView casts back.
 */
package adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bratedex.app.en.enidiom.Activity.ShowPhraseActivityViewpager;
import com.bratedex.app.en.enidiom.Activity.YourWordActivity;
import com.bratedex.app.en.enidiom.R;
import com.bratedex.app.en.enidiom.Utils.MyJNIService;

import helper.IdiomDatabase;
import v2.KeyboardUtil;
import helper.MeaningDecoder;
import helper.PreferenceHelper;
import w2.ListViewHolder;

public class PhraseCursorAdapter extends CursorAdapter {

    private ClipboardManager clipboardManager;
    /**
     * Cursor position of the only expanded row. -2 matches no bound row position, so it means no
     * row is expanded.
     */
    int expandedPosition = -2;
    Context context;
    private ClipData clipData;
    Cursor cursor;
    /**
     * This is refreshed from preferences on every bind, so a setting change applies at the next
     * redraw.
     */
    int displayLang = 0;
    String title;

    public PhraseCursorAdapter(Context context, Cursor cursor, String title) {
        super(context, cursor, 0);
        this.title = title;
        this.context = context;
        this.cursor = cursor;
    }

    @Override
    public void bindView(final View view, Context context, final Cursor cursor) {
        try {
            // getColumnIndexOrThrow makes a missing column throw, which ends this bind in the
            // outer catch.
            final String keyword = cursor.getString(
                    cursor.getColumnIndexOrThrow("keyword"));


            String meaning;
            byte[] data = cursor.getBlob(
                    cursor.getColumnIndex("meaning"));

            // The stored meaning is decrypted natively and then unmasked with XOR 0x11
            if (data != null) {
                try {
                    // init runs before each decode. Any failure while decoding yields an empty
                    // meaning instead of abandoning the row.
                    MyJNIService.init();

                    data = MyJNIService.run(data);
                    // The unmasking happens in place on the array returned by run, before
                    // MeaningDecoder turns the bytes into text.
                    for (int i = 0; i < data.length; i++) {
                        data[i] = (byte) (data[i] ^ 0x11);
                    }
                    meaning = MeaningDecoder.getInstance().decode(data);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    meaning = "";
                }
            } else meaning = "";

            final int isRemember = cursor.getInt(cursor.getColumnIndexOrThrow("isremember"));
            final int flag = cursor.getInt(cursor.getColumnIndexOrThrow("flag"));
            final int idiomId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
            // These values are copied into finals because the listeners below run later, when the
            // shared cursor may sit on another row.
            final int position = cursor.getPosition();
            final String shownMeaning = meaning;


            final ListViewHolder listViewHolder = (ListViewHolder) view.getTag();

            // With no saved setting the default is 2, which shows both keyword and meaning and
            // hides both expand icons.
            displayLang = PreferenceHelper.getInt(this.context, "pref_display_lang", 2);

            // 0: keyword shown, meaning expandable; 1: meaning shown, keyword expandable; otherwise both shown
            switch (displayLang) {
                case 0:
                    listViewHolder.keywordView.setVisibility(View.VISIBLE);
                    listViewHolder.keywordExpandIcon.setVisibility(View.VISIBLE);
                    listViewHolder.meaningExpandIcon.setVisibility(View.GONE);
                    // Example: with expandedPosition 5, the row at position 5 shows its meaning
                    // and the expand arrow, while every other row hides the meaning and shows the
                    // right arrow.
                    if (position != expandedPosition) {
                        listViewHolder.keywordExpandIcon.setImageResource(R.drawable.arrow_right);

                        listViewHolder.meaningView.setVisibility(View.GONE);

                    } else {
                        listViewHolder.meaningView.setVisibility(View.VISIBLE);
                        listViewHolder.keywordExpandIcon.setImageResource(R.drawable.arrow_expand);

                    }
                    break;

                case 1:
                    listViewHolder.meaningExpandIcon.setVisibility(View.VISIBLE);
                    listViewHolder.meaningView.setVisibility(View.VISIBLE);
                    listViewHolder.keywordExpandIcon.setVisibility(View.GONE);
                    if (position != expandedPosition) {
                        listViewHolder.meaningExpandIcon.setImageResource(R.drawable.arrow_right);

                        listViewHolder.keywordView.setVisibility(View.GONE);

                    } else {
                        listViewHolder.keywordView.setVisibility(View.VISIBLE);
                        listViewHolder.meaningExpandIcon.setImageResource(R.drawable.arrow_expand);

                    }

                    break;
                case 2:
                    listViewHolder.keywordExpandIcon.setVisibility(View.GONE);
                    listViewHolder.meaningExpandIcon.setVisibility(View.GONE);
                    listViewHolder.meaningView.setVisibility(View.VISIBLE);
                    listViewHolder.keywordView.setVisibility(View.VISIBLE);
                    break;
                // Any other value only forces the meaning visible. The keyword and icon visibility
                // keep whatever the recycled row had.
                default:
                    listViewHolder.meaningView.setVisibility(View.VISIBLE);
                    break;
            }


            listViewHolder.keywordView.setText(KeyboardUtil.cleanText(keyword));
            listViewHolder.meaningView.setText(shownMeaning);


            // Tapping the expanded row resets the field to -2, and tapping another row moves the
            // expansion there, so at most one row is open. Example: expanded 3, tap 3 gives -2,
            // tap 7 gives 7.
            listViewHolder.keywordExpandIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (expandedPosition == position) {
                        expandedPosition = -2;
                    } else {
                        expandedPosition = position;
                    }

                    sendReloadBroadcast();
                }
            });
            // Same toggle as the keyword icon, used in mode 1, where the keyword is the hidden
            // part.
            listViewHolder.meaningExpandIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (expandedPosition == position) {
                        expandedPosition = -2;
                    } else {
                        expandedPosition = position;
                    }
                    sendReloadBroadcast();
                }
            });
            if (flag == 1) {
                listViewHolder.bookmarkIcon.setImageResource(R.drawable.bookmark1);

            } else {
                listViewHolder.bookmarkIcon.setImageResource(R.drawable.bookmarkempty);

            }
            // flag is the value captured at bind time, and the click writes its opposite. The icon
            // changes only when the row is rebound from a reloaded cursor.
            listViewHolder.bookmarkIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (flag == 1) {
                        IdiomDatabase.getInstance().setBookmark(idiomId, false);
                    } else {
                        IdiomDatabase.getInstance().setBookmark(idiomId, true);
                    }

                    sendReloadBroadcast();
                }
            });


            listViewHolder.menuIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    PopupMenu popup = new PopupMenu(PhraseCursorAdapter.this.context, view);

                    //Inflating the Popup using xml file
                    popup.inflate(R.menu.options_menu);

                    // These lookups go by index: item 0 must be the remember entry and item 2 the
                    // bookmark entry in options_menu. Reordering the menu breaks them.
                    if (isRemember == 1) {
                        popup.getMenu().getItem(0).setChecked(true);
                    } else popup.getMenu().getItem(0).setChecked(false);


                    if (flag == 1) {
                        popup.getMenu().getItem(2).setTitle("Remove bookmark");
                    } else {
                        popup.getMenu().getItem(2).setTitle("Bookmark");
                    }

                    //registering popup with OnMenuItemClickListener
                    popup.show();
                    // The listener is attached after show(), but it is only consulted when an item
                    // is clicked, so the order still works.
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {

                            switch (item.getItemId()) {
                                case R.id.menu_details:

                                    // The extras carry the idiom id, source code 1 and the list
                                    // position. The cast below requires the context to be
                                    // YourWordActivity, and its result comes back with request
                                    // code 100.
                                    Intent intent = new Intent(PhraseCursorAdapter.this.context, ShowPhraseActivityViewpager.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("VERB_ID", idiomId);
                                    bundle.putInt("REQUEST_FROM", 1);
                                    bundle.putInt("LISTPOSITION", position);
                                    intent.putExtras(bundle);
                                    ((YourWordActivity) PhraseCursorAdapter.this.context).startActivityForResult(intent, 100);

                                    return true;


                                case R.id.menu_remember:
                                    if (isRemember == 1) {

                                        IdiomDatabase.getInstance().setRemember(idiomId, false);
                                    } else {

                                        IdiomDatabase.getInstance().setRemember(idiomId, true);
                                    }
                                    sendReloadBroadcast();
                                    return true;
                                case R.id.menu_group_copy:
                                    clipboardManager = (ClipboardManager) PhraseCursorAdapter.this.context.getSystemService(Context.CLIPBOARD_SERVICE);
                                    // Example: keyword "break a leg" and meaning "good luck" copy
                                    // as "break a leg", a newline, then " - good luck".
                                    String text = keyword + "\n - " + shownMeaning;
                                    clipData = ClipData.newPlainText("text", text);
                                    clipboardManager.setPrimaryClip(clipData);

                                    Toast.makeText(PhraseCursorAdapter.this.context, "Text Copied", Toast.LENGTH_SHORT).show();

                                    return true;

                                case R.id.menu_bookmark:
                                    if (flag == 1) {
                                        IdiomDatabase.getInstance().setBookmark(idiomId, false);
                                    } else {

                                        IdiomDatabase.getInstance().setBookmark(idiomId, true);
                                    }
                                    sendReloadBroadcast();

                                    return true;

                                default:
                                    break;
                            }

                            // Unmatched ids also return true, so every menu click counts as
                            // handled.
                            return true;
                        }

                    });
                }
            });

        } catch (Exception ex) {
        }
    }

    @Override
    public void changeCursor(Cursor cursor) {
        // The superclass swaps in the new cursor and closes the old one. The field is then updated
        // so it matches.
        super.changeCursor(cursor);
        this.cursor = cursor;
    }

    void sendReloadBroadcast() {
        // The "_slangid" extra is a fixed value here and is the same for every kind of change.
        Intent intent = new Intent("RELOAD_LIST_GROUP_BOOKMARK");
        intent.putExtra("_slangid", "XXX");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    // The newView method is used to inflate a new view and return it,
    // you don't bind any data to the view at this point.
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Only "1" selects the full layout, and any other value the minimal one. Both layouts must
        // contain every view id looked up below.
        String themeValue = PreferenceManager.getDefaultSharedPreferences(this.context).getString("theme_preference_updated", "1");
        View row;
        if (themeValue.equals("1")) {
            row = LayoutInflater.from(this.context).inflate(R.layout.custom_list_view_layout, parent, false);

        } else {
            row = LayoutInflater.from(this.context).inflate(R.layout.custom_list_view_layout_minimal, parent, false);

        }
        ListViewHolder listViewHolder = new ListViewHolder();


        listViewHolder.keywordView = (TextView) row.findViewById(R.id.textView_icon);
        listViewHolder.meaningView = (TextView) row.findViewById(R.id.textView_meaning);
        listViewHolder.bookmarkIcon = (ImageView) row.findViewById(R.id.imageView_swipe_fav);
        listViewHolder.menuIcon = (ImageView) row.findViewById(R.id.imageView_menu_popup);
        listViewHolder.keywordExpandIcon = (ImageView) row.findViewById(R.id.imageView_swipe_view);
        listViewHolder.meaningExpandIcon = (ImageView) row.findViewById(R.id.imageView_swipe_view1);


        row.setTag(listViewHolder);

        return row;
    }


}
