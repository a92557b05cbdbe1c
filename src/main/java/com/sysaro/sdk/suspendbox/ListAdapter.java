/*
 * Array adapter that turns each ListModel into a row built from the given layout, filling an image
 * and two text views from the model's photo, name and value.
 */
package com.sysaro.sdk.suspendbox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysaro.sdk.ui.Res;

import java.util.List;

public class ListAdapter extends ArrayAdapter<ListModel> {

    private int resourceId;

    public ListAdapter(Context context, int textViewResourceId, List<ListModel> list) {
        super(context, textViewResourceId, list);
        resourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ListModel listModel = getItem(position);
        // A new row is inflated on every call and convertView is never reused. attachToRoot is
        // false because the list adds the row itself.
        convertView = LayoutInflater.from(getContext()).inflate(resourceId,parent,false);

        ImageView photo = (ImageView) convertView.findViewById(Res.getId("photo"));
        TextView listName = (TextView) convertView.findViewById(Res.getId("name"));
        TextView listValue = (TextView) convertView.findViewById(Res.getId("value"));

        // The layout must contain views with the ids photo, name and value, otherwise findViewById
        // returns null and these calls fail.
        photo.setImageResource(listModel.getPhoto());
        listName.setText(listModel.getName());
        listValue.setText(listModel.getValue());
        return convertView ;
    }

}
