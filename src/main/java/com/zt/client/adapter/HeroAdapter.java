/*
 * Shows map POIs as a tappable list of names that serves as a suggestion list for an address
 * field. Tapping a name copies the displayed text into the given EditText and detaches the adapter
 * from the given ListView, which empties the list. getView wires the click listener only when it
 * inflates a new row. A recycled row keeps its listener, which still works because it reads the
 * text from the tapped view rather than from a stored item.
 */
package com.zt.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zt.client.R;
import com.zt.client.event.MapPoi;

import java.util.List;

public class HeroAdapter extends ArrayAdapter<MapPoi> {


    /**
     * Row layout resource, also handed to the parent constructor as its resource id.
     */
    private int resourceId;
    private EditText address;
    private ListView listView;

    public HeroAdapter(Context context, int textViewResourceId,
                       List<MapPoi> objects,EditText EditAddress,ListView _listView) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
        address = EditAddress;
        listView = _listView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MapPoi hero = getItem(position);
        View view;
        ViewHolder viewHolder;
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.heroText = (TextView) view.findViewById(R.id.hero_view);
            view.setTag(viewHolder);
            addItemListener(position,viewHolder,hero);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.heroText.setText(hero.getName());
        return view;
    }

    private void addItemListener(final int position, ViewHolder holder , MapPoi mapPoi) {

        holder.heroText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                TextView textView = (TextView)view;

                address.setText(textView.getText());
                listView.setAdapter(null);
                System.out.println("清除完成");
            }
        });

    }
    class ViewHolder {

        TextView heroText;
    }



}
