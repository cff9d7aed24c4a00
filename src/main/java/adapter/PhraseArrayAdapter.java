/*
 * Shows a list of PracticeResult items, one row each, with word, meaning and example. A row is red
 * when the result is not correct and dark blue when it is. getView inflates the constructor's
 * layout only when no recycled row is given, and caches the three text views in a ViewHolder tag
 * that later calls reuse. getItem, getCount and getItemId all read the same list handed to the
 * constructor.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bratedex.app.en.enidiom.R;

import java.util.ArrayList;

import u2.PracticeResult;

public class PhraseArrayAdapter extends ArrayAdapter {
    Context context;
    int layoutResId;
    /**
     * The same list is passed to super. Every element is cast to PracticeResult, so each must be
     * one or null.
     */
    private ArrayList items;

    public PhraseArrayAdapter(Context context, int layoutResId, ArrayList items) {
        super(context, layoutResId, items);
        this.layoutResId = layoutResId;
        this.items = items;
        this.context = context;

    }


    @Override
    public PracticeResult getItem(int position) {
        return (PracticeResult) this.items.get(position);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the list position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;

        if (row == null) {
            // The context must be an Activity, or this cast throws.
            LayoutInflater inflater = ((Activity) this.context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);

            holder = new ViewHolder();
            holder.wordView = (TextView) row.findViewById(R.id.textView_word);
            holder.meaningView = (TextView) row.findViewById(R.id.textView_practice_meaning);
            holder.exampleView = (TextView) row.findViewById(R.id.textView_example);


            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        PracticeResult practiceResult = (PracticeResult) this.items.get(position);
        // A null entry leaves the row showing whatever the recycled view last held.
        if (practiceResult != null) {
            holder.wordView.setText(practiceResult.getWord());
            String meaning = practiceResult.getMeaning();
            // Non-breaking spaces become plain spaces so the text can wrap there. getMeaning and
            // getExample must not return null.
            holder.meaningView.setText(meaning.replace("\u00A0"," "));
            String example = practiceResult.getExample();
            holder.exampleView.setText(example.replace("\u00A0"," "));
                        // Both branches set all three colors, because a recycled row would
                        // otherwise keep the previous item's color.
                        if (practiceResult.isCorrect() == false) {
                holder.wordView.setTextColor(Color.RED);
                holder.meaningView.setTextColor(Color.RED);
                holder.exampleView.setTextColor(Color.RED);
            } else {
                holder.wordView.setTextColor(Color.parseColor("#303F9F"));
                holder.meaningView.setTextColor(Color.parseColor("#303F9F"));
                holder.exampleView.setTextColor(Color.parseColor("#303F9F"));
            }


        }

        return row;

    }

    public class ViewHolder {
        public TextView wordView;
        public TextView meaningView ;
         public TextView exampleView;
    }


}
