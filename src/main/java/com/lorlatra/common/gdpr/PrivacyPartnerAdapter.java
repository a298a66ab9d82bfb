/*
 * Binds a list of partners to plain centered TextViews for a grid, with text size and padding
 * multiplied by a scale the page sets. setData must run before any view is requested, because it
 * supplies the Context that new cells are built with.
 */
package com.lorlatra.common.gdpr;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The partner grid of the third GDPR page: one text cell per partner, its size scaled like the
 * page.
 */
public class PrivacyPartnerAdapter extends BaseAdapter {

    /** A partner whose data use the player can read about: its name and its privacy page. */
    public static class PartnerBean {
        public final String name;
        public final String policyUrl;

        public PartnerBean(String name, String policyUrl) {
            this.name = name;
            this.policyUrl = policyUrl;
        }
    }

    private List<PartnerBean> data = new ArrayList<>();
    private Context context;
    /**
     * Read on each getView; after changing it, call notifyDataSetChanged so visible cells take the
     * new size.
     */
    private float scale = 1f;

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setData(List<PartnerBean> data, Context context) {
        // The list is kept, not copied, so later changes by the caller appear after the next
        // notify; null becomes an empty list.
        this.data = data == null ? new ArrayList<PartnerBean>() : data;
        this.context = context;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public PartnerBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused only when it is a TextView, and every property is set again,
        // so nothing from an earlier partner remains.
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        cell.setGravity(Gravity.CENTER);
        cell.setTextColor(0xFF1565C0);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12 * scale);
        // Density turns dp into pixels: scale 0.8 on a density-3 screen gives 4 × 0.8 × 3 = 9.6,
        // cut to 9 px.
        int padding = (int) (4 * scale * context.getResources().getDisplayMetrics().density);
        cell.setPadding(padding, padding, padding, padding);
        cell.setText(getItem(position).name);
        return cell;
    }
}
