package com.obrolia.alarmclock;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Shows the 10×10 grid of the sequence puzzle from gridValues, held by reference: 0 blank,
 * level + 1 (1–3) while the reveal sweeps a row, level + 4 (4–6) for a found target. A cell's
 * text is left as the click handler wrote it.
 */
public class TargetGridAdapter extends BaseAdapter {

    private static final int[] CELL_COLORS = {Color.DKGRAY,
            Color.rgb(0, 90, 160), Color.rgb(0, 130, 200), Color.rgb(0, 170, 240),
            Color.rgb(200, 120, 0), Color.rgb(230, 160, 0), Color.rgb(255, 200, 0)};

    private final int layoutId;
    private final List<Integer> gridValues;
    private final LayoutInflater inflater;

    TargetGridAdapter(Context context, int layoutId, List<Integer> gridValues) {
        this.layoutId = layoutId;
        this.inflater = LayoutInflater.from(context);
        this.gridValues = gridValues;
    }

    @Override
    public int getCount() {
        return gridValues.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View paramView, ViewGroup paramViewGroup) {
        if (paramView == null) {
            paramView = inflater.inflate(layoutId, paramViewGroup, false);
        }
        ((TextView) paramView.findViewById(R.id.number)).setBackgroundColor(CELL_COLORS[gridValues.get(i)]);
        return paramView;
    }
}
