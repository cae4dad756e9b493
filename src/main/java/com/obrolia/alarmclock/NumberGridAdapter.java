package com.obrolia.alarmclock;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.List;

/**
 * Shows the 25 digits of the grid puzzle. Both lists are held by reference: values holds each
 * cell's digit and gridValues its look (0 untouched, 1 head of the traced path, 2 the path
 * behind it).
 */
public class NumberGridAdapter extends BaseAdapter {

    private static final int[] CELL_COLORS = {Color.DKGRAY, Color.rgb(255, 160, 0), Color.rgb(0, 120, 200)};

    private final int layoutId;
    private final List<Integer> gridValues;
    private final List<Integer> values;
    private final LayoutInflater inflater;
    private GridView gridView;

    NumberGridAdapter(Context context, int layoutId, List<Integer> gridValues, List<Integer> values) {
        this.layoutId = layoutId;
        this.inflater = LayoutInflater.from(context);
        this.gridValues = gridValues;
        this.values = values;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The width in pixels of one cell as laid out, 0 before the grid has been bound.
     */
    public int getColumnWidth() {
        return gridView == null ? 0 : gridView.getColumnWidth();
    }

    static class ViewHolder {
        TextView numberView;
    }

    @Override
    public View getView(int i, View paramView, ViewGroup paramViewGroup) {
        NumberGridAdapter.ViewHolder viewHolder;
        gridView = (GridView) paramViewGroup;

        if (paramView == null) {
            paramView = inflater.inflate(layoutId, paramViewGroup, false);
            viewHolder = new NumberGridAdapter.ViewHolder();
            viewHolder.numberView = paramView.findViewById(R.id.number);
            paramView.setTag(viewHolder);
        } else {
            viewHolder = (NumberGridAdapter.ViewHolder) paramView.getTag();
        }

        viewHolder.numberView.setText(String.valueOf(values.get(i)));
        viewHolder.numberView.setBackgroundColor(CELL_COLORS[gridValues.get(i)]);
        return paramView;
    }
}
