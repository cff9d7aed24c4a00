/*
 * Backs a search list. A FilterQueryProvider runs a LIKE prefix match on keyword in the idioms
 * table and sorts the results by keyword without regard to case. bindView shows each result with
 * the typed text highlighted in blue and the decoded meaning stripped of tags. The filter text is
 * shared state: runQuery stores it, and every later bind highlights against it. newView chooses a
 * light or dark row and caches both text views in a holder tag.
 */
package adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FilterQueryProvider;
import android.widget.TextView;

import com.bratedex.app.en.enidiom.R;
import com.bratedex.app.en.enidiom.Utils.MyJNIService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import androidx.cursoradapter.widget.CursorAdapter;
import helper.AppUtils;
import helper.IdiomDatabase;
import helper.MeaningDecoder;
import w2.SearchViewHolder;

public class IdiomSearchAdapter extends CursorAdapter {
    Cursor cursor;
    Context context;
    FilterQueryProvider filterProvider;

    String filterText = "";
    /**
     * Passing false for autoRequery means the adapter never requeries on its own; new results
     * arrive only through the filter.
     */
    public IdiomSearchAdapter(Context context, Cursor cursor) {
        super(context, cursor, false);
        this.cursor = cursor;
        this.context = context;

        filterProvider = new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {

                // A null constraint returns a null cursor, which CursorAdapter shows as an empty
                // list, and filterText keeps its previous value.
                if(constraint==null)return null;

                // filterText is stored before the query runs, so bindView highlights against the text
                // that produced the current cursor.
                filterText = constraint.toString();
                Cursor myCursor = null;
                try {

                    SQLiteDatabase db = IdiomDatabase.getInstance().getDatabase(context);
                    // The typed text is bound as a parameter with % appended, so "ab" matches
                    // keywords beginning with "ab". If the query throws, null is returned and the
                    // list empties.
                    myCursor = db.rawQuery("SELECT *   FROM  idioms where keyword like ? ORDER by keyword COLLATE NOCASE  ASC ", new String[]{ constraint.toString()+"%"});


                } catch (Exception e) {
                    e.printStackTrace();
                }

                return myCursor;
            }

        };
        setFilterQueryProvider(filterProvider);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView word,meaning;
        try {
            SearchViewHolder vh = (SearchViewHolder) view.getTag();
            word= vh.keyword;
            meaning= vh.meaning;
            Spanned spanned=null;

            String keywordText=    cursor.getString(cursor.getColumnIndex("keyword"));
            String meaningText="";
            // A null blob or any decoding failure leaves the meaning empty instead of failing the
            // bind.
            byte[] meaningBytes=cursor.getBlob(cursor.getColumnIndex("meaning"));
            try {
                if(meaningBytes!=null) {
                    // decrypt the stored meaning
                    MyJNIService.init();
                    byte[] decoded = MyJNIService.run(meaningBytes);
                    // Each byte of the native result is XORed with 0x11 before being decoded to
                    // text.
                    for(int i=0;i<decoded.length;i++)decoded[i]^= 0x11;
                    meaningText= MeaningDecoder.getInstance().decode(decoded);
                }
            } catch (Exception e) {
                e.printStackTrace();
                meaningText="";
            }
            // Tags are stripped before Html.fromHtml, so the meaning shows as unstyled text.
            // Entities such as &amp; are still decoded below.
            meaningText = meaningText.replaceAll("\\<[^>]*>","");

            // Formatting happens before highlighting, so the match offsets refer to the text
            // actually shown.
            keywordText=  AppUtils.formatText(keywordText);


            if(filterText!=null && !filterText.isEmpty()){
                SpannableString highlighted = new SpannableString(keywordText);
                // Pattern.quote makes the filter literal, so characters such as "(" or "." match
                // themselves, and CASE_INSENSITIVE lets "ab" highlight "Ab".
                Pattern pattern = Pattern.compile(Pattern.quote(filterText), Pattern.CASE_INSENSITIVE);
                Matcher matcher = pattern.matcher(keywordText);
                // A full-length span with color 0, which is fully transparent, lies under the
                // match spans.
                highlighted.setSpan(new BackgroundColorSpan(0), 0, highlighted.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Every occurrence is highlighted, not only the prefix: for keyword "ab ab" and
                // filter "ab", spans cover 0–2 and 3–5.
                while (matcher.find())
                {
                    highlighted.setSpan(new BackgroundColorSpan(Color.parseColor("#0288D1")), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                spanned=highlighted;
            }

            // With no filter text, the plain formatted keyword is shown.
            if(spanned!=null){


                word.setText( spanned );
            }else{
                word.setText( keywordText );
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                meaning.setText(Html.fromHtml(meaningText, Html.FROM_HTML_MODE_LEGACY));
                // for 24 api and more
            } else {
                meaning.setText(Html.fromHtml(meaningText));// or for older api
            }


        }catch (Exception e)
        {
            // Any failure while binding is only logged, so the row keeps whatever text its
            // recycled view last held.
            e.printStackTrace();
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Reads preferences through the context given to the constructor, and theme "2" selects
        // the dark layout.
        String theme= PreferenceManager.getDefaultSharedPreferences( this.context).getString("theme_preference_updated", "1");
        boolean isDark=theme.equals("2");


        LayoutInflater inflater = LayoutInflater.from(context);
        View view = isDark
                ? inflater.inflate(R.layout.search_list_item_dark, parent, false)
                : inflater.inflate(R.layout.search_list_item, parent, false);
        SearchViewHolder vh = new SearchViewHolder();
        vh.keyword= (TextView)view.findViewById(R.id.search_list_item_word); //phrase

        vh.meaning = (TextView)view.findViewById(R.id.search_list_item_meaning);

        view.setTag(vh);
        return view;
    }


}
