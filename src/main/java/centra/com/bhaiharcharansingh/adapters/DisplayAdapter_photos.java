/*
 * Binds a list of PictureHelper items to image cells, loading each item's thumbnail into the
 * cell's ImageView with Glide. If a load fails, the app's loading drawable is shown instead.
 */
package centra.com.bhaiharcharansingh.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import centra.com.bhaiharcharansingh.R;
import centra.com.bhaiharcharansingh.helpers.PictureHelper;

import com.bumptech.glide.Glide;

import java.util.List;

public class DisplayAdapter_photos extends RecyclerView.Adapter<DisplayAdapter_photos.MyViewHolder> {
    private Context mContext;
    private List<PictureHelper> albumList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;

        public MyViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.thumbnail);
        }
    }

    /**
     * Stores the given list itself, not a copy, so the caller's later changes show up once the
     * adapter is notified.
     */
    public DisplayAdapter_photos(Context mContext, List<PictureHelper> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_card_view_photo, parent, false);

        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        PictureHelper picture = albumList.get(position);
        // Fetched again on every bind and passed to Glide as the image to show on error.
        Drawable errorDrawable = mContext.getResources().getDrawable(R.drawable.loading);
        Glide.with(mContext).load(picture.getThumbnail()).error(errorDrawable).into(holder.thumbnail);


    }

    @Override
    public int getItemCount() {
        // Follows the size of the shared list directly, so an empty list shows no cells.
        return albumList.size();
    }
}
