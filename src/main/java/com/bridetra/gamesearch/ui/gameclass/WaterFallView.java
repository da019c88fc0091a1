/*
 * Lays out adapter-supplied WaterFallItem cells in two columns. setAdapter registers a data
 * observer and calls populateItems, which reuses cells by index, adds missing ones with ids of
 * 9000 plus the index, positions each through placeItem and layoutItem, and hides extra cells.
 * Even indexes go in the left column and odd ones in the right, each below the cell two positions
 * earlier, and a last right-hand cell past the first row is bottom-aligned with its left
 * neighbour. Column width comes from the screen width and 6dp spacing, using display metrics kept
 * in a static field.
 */
package com.bridetra.gamesearch.ui.gameclass;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.ui.RoundCornerImageView;

import java.util.ArrayList;

public class WaterFallView extends RelativeLayout {

    private int itemSpacing;

    private ArrayList items;

    private WaterFallAdapter adapter;

    private int leftColumnTop;

    private int rightColumnTop;

    private int leftColumnBottom;

    private int rightColumnBottom;

    private OnClickListener itemClickListener;

    /**
     * Static, so every instance shares it and each initialize overwrites it; dpToPx needs it set
     * first.
     */
    private static DisplayMetrics displayMetrics;

    private DataSetObserver dataObserver = new WaterFallObserver(this);

    public WaterFallView(Context context) {
        super(context);
        initialize(context);
    }

    public WaterFallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public WaterFallView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    /**
     * Rounds to the nearest pixel: 6dp at density 2.75 gives 16.5 plus 0.5, which is 17.
     */
    private static int dpToPx(float dp) {
        return (int) (dp * displayMetrics.density + 0.5f);
    }

    /**
     * For example, with 7 cells and an adapter count of 5, cells 0 to 4 are reused and cells 5 and
     * 6 are set to GONE. With a count of 9, two new cells get ids 9007 and 9008. With no adapter,
     * every cell is hidden.
     */
    final void populateItems() {
        boolean itemsReady = false;
        int itemsReadyIndex = 0;
        leftColumnTop = 0;
        rightColumnTop = 0;
        leftColumnBottom = 0;
        rightColumnBottom = 0;
        if (adapter != null) {
            for (int index = 0; index < adapter.getCount(); index++) {
                // The existing cell is passed as the view to reuse, with no parent.
                WaterFallItem existingItem = index < items.size() ? ((WaterFallItem)items
                        .get(index)) : null;
                WaterFallItem newItem = (WaterFallItem)adapter.getView(index,
                        existingItem, null);
                if (index >= items.size()) {
                    // RelativeLayout rules refer to siblings by id, so each new cell needs one
                    // before placeItem links it.
                    newItem.setId(index + 9000);
                    items.add(newItem);
                    addView(newItem);
                }
                newItem.setVisibility(View.VISIBLE);
                newItem.setOnClickListener(itemClickListener);
                placeItem(newItem, index);
            }
            // The cell list never shrinks, so when the adapter has fewer items the cells from its
            // count onward are hidden.
            if (adapter.getCount() >= items.size())
                itemsReady = true;
            else
                itemsReadyIndex = adapter.getCount();
        }
        // 隐藏多余的条目
        if (!itemsReady) {
            for (int i = itemsReadyIndex; i < items.size(); i++) {
                ((WaterFallItem)items.get(i)).setVisibility(View.GONE);
            }
        }
    }

    private void initialize(Context context) {
        if (items == null) {
            items = new ArrayList();
        }
        displayMetrics = context.getResources().getDisplayMetrics();

        itemSpacing = dpToPx(6f);
    }

    private void placeItem(WaterFallItem newItem, int itemIndex) {
        WaterFallItem itemAbove = null;
        // Index 2 or more has a cell two positions back in the same column; it is already in items
        // because cells are handled in index order.
        if (itemIndex / 2 != 0) {
            itemAbove = (WaterFallItem)items.get(itemIndex - 2);
        }
        boolean leftColumn = itemIndex % 2 == 0;
        // With 6 items, cell 5 is last and in the right column, so it is aligned with cell 4,
        // while cell 3 is only placed below cell 1.
        if (itemIndex + 1 == adapter.getCount() && !leftColumn) {
            layoutItem(newItem, itemAbove,
                    (WaterFallItem)items.get(itemIndex - 1), leftColumn);
        } else {
            layoutItem(newItem, itemAbove, null, leftColumn);
        }
    }

    private void layoutItem(WaterFallItem newItem, WaterFallItem itemAbove,
            WaterFallItem alignItem, boolean leftColumn) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // For a 1080px wide screen and 12px spacing, each column is (1080 - 36) / 2 = 522px, and
        // the left margin is 12 for the left column and 12 + 12 + 522 = 546 for the right.
        params.width = (displayMetrics.widthPixels - itemSpacing * 3) / 2;
        params.leftMargin = itemSpacing
                + (leftColumn ? 0 : itemSpacing + params.width);
        params.topMargin = itemSpacing;
        // First-row cells get no BELOW rule, so only their margins place them at the top.
        if (itemAbove != null) {
            params.addRule(LayoutParams.BELOW, itemAbove.getId());
            if (alignItem != null) {
                RoundCornerImageView coverView = (RoundCornerImageView)newItem
                        .findViewById(R.id.cover);
                RelativeLayout.LayoutParams cover = (RelativeLayout.LayoutParams)coverView
                        .getLayoutParams();
                params.addRule(LayoutParams.ALIGN_BOTTOM, alignItem.getId());
                // When the cell is stretched to its neighbour's bottom, its cover image is centred
                // within the cell.
                cover.addRule(LayoutParams.CENTER_IN_PARENT);
                coverView.setLayoutParams(cover);
            }
        }
        newItem.setLayoutParams(params);
    }

    /**
     * The listener is applied to cells during populateItems, so a change reaches existing cells
     * only after the next population.
     */
    public void setOnItemClickListener(OnClickListener l) {
        itemClickListener = l;
    }

    public void setAdapter(WaterFallAdapter newAdapter) {
        adapter = newAdapter;
        // The observer lets later data changes trigger a new population, and the first population
        // runs right away.
        adapter.registerDataSetObserver(dataObserver);
        populateItems();
    }
}
