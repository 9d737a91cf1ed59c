/*
 * Feeds a ListView with coin plans, one row per BuyObject, showing the coin count and "$" followed
 * by the total price. Tapping a row passes that plan to the purchase method of the hosting
 * activity. The adapter knows which screen it is on only from the Context it was built with, so
 * the context must be one of the four purchase activities for a tap to do anything.
 */
package com.syraria.comapvip.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syraria.comapvip.BuyActivity;
import com.syraria.comapvip.BuyActivityPaypal;
import com.syraria.comapvip.OffersActivity;
import com.syraria.comapvip.OffersActivityPaypal;
import com.syraria.comapvip.R;

import java.util.ArrayList;

public class BuyListAdapter extends BaseAdapter {

    ArrayList<BuyObject> list;
    int layout;
    Context context;

    public BuyListAdapter(ArrayList<BuyObject> list, int layout, Context context) {
        this.list = list;
        this.layout = layout;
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
        // The id is simply the row position, so ids follow positions if the list changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so nothing from an
        // earlier position carries over.
        View rowView = LayoutInflater.from(context).inflate(layout, parent, false);
        final BuyObject item = list.get(position);
        ((TextView) rowView.findViewById(R.id.buy_cell_coins)).setText(item.getValue() + " coins");
        ((TextView) rowView.findViewById(R.id.buy_cell_price)).setText("$" + item.getTotalPrice());
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The context is checked against each purchase activity in turn. A context of any
                // other type makes the tap do nothing.
                if (context instanceof BuyActivity) {
                    ((BuyActivity) context).purchase(item);
                } else if (context instanceof BuyActivityPaypal) {
                    ((BuyActivityPaypal) context).purchase(item);
                } else if (context instanceof OffersActivity) {
                    ((OffersActivity) context).purchase(item);
                } else if (context instanceof OffersActivityPaypal) {
                    ((OffersActivityPaypal) context).purchase(item);
                }
            }
        });
        return rowView;
    }
}
