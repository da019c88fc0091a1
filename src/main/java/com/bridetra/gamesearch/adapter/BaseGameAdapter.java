package com.bridetra.gamesearch.adapter;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.mode.PackageMode;

/**
 * The base of the game lists whose rows carry a button that follows the game's package status;
 * a tap on that button goes to the ItemButtonClickListener with the row's position.
 */
public abstract class BaseGameAdapter extends BaseAdapter {

    /** Hears the taps on a row's button: first the tap, then the action for the row. */
    public interface ItemButtonClickListener {
        void onItemButtonClick(View view, int position);

        void onItemAction(View view, int position);
    }

    /** The statuses in the order of the game_button_labels array. */
    private static final int[] STATUSES = {PackageMode.STATUS_NONE, PackageMode.STATUS_PENDING,
            PackageMode.STATUS_RUNNING, PackageMode.STATUS_PAUSED, PackageMode.STATUS_FAILED,
            PackageMode.STATUS_DOWNLOADED, PackageMode.STATUS_INSTALLED,
            PackageMode.STATUS_UPDATE};

    private ItemButtonClickListener itemButtonClickListener;
    private ListView listView;

    public void setOnItemButtonClickListener(ItemButtonClickListener listener) {
        itemButtonClickListener = listener;
    }

    /** The list showing this adapter, so that one row can be redrawn alone. */
    public void setListView(ListView listView) {
        this.listView = listView;
    }

    /** Labels the row's button by the package status and hands its taps on. */
    protected void bindButton(TextView button, PackageMode mode, final int position) {
        int status = mode == null ? PackageMode.STATUS_NONE : mode.status;
        // Searches from the end and stops at index 0 without comparing it, so any status missing
        // from STATUSES gets the first label, the one for STATUS_NONE.
        int index = STATUSES.length - 1;
        while (index > 0 && STATUSES[index] != status) {
            index--;
        }
        String label = button.getResources().getStringArray(R.array.game_button_labels)[index];
        // The totalSize check keeps the division off zero. Example: 30 of 120 bytes gives 30 * 100
        // / 120 = "25%".
        if (status == PackageMode.STATUS_RUNNING && mode.totalSize > 0) {
            label = mode.currentSize * 100 / mode.totalSize + "%";
        }
        button.setText(label);
        // The listener field is read at tap time, so a listener set after binding still gets the
        // tap. While it is null, taps are dropped.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemButtonClickListener != null) {
                    itemButtonClickListener.onItemButtonClick(v, position);
                    itemButtonClickListener.onItemAction(v, position);
                }
            }
        });
    }

    /** Redraws the row at this adapter position if the list shows it. */
    protected void refreshItem(int position) {
        if (listView == null) {
            return;
        }
        // Turns an adapter position into a child index. Example: position 5, one header, first
        // visible 3 gives child 3.
        int index = position + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition();
        if (index >= 0 && index < listView.getChildCount()) {
            // Hands in the shown child as convertView so getView can rebind that row in place.
            getView(position, listView.getChildAt(index), listView);
        }
    }
}
