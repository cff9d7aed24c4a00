/*
 * Binds rows of an idiom cursor into list items. Each item shows a keyword and a meaning that is
 * decoded from a stored blob and rendered as HTML. A display-language preference, read on every
 * bind, decides whether the phrase, the meaning or both are visible and which arrow toggles the
 * hidden one. A single expandedPosition, shared by all rows, records the one row that is open.
 * Clicks on the arrows, the bookmark icon or popup menu entries change that state or the database,
 * then send a local broadcast; the adapter itself does not redraw its rows. newView inflates a
 * theme-specific row and caches its child views in a holder tag that bindView reads back.
 */
package adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import com.bratedex.app.en.enidiom.Activity.ShowPhraseActivityViewpager;
import com.bratedex.app.en.enidiom.R;
import com.bratedex.app.en.enidiom.Utils.MyJNIService;

import helper.AppUtils;
import helper.IdiomDatabase;
import helper.MeaningDecoder;
import helper.PreferenceHelper;
import w2.ListViewHolder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * The platform CursorAdapter calls newView only when no recycled row is available, but calls
 * bindView for every row shown, so bindView must reset every piece of per-row visibility.
 */
public class IdiomListAdapter extends CursorAdapter {
    Cursor cursor;
    Context context;
    /**
     * Holds the cursor position of the one expanded row. -2 means none, because list rows always
     * have positions of 0 or more.
     */
    int expandedPosition = -2;
    String groupLetter;
    /**
     * Overwritten from preferences on each bind. 0 shows the phrase with a collapsible meaning, 1
     * shows the meaning with a collapsible phrase, and 2 shows both with no arrows.
     */
    int displayLang = 0;
    private ClipboardManager clipboardManager;
    private ClipData clipData;

    /**
     * The superclass always receives flags 0, so no auto-requery or content observer is set up.
     * groupLetter stays null until setGroupLetter is called.
     */
    public IdiomListAdapter(Context context, Cursor cursor, int flags, String group_letter) {
        super(context, cursor, 0);
        this.cursor = cursor;
        this.context = context;
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        final String phrase = cursor.getString(cursor.getColumnIndexOrThrow("keyword"));

        // A null blob leaves the meaning empty. Any exception while decoding also falls back to an
        // empty string, so the row still binds with only the phrase.
        byte[] meaningBytes = cursor.getBlob(cursor.getColumnIndex("meaning"));
        String decodedMeaning = "";
        try {
            if (meaningBytes != null) {
                // decrypt the stored meaning
                MyJNIService.init();
                byte[] decoded = MyJNIService.run(meaningBytes);
                // Each byte of the native result is XORed with 0x11 before MeaningDecoder turns
                // the bytes into text.
                for (int i = 0; i < decoded.length; i++) decoded[i] ^= 0x11;
                decodedMeaning = MeaningDecoder.getInstance().decode(decoded);
            }
        } catch (Exception e) {
            e.printStackTrace();
            decodedMeaning = "";
        }

        final String meaning = decodedMeaning;
        // Kept final so the listeners created below capture this row's position. Rebinding a
        // recycled view replaces those listeners with new ones.
        final int position = cursor.getPosition();

        // The holder is set in newView, so every view reaching bindView must have been created by
        // this adapter.
        final ListViewHolder vh = (ListViewHolder) view.getTag();

        Spanned spanned;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(meaning, Html.FROM_HTML_MODE_LEGACY);
            // for 24 api and more
        } else {
            spanned = Html.fromHtml(meaning);// or for older api
        }

        // Read on each bind so a preference change takes effect as rows are redrawn. The default 2
        // shows both texts.
        displayLang = PreferenceHelper.getInt(this.context, "pref_display_lang", 2);
        switch (displayLang) {
            case 0:
                vh.phrase.setVisibility(View.VISIBLE);
                vh.meaningToggle.setVisibility(View.VISIBLE);
                vh.phraseToggle.setVisibility(View.GONE);

                // Only the row at expandedPosition shows its meaning. Every other row collapses it
                // and shows the right arrow, which also resets recycled views.
                if (position != expandedPosition) {
                    vh.meaningToggle.setImageResource(R.drawable.arrow_right);
                    vh.meaning.setVisibility(View.GONE);

                } else {
                    vh.meaning.setVisibility(View.VISIBLE);
                    vh.meaningToggle.setImageResource(R.drawable.arrow_expand);

                }

                break;
            case 1:
                vh.phraseToggle.setVisibility(View.VISIBLE);
                vh.meaning.setVisibility(View.VISIBLE);
                vh.meaningToggle.setVisibility(View.GONE);
                // Mirrors case 0 with the roles swapped: the phrase is the part that collapses.
                if (position != expandedPosition) {
                    vh.phraseToggle.setImageResource(R.drawable.arrow_right);
                    vh.phrase.setVisibility(View.GONE);
                } else {
                    vh.phrase.setVisibility(View.VISIBLE);
                    vh.phraseToggle.setImageResource(R.drawable.arrow_expand);
                }

                break;
            case 2:
                vh.meaningToggle.setVisibility(View.GONE);
                vh.phraseToggle.setVisibility(View.GONE);
                vh.phrase.setVisibility(View.VISIBLE);
                vh.meaning.setVisibility(View.VISIBLE);
                break;
            // Any other value only forces the meaning visible and leaves the remaining views as a
            // recycled row had them.
            default:
                vh.meaning.setVisibility(View.VISIBLE);
                break;
        }
        vh.phrase.setText(AppUtils.formatText(phrase));
        vh.meaning.setText(spanned);


        // Clicking the open row's arrow collapses it to -2, and clicking another row moves the
        // expansion there, so at most one row is open. The change appears only after rows are
        // rebound.
        vh.meaningToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (expandedPosition == position) {
                    expandedPosition = -2;
                } else {
                    expandedPosition = position;
                }

                sendColorBroadcast();
            }
        });


        // Shares expandedPosition with the meaning arrow, so switching display mode keeps the same
        // row open.
        vh.phraseToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (expandedPosition == position) {
                    expandedPosition = -2;
                } else {
                    expandedPosition = position;
                }

                sendColorBroadcast();
            }
        });


        // The listeners use these captured values, so each click inverts the state as it was when
        // the row was last bound.
        final int isRemember = cursor.getInt(cursor.getColumnIndexOrThrow("isremember"));
        final int flag = cursor.getInt(cursor.getColumnIndexOrThrow("flag"));
        final int id = cursor.getInt(cursor.getColumnIndexOrThrow(BaseColumns._ID));
        vh.bookmark.setImageResource(flag == 1 ? R.drawable.bookmark1 : R.drawable.bookmarkempty);

        vh.bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Inverts the stored bookmark: 1 becomes false and any other value becomes true.
                if (flag == 1)
                    IdiomDatabase.getInstance().setBookmark(id, false);
                else
                    IdiomDatabase.getInstance().setBookmark(id, true);

                sendColorBroadcast();

            }
        });

        vh.options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PopupMenu popup = new PopupMenu(context, v);
                popup.inflate(R.menu.menu_idiom_popup);

                // Menu items are addressed by index here: item 0 gets the remember check and item
                // 2 gets the bookmark title. Reordering menu_idiom_popup would change which items
                // these lines touch, while the click handler matches by id.
                if (isRemember == 1)
                    popup.getMenu().getItem(0).setChecked(true);
                else
                    popup.getMenu().getItem(0).setChecked(false);

                if (flag == 1)
                    popup.getMenu().getItem(2).setTitle("Remove bookmark");
                else
                    popup.getMenu().getItem(2).setTitle("Bookmark");


                popup.show();
                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {

                            case R.id.action_view_phrase:

                                // The extras carry the row id, its list position and the group
                                // letter, with REQUEST_FROM set to 3.
                                Intent i = new Intent(context, ShowPhraseActivityViewpager.class);
                                Bundle b = new Bundle();
                                b.putInt("VERB_ID", id);
                                b.putInt("REQUEST_FROM", 3);
                                b.putInt("LISTPOSITION", position);
                                b.putString("GROUP_LETTER", getGroupLetter());
                                i.putExtras(b);
                                context.startActivity(i);


                                return true;

                            case R.id.action_mark:

                                // Inverts the remember state in the same way the bookmark action
                                // inverts flag.
                                if (isRemember == 1)
                                    IdiomDatabase.getInstance().setRemember(id, false);
                                else
                                    IdiomDatabase.getInstance().setRemember(id, true);
                                sendColorBroadcast();
                                return true;

                            case R.id.action_bookmark:
                                if (flag == 1)
                                    IdiomDatabase.getInstance().setBookmark(id, false);
                                else
                                    IdiomDatabase.getInstance().setBookmark(id, true);
                                sendColorBroadcast();
                                return true;

                            case R.id.action_copy:
                                clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                // Uses the decoded meaning before Html.fromHtml, so any HTML tags
                                // it contains are copied too, in the form phrase, newline, " - ",
                                // meaning.
                                String data = phrase + "\n - " + meaning;

                                clipData = ClipData.newPlainText("text", data);
                                clipboardManager.setPrimaryClip(clipData);
                                Toast.makeText(context, "Text Copied", Toast.LENGTH_SHORT).show();
                                return true;


                            // Unknown items are still reported as handled.
                            default:
                                return true;
                        }
                    }
                });



            }
        });

    }


    /**
     * Keeps the field in step with the superclass, which closes the previous cursor when it swaps.
     */
    @Override
    public void changeCursor(Cursor cursor) {
        super.changeCursor(cursor);
        this.cursor = cursor;
    }

    public String getGroupLetter() {
        return groupLetter;
    }

    /**
     * Every state change ends here. The intent carries the fixed extra _slangid "XXX" and stays
     * within the app through LocalBroadcastManager.
     */
    void sendColorBroadcast() {


        Intent intent = new Intent("BROADCAST_COLOR");

        intent.putExtra("_slangid", "XXX");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);


    }

    public void setGroupLetter(String groupLetter) {
        this.groupLetter = groupLetter;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        // The theme is stored as a string, and only "2" selects the dark layout. Recycled rows
        // keep the layout they were inflated with.
        String theme = PreferenceManager.getDefaultSharedPreferences(context).getString("theme_preference_updated", "1");
        boolean isDark = theme.equals("2");


        LayoutInflater inflater = LayoutInflater.from(context);
        View view = isDark
                ? inflater.inflate(R.layout.list_item_idiom_dark, parent, false)
                : inflater.inflate(R.layout.list_item_idiom, parent, false);

        // Finds the child views once per inflated row so bindView can skip findViewById.
        // meaningToggle and phraseToggle are the two arrow images.
        ListViewHolder viewHolder = new ListViewHolder();
        viewHolder.phrase = (TextView) view.findViewById(R.id.list_item_phrase);
        viewHolder.meaning = (TextView) view.findViewById(R.id.list_item_meaning);
        viewHolder.bookmark = (ImageView) view.findViewById(R.id.list_item_bookmark);
        viewHolder.options = (ImageView) view.findViewById(R.id.list_item_options);
        viewHolder.meaningToggle = (ImageView) view.findViewById(R.id.arrow_drop_down);
        viewHolder.phraseToggle = (ImageView) view.findViewById(R.id.arrow_drop_down_hi);

        view.setTag(viewHolder);
        return view;
    }


}
