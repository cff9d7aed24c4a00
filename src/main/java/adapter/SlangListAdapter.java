/*
 * RecyclerView adapter over a list of strings, each shown in a card. The card at selectedPosition
 * is painted with the primary color and all others are transparent. Tapping a card broadcasts its
 * word locally with action "BROADCAST_COLOR" and moves the selection. It notifies both the old and
 * new positions, so only those two rows rebind.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratedex.app.en.enidiom.R;

import java.util.List;

public class SlangListAdapter extends RecyclerView.Adapter {
    private Context context;
    private List items;

    /**
     * This starts at 0, so the first item is highlighted until the user taps another.
     */
    int selectedPosition = 0;

    public SlangListAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public SlangViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view=LayoutInflater.from(this.context).inflate(R.layout.list_row_slang,viewGroup,false);
        return new SlangViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindItem((SlangViewHolder) holder, position);
    }

    public void bindItem(SlangViewHolder viewHolder, final int position) {
        // Each element is cast to String, so the list must hold only strings.
        final String word = (String) this.items.get(position);
       viewHolder.titleView.setText(word);

        // Both branches set a color, because a recycled card would otherwise keep its old
        // highlight.
        if(selectedPosition==position)
        {

            viewHolder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.primary));

        }
        else
        {
            viewHolder.cardView.setCardBackgroundColor(Color.TRANSPARENT);
        }

        // position is captured at bind time. The listener is replaced on every bind, so it always
        // uses the position of the last bind.
        viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent("BROADCAST_COLOR");
                intent.putExtra("_slangid", word);

                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                // The old position is notified before the field is overwritten. Example: selected
                // 2, tap 5; rows 2 and 5 rebind, 2 turns transparent and 5 takes the primary
                // color.
                notifyItemChanged(selectedPosition);
                selectedPosition = position;
                notifyItemChanged(selectedPosition);


            }


        });

    }

    public static class SlangViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public TextView titleView;

        public SlangViewHolder(View itemView) {
            super(itemView);
            // Both views are looked up once per holder. list_row_slang must contain these two ids.
            this.cardView = (CardView) itemView.findViewById(R.id.cardview_slang);
            this.titleView = (TextView) itemView.findViewById(R.id.textView_slang_row_title);
        }
    }


}
