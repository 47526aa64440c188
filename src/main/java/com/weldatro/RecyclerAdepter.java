/*
 * Binds each file record to a grid cell that shows its date, its name and a thumbnail, and opens
 * the record when the thumbnail is tapped. Image URLs are loaded with Glide, and other URLs show a
 * PDF icon. A tap stores the record's date, URL and name in preferences and its position in
 * Constances.lastPositionVideo, then starts Picture for an image or ViewPDF for a PDF. Picture
 * reads those stored values.
 */
package com.weldatro;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.weldatro.Model.ModelImageDetail;
import com.weldatro.Utils.Constances;
import com.weldatro.Utils.Prefs;

import java.util.ArrayList;

public class RecyclerAdepter extends RecyclerView.Adapter<RecyclerAdepter.ImageViewHolder> {

    /**
     * The same list that Home appends pages to, so the item count grows with it once Home notifies
     * the adapter.
     */
    public ArrayList<ModelImageDetail> imageDetails;
    /**
     * The layout resource that is inflated for every cell.
     */
    int listitem;
    private int[] images;
    Context context;

    public RecyclerAdepter(Context context, int listitem, ArrayList<ModelImageDetail> imageDetails) {
        this.imageDetails = imageDetails;
        this.listitem = listitem;
        this.context=context;

    }



    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

       View view = LayoutInflater.from(parent.getContext()).inflate(listitem, parent, false);
       return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, final int position) {

        holder.albumtitle.setText(imageDetails.get(position).getDisplay_date());


        final String date = imageDetails.get(position).getDisplay_date();
        final String file_name=imageDetails.get(position).getName();
        holder.album_name.setText(imageDetails.get(position).getName());
        final String url = imageDetails.get(position).getFile_url();
        // Lower-casing lets a URL ending in "IMG.JPG" match ".jpg", both for the thumbnail and for
        // the tap.
        final String type = url.toLowerCase();

        // The type is decided by a substring anywhere in the URL, in any case. A URL with none of
        // ".png", ".jpeg" and ".jpg" gets the pdf icon.
        if (type.contains(".png") || type.contains(".jpeg") || type.contains(".jpg")){

            Glide.with(context).load(imageDetails.get(position).getFile_url()).into(holder.album);


        }else {

            Glide.with(context).load(R.drawable.pdf).into(holder.album);
        }




        holder.album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A URL that is neither an image nor contains ".pdf" gets the icon but does
                // nothing when tapped.
                if (type.contains(".png") || type.contains(".jpeg") || type.contains(".jpg")) {

                    Prefs.savePreferance(context,"Date",date);
                    Prefs.savePreferance(context,"Image_Url",url);
                    Prefs.savePreferance(context,"File_name",file_name);
                    // Home fetches pages until this position is loaded and scrolls back to it
                    // after the return.
                    Constances.lastPositionVideo=position;





            Intent in = new Intent(context, Picture.class);
                    v.getContext().startActivity(in);
        }
                else if (type.contains(".pdf")) {

                    Prefs.savePreferance(context,"Date",date);
                    Prefs.savePreferance(context,"Image_Url",url);
                    Prefs.savePreferance(context,"File_name",file_name);

                    Constances.lastPositionVideo=position;




                    Intent in=new Intent(context,ViewPDF.class);
                    v.getContext().startActivity(in);
                }
            }
        });
    }



    @Override
    public int getItemCount() {
        return imageDetails.size();
    }


    /**
     * Holds the three views, looked up once per cell so that binding does not search the layout
     * again.
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView album;
        TextView albumtitle,album_name;

        public ImageViewHolder(View itemView) {
            super(itemView);
            album=itemView.findViewById(R.id.album);
            albumtitle=itemView.findViewById(R.id.album_title);
            album_name=itemView.findViewById(R.id.album_name);

        }


    }


}
