/*
 * Binds idiom rows for review mode: a single text view shows either the keyword or the meaning,
 * next to a bookmark icon and a popup menu. bindView decodes the meaning blob and strips markup
 * from it. It then chooses what to show from "pref_PREF_DISPLAY_IN_REVIEW". Its listeners capture
 * row values at bind time, write bookmark or remember changes through IdiomDatabase, and send the
 * local "RELOAD_LIST_REVIEW" broadcast. Most column reads go through the cursor field, which
 * changeCursor keeps pointed at the adapter's current cursor.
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

import com.bratedex.app.en.enidiom.Activity.ReviewPhraseActivity;
import com.bratedex.app.en.enidiom.Activity.ShowPhraseActivityViewpager;
import com.bratedex.app.en.enidiom.R;
import com.bratedex.app.en.enidiom.Utils.MyJNIService;

import u2.PhraseViewHolder;
import v2.FontLoader;
import helper.IdiomDatabase;
import v2.KeyboardUtil;
import helper.MeaningDecoder;
import helper.PreferenceHelper;

public class ReviewPhraseCursorAdapter extends CursorAdapter {
   private ClipboardManager clipboardManager;
   Context context;
    private ClipData clipData;
    Cursor cursor;
    /**
     * Group id given by the creator. It is forwarded to the details screen as GROUP_ID.
     */
    int groupId;

    public ReviewPhraseCursorAdapter(Context context, Cursor cursor, int groupId) {
        super(context, cursor, 0);
        this.context = context;
        this.cursor = cursor;
        this.groupId = groupId;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        try {

            PhraseViewHolder phraseViewHolder = (PhraseViewHolder) view.getTag();
            boolean displayKeyword = false;
            // With no saved setting this is true, so the keyword is shown.
            displayKeyword = PreferenceHelper.getBoolean(this.context,"pref_PREF_DISPLAY_IN_REVIEW",true);

            // Extract properties from cursor
           final int idiomId=this.cursor.getInt(this.cursor.getColumnIndex("_id"));
           // These reads use the field rather than the parameter. Both refer to the same cursor
           // only as long as cursors are replaced through changeCursor.
           final int flag = this.cursor.getInt(this.cursor.getColumnIndex("flag"));
           final int isRemember =this.cursor.getInt(this.cursor.getColumnIndex("isremember"));
           String meaning;
           String keyword;
            // The position is captured now for the details intent, since the menu click happens
            // after the cursor has moved on.
            final int listPosition = this.cursor.getPosition();
            keyword = KeyboardUtil.cleanText(cursor.getString(cursor.getColumnIndex("keyword")));
            byte[] data = this.cursor.getBlob(this.cursor.getColumnIndex("meaning"));
            // The stored meaning is decrypted natively and then unmasked with XOR 0x11
            if (data != null) {
                try {
                    // init runs before each decode. Any failure while decoding yields an empty
                    // meaning instead of abandoning the row.
                    MyJNIService.init();
                    data = MyJNIService.run(data);
                    for (int i = 0; i < data.length; i++) {
                        data[i] = (byte) (data[i] ^ 0x11);
                    }
                    meaning = MeaningDecoder.getInstance().decode(data);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    meaning = "";
                }
            } else meaning = "";
            // This removes anything shaped like a tag. Example: "<b>kick</b> the bucket" becomes
            // "kick the bucket".
            meaning = meaning.replaceAll("\\<[^>]*>","");
            final String cleanMeaning = KeyboardUtil.cleanText(meaning);


            // Bind properties to the views

            phraseViewHolder.textView.setTypeface(FontLoader.getTypeface(this.context,"fonts/RobotoCondensed-Regular.ttf"));
           // Only one of keyword or meaning is shown. Non-breaking spaces become plain spaces so
           // the text can wrap.
           if(displayKeyword) {
               phraseViewHolder.textView.setText(keyword.replace("\u00A0"," "));
           }
           else
           {
               phraseViewHolder.textView.setText(cleanMeaning.replace("\u00A0"," "));
           }

            // This reads the flag column again. It holds the same value as the captured flag.
            if (this.cursor.getInt(this.cursor.getColumnIndex("flag")) == 1) {
                phraseViewHolder.flagIcon.setImageResource(R.drawable.bookmark1);

            } else {
               phraseViewHolder.flagIcon.setImageResource(R.drawable.bookmarkempty);

            }
            // The click writes the opposite of the flag captured at bind time. The icon updates
            // only after the row is rebound.
            phraseViewHolder.flagIcon.setOnClickListener(new View.OnClickListener() {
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
            phraseViewHolder.menuIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    PopupMenu popup = new PopupMenu(ReviewPhraseCursorAdapter.this.context, view);

                    //Inflating the Popup using xml file
                    popup.inflate(R.menu.options_menu);

                    // These lookups go by index: item 0 must be the remember entry and item 2 the
                    // bookmark entry in options_menu.
                    if(isRemember==1)
                    {
                        popup.getMenu().getItem(0).setChecked(true);
                    }
                    else  popup.getMenu().getItem(0).setChecked(false);



                    if (flag == 1) {
                        popup.getMenu().getItem(2).setTitle("Remove bookmark");

                    } else {
                        popup.getMenu().getItem(2).setTitle("Bookmark");

                    }

                    //registering popup with OnMenuItemClickListener
                    popup.show();
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {

                            switch (item.getItemId()) {
                                case R.id.menu_details:

                                    // The extras carry the id, source code 4, the list position
                                    // and the group id. The cast below requires the context to be
                                    // ReviewPhraseActivity, and its result comes back with request
                                    // code 100.
                                    Intent intent = new Intent(ReviewPhraseCursorAdapter.this.context, ShowPhraseActivityViewpager.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("VERB_ID", idiomId);
                                    bundle.putInt("REQUEST_FROM", 4);
                                    bundle.putInt("LISTPOSITION", listPosition);
                                    bundle.putInt("GROUP_ID", groupId);
                                    intent.putExtras(bundle);
                                    ((ReviewPhraseActivity) ReviewPhraseCursorAdapter.this.context).startActivityForResult(intent, 100);

                                    return true;


                                case R.id.menu_remember:
                                    if (isRemember == 1) {
                                        IdiomDatabase.getInstance().setRemember(idiomId, false);
                                    } else {
                                        IdiomDatabase.getInstance().setRemember(idiomId, true);
                                    }

                                    sendReloadBroadcast();
                                    return true;


                                case R.id.menu_bookmark:
                                    if (flag == 1) {

                                        IdiomDatabase.getInstance().setBookmark(idiomId, false);
                                    } else {

                                        IdiomDatabase.getInstance().setBookmark(idiomId, true);
                                    }

                                    sendReloadBroadcast();
                                    return true;

                                case R.id.menu_group_copy:
                                    clipboardManager = (ClipboardManager) ReviewPhraseCursorAdapter.this.context.getSystemService(Context.CLIPBOARD_SERVICE);
                                    // The separator here is " \n -", unlike the list adapter's "\n
                                    // - ". The copied meaning is the tag-stripped text.
                                    String text = keyword + " \n -" + cleanMeaning;
                                    clipData = ClipData.newPlainText("text", text);
                                    clipboardManager.setPrimaryClip(clipData);

                                    Toast.makeText(ReviewPhraseCursorAdapter.this.context, "Text Copied", Toast.LENGTH_SHORT).show();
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
        // The superclass closes the old cursor. The field must follow because bindView reads
        // columns through it.
        super.changeCursor(cursor);
        this.cursor = cursor;
    }
    void sendReloadBroadcast()
    {
        // The "xxx" extra is a fixed value and is the same for every kind of change.
        Intent intent = new Intent("RELOAD_LIST_REVIEW");
        intent.putExtra("xxx", "XXX");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    // The newView method is used to inflate a new view and return it,
    // you don't bind any data to the view at this point.
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        PhraseViewHolder phraseViewHolder = new PhraseViewHolder();


        String themeValue = PreferenceManager.getDefaultSharedPreferences(this.context).getString("theme_preference_updated", "1");

        View view;
        // Only "1" selects the list_phrase layout, and any other value the minimal review layout.
        if (themeValue.equals("1")) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.list_phrase,
                            parent, false);

        } else {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.list_phrase_review_minimal,
                            parent, false);
        }


        phraseViewHolder.textView = (TextView) view.findViewById(R.id.textView_info);
        phraseViewHolder.flagIcon = (ImageView) view.findViewById(R.id.imageView_swipe_fav);
        phraseViewHolder.menuIcon = (ImageView) view.findViewById(R.id.imageView_menu_popup);
        view.setTag(phraseViewHolder);

        return view;
    }
}
