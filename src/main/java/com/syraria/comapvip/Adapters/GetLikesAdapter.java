/*
 * Fills a list with one row per MediaForMyMedia, loading its image through Picasso and showing its
 * current like count. Tapping a row stores that media in the Global application object, clears the
 * follow flag, sets the purchase type to likes and opens BuyLikesFollows. When max_id is
 * non-empty, a doubling position threshold triggers notifyDataSetChanged as rows further down are
 * drawn.
 */
package com.syraria.comapvip.Adapters;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syraria.comapvip.BuyLikesFollows;
import com.syraria.comapvip.Global;
import com.syraria.comapvip.Models.MediaForMyMedia;
import com.syraria.comapvip.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GetLikesAdapter extends BaseAdapter {

    /**
     * Position that must be passed before the next refresh; it starts at 16, so drawing position
     * 17 refreshes and raises it to 32, then position 33 raises it to 64.
     */
    int pas = 16;
    List<MediaForMyMedia> list;
    Fragment fr;
    Context context;
    /**
     * Must not be null, since getView calls equals on it; the empty string switches the refresh
     * threshold off.
     */
    String max_id;

    public GetLikesAdapter(List<MediaForMyMedia> list, Fragment fr, Context context, String max_id) {
        this.list = list;
        this.fr = fr;
        this.context = context;
        this.max_id = max_id;
    }


    @Override
    public int getCount() {
        return list.size();
    }


    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;

        // Without a context nothing can be inflated, so the row returned is null.
        if (context == null) {
            rowView = null;
        } else {
            // more pages may follow: refresh once the position passes the threshold, then double it
            if(!max_id.equals("") && position > pas){
                notifyDataSetChanged();
                pas *= 2;
            }
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.comment_row, parent, false);

            // Declared final so the click listener below can capture this row's media.
            final MediaForMyMedia item = (MediaForMyMedia) getItem(position);

            ImageView image = rowView.findViewById(R.id.mymedia_image);
            TextView likeCount = rowView.findViewById(R.id.like_getmedia_likeno);


            Picasso.with(context).load(item.getImageUrl()).into(image);
            // The count is rendered with toString, so a null current-likes value throws here.
            likeCount.setText(item.getCurrentLikes().toString());

            // The intent carries no extras; the chosen media, the follow flag and the purchase
            // type are left in Global before the activity starts.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Global) context.getApplicationContext()).setToLike(item);
                    ((Global) context.getApplicationContext()).setFollow(false);
                    ((Global) context.getApplicationContext()).setToBuy("likes");
                    Intent intent = new Intent(context, BuyLikesFollows.class);
                    context.startActivity(intent);


                }
            });
        }
        return rowView;
    }


}
