/*
 * Feeds a grid with one centered, single-line text cell per game of a category, showing the game's
 * name. The count and the items are read from the category's game list on every call, so the grid
 * follows that list after a data-set change.
 */
package com.bridetra.gamesearch.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridetra.gamesearch.mode.GameInfo;

/**
 * A category's games in its card's grid, one cell each with the game's name; the items are the
 * games as GameInfo.Brief.
 */
public class CategoryGridAdapter extends BaseAdapter {
    private final Context context;
    private final GameInfo category;

    public CategoryGridAdapter(Context context, GameInfo category, int numColumns) {
        this.context = context;
        this.category = category;
    }

    @Override
    public int getCount() {
        return category.getGames().size();
    }

    @Override
    public GameInfo.Brief getItem(int position) {
        return category.getGames().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is. Padding, color and gravity are set only when a new
        // cell is built, and only the text changes for each position.
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setSingleLine();
            cell.setPadding(4, 24, 4, 24);
            cell.setTextColor(0xff333333);
        }
        cell.setText(getItem(position).gameName);
        return cell;
    }
}
