/*
 * Renders the rows of the more panel: each ListModel becomes an inflated item view showing its
 * icon resource, name and status text, with view ids looked up by name through Res.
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

public class BoxListAdapter extends ArrayAdapter<ListModel> {
    private int layoutRes;	//布局资源

    public BoxListAdapter(Context context, int layoutRes, List<ListModel> objects){
        super(context, layoutRes, objects);
        this.layoutRes=layoutRes;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call without reusing convertView, and attachToRoot is
        // false so the ListView itself adds the returned view.
        ListModel product = getItem(position);
        //通过LayoutInflater动态加载视图布局
        View itemView= LayoutInflater.from(getContext()).inflate(layoutRes,parent,false);
        //设置图标
        ImageView photo=(ImageView)itemView.findViewById(Res.getId("photo"));
        // getPhoto must return a drawable resource id, because setImageResource takes an id rather
        // than an image.
        photo.setImageResource(product.getPhoto());
        //设置名称
        TextView name=(TextView)itemView.findViewById(Res.getId("name"));
        name.setText(product.getName());
        //设置状态值
        TextView value=(TextView)itemView.findViewById(Res.getId("value"));
        // The unbind row built by MoreBoxController carries an empty value, so its status cell
        // shows blank.
        value.setText(product.getValue());
        return itemView;
    }
}
