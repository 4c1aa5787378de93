/*
 * Binds a list of SkinData rows to cells, each showing its position, name, a remote 2D image
 * loaded with Picasso, and a heart. The heart's state comes from a fresh database lookup of that
 * skin's id on every bind. Clicks reach ItemClickListener with the skin's id.
 */
package com.pelravo.skmine.herobrineskinsforminecraft;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelravo.skmine.herobrineskinsforminecraft.database.SkinData;
import com.pelravo.skmine.herobrineskinsforminecraft.database.SkinDataDao;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder>
{
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    /**
     * Backing list; getItemCount treats null as empty.
     */
    ArrayList<SkinData> skins;
    /**
     * Scratch field overwritten on every bind.
     */
    SkinData infoSkins;
    Context c;
    SkinDataDao mDatabase;


    // data is passed into the constructor
    RecyclerViewAdapter(Context context,ArrayList<SkinData> skins )
    {
        this.mInflater = LayoutInflater.from(context);
        c = context;

        this.skins = skins;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = mInflater.inflate(R.layout.row_layout, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(ViewHolder holder,  int position)
    {
        // Each bind queries the DAO for this row's id on the calling thread, so the heart reflects
        // the latest like state.
        mDatabase = MyApp.getDaoSession().getSkinDataDao();
        infoSkins = mDatabase.queryBuilder().where(SkinDataDao.Properties.Id.eq(skins.get(position).getId())).unique();
        // Shows the zero-based position, not the id: the third cell reads "2".
        holder.textView.setText(String.valueOf( position));



        // Below API 21 the image loads through PicassoTrustAll's instance, otherwise through the
        // default Picasso singleton; both use the row's file name.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            PicassoTrustAll.getInstance().load("http://www.skinhost.example/skins/herobrine/2d/" + skins.get(position).getFileName()).into(holder.skinImage);

        }
        else
            Picasso.get().load("https://www.skinhost.example/skins/herobrine/2d/" + skins.get(position).getFileName()).into(holder.skinImage);

        // Liked row: filled heart. Unliked row: hidden but still taking space (INVISIBLE). No row:
        // removed from layout (GONE).
        if(infoSkins != null)
        {
            if(!infoSkins.getIsLike())
            {
                holder.likeimg.setVisibility(View.INVISIBLE);
            }
                else
            {
                holder.likeimg.setVisibility(View.VISIBLE);
                holder.likeimg.setImageResource(R.drawable.ic_favorite_black_24dp_adapter);
            }
        }
            else
        {
            holder.likeimg.setVisibility(View.GONE);

        }


        holder.tname.setText(skins.get(position).getName());

    }

    // total number of rows
    @Override
    public int getItemCount()
    {
        return skins != null ? skins.size() : 0;
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        TextView tname;
        TextView textView;

        ImageView skinImage;
        ImageView likeimg;




        ViewHolder(View itemView)
        {
            super(itemView);
            tname = itemView.findViewById(R.id.textView4);
            textView = itemView.findViewById(R.id.textView);
            skinImage = itemView.findViewById(R.id.skinImage);
            likeimg = itemView.findViewById(R.id.likeimg);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Ignores taps on a holder that is not currently bound to a position.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // Sends the skin's id, narrowed to int with intValue(), as the listener's position
            // argument.
            if (mClickListener != null) mClickListener.onItemClick(view, skins.get(getAdapterPosition()).getId().intValue());

        }
    }

    // convenience method for getting data at click position
    String getItem(int id) {
        // Returns String.valueOf of the whole SkinData at that index.
        return String.valueOf(skins.get(id));
    }

    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public void setItems(ArrayList<SkinData> items)
    {
        // Only swaps the reference; rows redraw once the adapter is notified.
        skins = items;
    }

    // receives the clicked row's view and skin id
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
