/*
 * Binds a list of GridItemObject tiles to a RecyclerView and reports taps through one listener
 * interface. Binding and clicking both read the same list by position. Each holder is its own
 * row's click listener, and it looks up the item at its current adapter position before calling
 * gaganTapped.
 */
package centra.com.bhaiharcharansingh.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import centra.com.bhaiharcharansingh.GridItemObject;
import centra.com.bhaiharcharansingh.R;

import java.util.ArrayList;

/**
 * The home grid: one tile per GridItemObject, its icon and its display name (correctName). A tap
 * hands the tile and its position to the listener.
 */
public class ReCheckAdapter extends RecyclerView.Adapter<ReCheckAdapter.MyViewHolder> {
    /**
     * Kept by reference as the caller passed it, so the caller's later changes show only after a
     * RecyclerView notify call.
     */
    private ArrayList<GridItemObject> arrayList;
    private ListenersCheckShow listener;

    /**
     * The host implements this and receives the tapped item together with its index in arrayList.
     */
    public interface ListenersCheckShow {
        void gaganTapped(GridItemObject item, int index);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView image;
        public TextView text;

        public MyViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            text = view.findViewById(R.id.text);
            // The whole tile takes the tap, not just the icon or the text.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time rather than at bind time, so it follows rows that
            // have moved since they were bound.
            listener.gaganTapped(arrayList.get(getAdapterPosition()), getAdapterPosition());
        }
    }

    public ReCheckAdapter(ArrayList<GridItemObject> arrayList, ListenersCheckShow listener) {
        this.arrayList = arrayList;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches each row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_grid_two, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        GridItemObject item = arrayList.get(position);
        holder.image.setImageResource(item.drawable);
        holder.text.setText(item.correctName);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
