/*
 * Supplies the rows of a navigation drawer list from a list of NavigationItem beans, each row
 * showing an icon and a text label. The list comes in through the constructor and can be swapped
 * later with notifyAdapter, which also makes the list redraw. getCount, getItem and getView all
 * read that same list. Rows are inflated once and reused through a ViewHolder kept in the view's
 * tag.
 */
package com.fennenor.musicplayer.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenor.musicplayer.R;
import com.fennenor.musicplayer.bean.NavigationItem;
import com.fennenor.musicplayer.common.GlobalSingleton;
import com.mikepenz.materialdrawer.adapter.BaseDrawerAdapter;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public class NavigationAdapter extends BaseDrawerAdapter{

    /**
     * Only used here to get a LayoutInflater for new rows.
     */
    private Activity activity;
    private ArrayList<NavigationItem> iDrawerItems;

    public NavigationAdapter(Activity activity, ArrayList<NavigationItem> drawerItems){
        this.activity = activity;
        this.iDrawerItems = drawerItems;
    }

    /**
     * Replaces the held reference rather than copying into it, so later changes to the passed list
     * show up on the next redraw.
     */
    public void notifyAdapter(ArrayList<NavigationItem> drawerItems){
        this.iDrawerItems = drawerItems;
        notifyDataSetChanged();
    }

    /**
     * Caches the two child views of a row so that a reused row skips findViewById.
     */
    public static class ViewHolder{
         ImageView icon;
         TextView text;
    }

    @Override
    public ArrayList<IDrawerItem> getDrawerItems() {
        return null;
    }

    @Override
    public void setDrawerItems(ArrayList<IDrawerItem> arrayList) {

    }

    @Override
    public LinkedHashSet<String> getTypeMapper() {
        return null;
    }

    @Override
    public void setTypeMapper(LinkedHashSet<String> linkedHashSet) {

    }

    @Override
    public void resetAnimation() {

    }

    @Override
    public int getCount() {
        return iDrawerItems.size();
    }

    @Override
    public Object getItem(int i) {
        return iDrawerItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id follows the slot, not the item, when the list
        // is swapped.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        try {
            ViewHolder viewHolder;
            if (view == null) {
                viewHolder = new ViewHolder();
                // Inflated without a parent, so the layout parameters on the row's root in XML are
                // not applied.
                view = LayoutInflater.from(activity).inflate(R.layout.row_navigation_item, null);
                viewHolder.icon = (ImageView) view.findViewById(R.id.icon);
                viewHolder.text = (TextView) view.findViewById(R.id.text);

                view.setTag(viewHolder);
            } else {
                // A recycled row carries the holder that was set when it was first inflated.
                viewHolder = (ViewHolder) view.getTag();
            }

            NavigationItem iDrawerItem = iDrawerItems.get(i);
            // The drawable is loaded through the activity held by GlobalSingleton, not the
            // adapter's own activity, and getIcon must return a drawable resource id.
            viewHolder.icon.setImageDrawable(GlobalSingleton.getGlobalSingleton().baseActivity.getResources().getDrawable(iDrawerItem.getIcon()));
            viewHolder.text.setText(iDrawerItem.getText());
        } catch (Exception e) {
            // Any failure is only printed, and the view is still returned, unfilled or even null
            // if inflation failed.
            e.printStackTrace();
        }
        return view;
    }
}
