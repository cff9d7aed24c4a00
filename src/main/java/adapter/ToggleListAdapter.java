/*
 * ArrayAdapter of AppItem rows, each with an icon, a title, a description and a toggle arrow that
 * shows or hides the description. Rows are inflated from toggle_row_layout with a ToggleViewHolder
 * tag, and recycled rows reuse that tag. The toggle listener is replaced on each getView and works
 * only through the holder, so it acts on the row view it is attached to.
 */
package adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratedex.app.en.enidiom.R;

import java.util.ArrayList;

import w2.ToggleViewHolder;
import model.AppItem;

public class ToggleListAdapter extends ArrayAdapter {
    Context context;
    int layoutResId;
    private ArrayList items;
    Typeface typeface;

    public ToggleListAdapter(Context context, int layoutResId, ArrayList items) {
        super(context, layoutResId, items);
        this.context=context;
        this.items=items;
        this.layoutResId = layoutResId;
        this.typeface = Typeface.createFromAsset(context.getAssets(),"fonts/RobotoCondensed-Regular.ttf");

    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        final ToggleViewHolder holder;
        if (row== null) {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            // The fixed toggle_row_layout is inflated here. The layout id passed to the
            // constructor goes only to the superclass.
            row = inflater.inflate(R.layout.toggle_row_layout, parent, false);

           holder = new ToggleViewHolder();
            holder.iconView = (ImageView) row.findViewById(R.id.imageView_rowicon);
            holder.titleView = (TextView) row.findViewById(R.id.textView_rowText);
            holder.descriptionView = (TextView) row.findViewById(R.id.textView_rowText_desc);
            holder.toggleIcon = (ImageView) row.findViewById(R.id.imageView_rowtoggle);

            row.setTag(holder);
        } else {
            holder = (ToggleViewHolder) row.getTag();
        }


        // Each element is cast to AppItem, so the list must hold only AppItems or nulls.
        AppItem object = (AppItem) items.get(position);

        // A null item leaves the text and icon from the recycled row unchanged.
        if(object!=null) {
            holder.titleView.setText(object.getTitle());
            holder.descriptionView.setText(object.getDescription());
            holder.iconView.setImageResource(object.getIconResId());
        }

        // Expand or collapse the description
        holder.toggleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The only state is the description's visibility. GONE flips to VISIBLE with an up
                // arrow, and any other visibility flips to GONE with a down arrow.
                if(holder.descriptionView.getVisibility()==LinearLayout.GONE)
                {
                    holder.descriptionView.setVisibility(LinearLayout.VISIBLE);
                    holder.toggleIcon.setImageResource(R.drawable.arrow_up);
                }
                else
                {
                    holder.descriptionView.setVisibility(LinearLayout.GONE);
                    holder.toggleIcon.setImageResource(R.drawable.arrow_down);
                }
            }
        });

        return row;
    }
}
