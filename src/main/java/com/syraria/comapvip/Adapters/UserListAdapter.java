/*
 * Lists the stored accounts with their picture and @username, and switches the current account
 * when a row is tapped. The switch writes the tapped user's database id under current_userId in
 * the "my" preferences. It then starts MainActivity and finishes the host, so the adapter must be
 * built with an Activity as its context.
 */
package com.syraria.comapvip.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syraria.comapvip.Dao.Users;
import com.syraria.comapvip.MainActivity;
import com.syraria.comapvip.R;
import com.squareup.picasso.Picasso;

import java.util.List;

// the other saved accounts in the side menu; a tap makes that one current
public class UserListAdapter extends BaseAdapter {

    List<Users> list;
    Context context;

    public UserListAdapter(List<Users> list, Context context) {
        this.list = list;
        this.context = context;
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
        // The row id is the user's database key, unboxed from its Long.
        return list.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row, and Picasso loads the profile picture into it
        // asynchronously.
        View rowView = LayoutInflater.from(context).inflate(R.layout.user_row, parent, false);
        final Users user = list.get(position);
        Picasso.with(context).load(user.getProfilePicUrl()).into((ImageView) rowView.findViewById(R.id.user_row_pic));
        ((TextView) rowView.findViewById(R.id.user_row_name)).setText("@" + user.getUsername());
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // commit writes synchronously, so the new id is stored before MainActivity is
                // started.
                context.getSharedPreferences("my", Context.MODE_PRIVATE).edit()
                        .putLong("current_userId", user.getId()).commit();
                context.startActivity(new Intent(context, MainActivity.class));
                ((Activity) context).finish();
            }
        });
        return rowView;
    }
}
