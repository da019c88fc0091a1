/*
 * Shows a ListView whose top row is covered by a separately built view of the nearest section
 * item, which is pushed upward as the next pinned row scrolls into it, and turns taps on that view
 * into item clicks. The adapter, bare or wrapped in a HeaderViewListAdapter, must implement
 * PinnedSectionAdapter to say which view types are pinned. refreshHeader finds the pinned position
 * at or above the first visible row and passes it to updateHeaderState, which creates or reuses
 * the header through createHeader and sets headerOffset. dispatchDraw then paints currentHeader
 * shifted by that offset, and dispatchTouchEvent routes touches inside it to the header view.
 */
package com.bridetra.gamesearch.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

public class PinnedSectionListView extends ListView {

    /**
     * Holds one header view built by the adapter, the child drawn as the pinned part, and the
     * adapter position and id it was built for; createHeader reuses the recycled one's view as
     * convertView.
     */
    static class CachedItem {
        public View view;
        public View pinnedView;
        public int position;
        public long itemId;
    }

    /**
     * isItemPinned casts the adapter to this type without checking, so an adapter that does not
     * implement it throws ClassCastException there.
     */
    public interface PinnedSectionAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    /**
     * Header from the last recycleHeader call, kept only so its view can be passed to getView as
     * convertView by the next createHeader.
     */
    CachedItem recycledHeader;
    /**
     * Header drawn and hit-tested now; null when no section item needs pinning.
     */
    CachedItem currentHeader;

    /**
     * Vertical shift of the drawn header, 0 or negative: when the next pinned row overlaps the
     * header bottom by 15 px this is -15, so the header slides up out of its way.
     */
    int headerOffset;
    private final Rect headerBounds = new Rect();
    private final PointF downPoint = new PointF();
    /**
     * Gap from the header bottom to the next pinned row's top, or Integer.MAX_VALUE when no pinned
     * row is visible below it.
     */
    private int nextHeaderOffset;
    /**
     * When nonzero, the id of the child of the header view that is drawn pinned instead of the
     * whole view.
     */
    private int headerViewId;
    private int touchSlop;
    /**
     * Header view receiving the current gesture, set on ACTION_DOWN inside the header and cleared
     * by resetTouchState.
     */
    private View touchedHeader;
    /**
     * Copy of the ACTION_DOWN event, replayed to the list when the gesture becomes a scroll;
     * resetTouchState recycles it.
     */
    private android.view.MotionEvent downEvent;

    /**
     * Installed on the list by init; setOnScrollListener stores any other listener in
     * userScrollListener instead of replacing this one.
     */
    private final AbsListView.OnScrollListener scrollListener = new PinnedSectionScrollListener(this);

    /**
     * Registered with each adapter passed to setAdapter and unregistered from the previous one.
     */
    private final DataSetObserver dataObserver = new PinnedSectionDataObserver(this);

    AbsListView.OnScrollListener userScrollListener;

    public PinnedSectionListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PinnedSectionListView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Tests a touch against the header as drawn: the hit rect moves by headerOffset, its bottom
     * also gains the top padding, and the sides shrink by the side padding. E.g. a rect 0 to 60
     * tall with offset -10 and top padding 8 gives top -10 and bottom 58.
     */
    private boolean isPointInHeader(final View headerView, final float x, final float y) {
        headerView.getHitRect(headerBounds);
        headerBounds.top += headerOffset;
        headerBounds.bottom += headerOffset + getPaddingTop();
        headerBounds.left += getPaddingLeft();
        headerBounds.right -= getPaddingRight();
        return headerBounds.contains((int) x, (int) y);
    }

    /**
     * A HeaderViewListAdapter is unwrapped first, since the pinned test belongs to the adapter
     * inside it.
     */
    public static boolean isItemPinned(final ListAdapter adapter, final int viewType) {
        if (adapter instanceof HeaderViewListAdapter) {
            return ((PinnedSectionAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter()).isItemViewTypePinned(viewType);
        } else {
            return ((PinnedSectionAdapter) adapter).isItemViewTypePinned(viewType);
        }
    }

    /**
     * Runs from both constructors: installs the internal scroll listener and reads the scaled
     * touch slop that tells a tap on the header from a drag.
     */
    private void init() {
        setOnScrollListener(scrollListener);
        android.view.ViewConfiguration vc = android.view.ViewConfiguration.get(getContext());
        touchSlop = vc.getScaledTouchSlop();
    }

    /**
     * Ends tracking of a header gesture and recycles the stored down event; runs on UP, CANCEL and
     * when a move passes the slop.
     */
    private void resetTouchState() {
        touchedHeader = null;
        if (downEvent != null) {
            downEvent.recycle();
            downEvent = null;
        }
    }

    /**
     * Reports a tap on the pinned header as an item click at the header's adapter position and id,
     * with the click sound and accessibility event of a row click; returns false with no header or
     * no item click listener.
     */
    private boolean performHeaderClick() {
        if (currentHeader == null) return false;
        final AdapterView.OnItemClickListener listener = getOnItemClickListener();
        if (null != listener) {
            View view = currentHeader.view;
            playSoundEffect(android.view.SoundEffectConstants.CLICK);
            if (null != view) {
                view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
            }
            listener.onItemClick(this, view, currentHeader.position, currentHeader.itemId);
            return true;
        }
        return false;
    }

    /**
     * Scans maxSteps positions from startPosition and returns the first pinned one, or -1; with
     * maxSteps 0 or less nothing is scanned.
     */
    int findNextPinnedPosition(final int startPosition, final int maxSteps) {
        final ListAdapter adapter = getAdapter();
        for (int i = 0; i < maxSteps; ++i) {
            final int position = startPosition + i;
            if (isItemPinned(adapter, adapter.getItemViewType(position))) return position;
        }
        return -1;
    }

    /**
     * Moves the current header into the recycle slot so the next createHeader can reuse its view;
     * any older recycled header is dropped.
     */
    void recycleHeader() {
        if (currentHeader != null) {
            recycledHeader = currentHeader;
            currentHeader = null;
        }
    }

    /**
     * Builds the header for position from the adapter with the recycled view as convertView, then
     * measures and lays it out here because it is never added as a child of the list.
     */
    void createHeader(final int position) {
        CachedItem header = recycledHeader;
        recycledHeader = null;
        if (null == header) header = new CachedItem();
        final ListAdapter adapter = getAdapter();
        View view = adapter.getView(position, header.view, this);

        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        if (null == lp) {
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        // lp.height is decoded as a measure spec: a plain pixel height has mode UNSPECIFIED, which
        // becomes EXACTLY, and the size is capped at the list height minus list padding, e.g. 2000
        // in a 1200 px list with 20 px padding top and bottom becomes 1160.
        int heightMode = MeasureSpec.getMode(lp.height);
        int heightSize = MeasureSpec.getSize(lp.height);
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            heightMode = MeasureSpec.EXACTLY;
        }
        final int maxHeight = getHeight() - getListPaddingTop() - getListPaddingBottom();
        if (heightSize > maxHeight) {
            heightSize = maxHeight;
        }

        // The width is fixed to the list width minus list padding, so a 720 px list with 16 px on
        // each side gives a 688 px header.
        int ws = MeasureSpec.makeMeasureSpec(getWidth() - getListPaddingLeft() - getListPaddingRight(), MeasureSpec.EXACTLY);
        int hs = MeasureSpec.makeMeasureSpec(heightSize, heightMode);
        view.measure(ws, hs);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // A new header starts unshifted; the caller sets the offset afterwards.
        headerOffset = 0;

        header.view = view;
        // Only the child with headerViewId is drawn when it exists, otherwise the whole view.
        if (headerViewId != 0) {
            header.pinnedView = view.findViewById(headerViewId);
            if (header.pinnedView == null) {
                header.pinnedView = header.view;
            }
        } else {
            header.pinnedView = header.view;
        }
        header.position = position;
        header.itemId = adapter.getItemId(position);
        currentHeader = header;
    }

    /**
     * firstItem is the pinned position to show and firstVisibleItem the adapter position of child
     * 0. The header is replaced when its position differs, then the visible rows after firstItem
     * are searched for the next pinned row, and if its top lies above the header bottom the header
     * is shifted up by the overlap.
     */
    void updateHeaderState(final int firstItem, final int firstVisibleItem, final int visibleItemCount) {
        if (visibleItemCount < 2) {
            // if we have less than two items, we don't need a header
            recycleHeader();
            return;
        } else {
            // if position of header is wrong, we recycle it.
            if (currentHeader != null) {
                if (currentHeader.position != firstItem) recycleHeader();
            }
            // if we need a header, but don't have one, we create it
            if (currentHeader == null) {
                createHeader(firstItem);
            }
            // check next headers position
            final int nextPosition = firstItem + 1;
            if (nextPosition < getCount()) {
                // Counts the visible rows from nextPosition on: 10 visible rows from position 4
                // with firstItem 3 gives 10 - (4 - 4) = 10, scanning positions 4 to 13.
                final int nextSegmentSteps = visibleItemCount - (nextPosition - firstVisibleItem);
                final int nextPinnedPosition = findNextPinnedPosition(nextPosition, nextSegmentSteps);
                if (nextPinnedPosition > -1) {
                    // The child index is the adapter position minus the first visible position.
                    final View nextHeader = getChildAt(nextPinnedPosition - firstVisibleItem);
                    final int headerBottom = currentHeader.view.getBottom() + getPaddingTop();
                    // E.g. header bottom 60 and next pinned top 45 give -15, so the header is
                    // drawn 15 px higher; a top of 80 gives 20 and no shift.
                    nextHeaderOffset = nextHeader.getTop() - headerBottom;
                    if (nextHeaderOffset < 0) {
                        headerOffset = nextHeaderOffset;
                    } else {
                        headerOffset = 0;
                    }
                } else {
                    headerOffset = 0;
                    nextHeaderOffset = Integer.MAX_VALUE;
                }
            }
        }
    }

    /**
     * Returns the nearest pinned position at or above firstVisibleItem, or -1. A SectionIndexer
     * adapter is first asked for the start of its section, and the backward scan runs only when
     * that start is not a pinned type.
     */
    int findHeaderPosition(final int firstVisibleItem) {
        final ListAdapter adapter = getAdapter();
        if (adapter instanceof SectionIndexer) { // optimization for sectionized lists
            final SectionIndexer indexer = (SectionIndexer) adapter;
            final int section = indexer.getSectionForPosition(firstVisibleItem);
            final int position = indexer.getPositionForSection(section);
            if (isItemPinned(adapter, adapter.getItemViewType(position))) {
                return position;
            }
        }
        for (int position = firstVisibleItem; position >= 0; --position) {
            if (isItemPinned(adapter, adapter.getItemViewType(position))) return position;
        }
        return -1;
    }

    /**
     * Rebuilds the header for the current scroll position, leaving none for a missing or empty
     * adapter or when no pinned row lies at or above the first visible row.
     */
    void refreshHeader() {
        recycleHeader();
        final ListAdapter adapter = getAdapter();
        if (adapter == null || adapter.getCount() <= 0) return;
        final int firstVisibleItem = getFirstVisiblePosition();
        final int firstHeaderPosition = findHeaderPosition(firstVisibleItem);
        if (firstHeaderPosition != AbsListView.INVALID_POSITION) {
            final int lastVisibleItem = getLastVisiblePosition();
            // This is last minus first, one less than the visible row count, so rows 5 to 6 give 1
            // and updateHeaderState drops the header.
            final int visibleItems = lastVisibleItem - firstVisibleItem;
            updateHeaderState(firstHeaderPosition, firstVisibleItem, visibleItems);
        }
    }

    /**
     * Draws the rows first, then the pinned view at the list padding corner. The clip stays on the
     * unshifted header area while the translate applies headerOffset, so a header pushed up 15 px
     * loses its top 15 px instead of drawing into the padding.
     */
    @Override
    protected void dispatchDraw(final Canvas canvas) {
        super.dispatchDraw(canvas);
        if (currentHeader == null) return;
        final int l = getListPaddingLeft();
        final int t = getListPaddingTop();
        final View view = currentHeader.pinnedView;
        canvas.save();
        int clipHeight = view.getHeight();
        canvas.clipRect(l, t, l + view.getWidth(), t + clipHeight);
        canvas.translate(l, t + headerOffset);
        drawChild(canvas, currentHeader.pinnedView, getDrawingTime());
        canvas.restore();
    }

    /**
     * A down inside the drawn header starts tracking; from then the header gets the events inside
     * it, UP also reaches the list and fires performHeaderClick, and a vertical move past
     * touchSlop passes the gesture to the list.
     */
    @Override
    public boolean dispatchTouchEvent(final android.view.MotionEvent ev) {
        boolean handled = false;
        final float x = ev.getX();
        final float y = ev.getY();
        final int action = ev.getAction();
        if (action == android.view.MotionEvent.ACTION_DOWN && touchedHeader == null && currentHeader != null) {
            if (isPointInHeader(currentHeader.view, x, y)) {
                touchedHeader = currentHeader.view;
                downPoint.x = x;
                downPoint.y = y;
                downEvent = android.view.MotionEvent.obtain(ev);
            }
        }
        // While a header is tracked, every event is consumed here: the header gets those inside
        // it, and the list gets them only as handled below.
        if (touchedHeader != null) {
            if (isPointInHeader(touchedHeader, x, y)) {
                try {
                    touchedHeader.dispatchTouchEvent(ev);
                } catch (Exception e) {
                }
            }
            if (action == android.view.MotionEvent.ACTION_UP) {
                try {
                    super.dispatchTouchEvent(ev);
                } catch (Exception e) {
                }
                // The click fires even when the up lands outside the header, as long as the
                // gesture stayed within the slop.
                performHeaderClick();
                resetTouchState();
            } else if (action == android.view.MotionEvent.ACTION_CANCEL) {
                resetTouchState();
            } else if (action == android.view.MotionEvent.ACTION_MOVE) {
                // Only vertical movement counts: with a slop of 24 px, a finger moving 30 px down
                // cancels the header's gesture.
                if (Math.abs(y - downPoint.y) > touchSlop) {
                    android.view.MotionEvent event = android.view.MotionEvent.obtain(ev);
                    event.setAction(android.view.MotionEvent.ACTION_CANCEL);
                    touchedHeader.dispatchTouchEvent(event);
                    event.recycle();
                    try {
                        // The list never saw the down, so it is replayed before the current move
                        // to give the list a whole gesture to scroll with.
                        super.dispatchTouchEvent(downEvent);
                        super.dispatchTouchEvent(ev);
                    } catch (Exception e) {
                    }
                    resetTouchState();
                }
            }
            handled = true;
        } else {
            try {
                handled = super.dispatchTouchEvent(ev);
            } catch (Exception e) {
            }
        }
        return handled;
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        super.onLayout(changed, l, t, r, b);
        // rebuild the pinned header when the available width no longer matches it
        if (currentHeader != null
                && r - l - getPaddingLeft() - getPaddingRight() != currentHeader.view.getWidth()) {
            // refreshHeader recycles and rebuilds, so createHeader measures the header against the
            // new width.
            refreshHeader();
        }
    }

    /**
     * The offsets passed in are ignored and the list's own scroll is put back at 0,0, so
     * over-scroll never shifts the list.
     */
    @Override
    protected void onOverScrolled(final int scrollX, final int scrollY, final boolean clampedX, final boolean clampedY) {
        scrollTo(0, 0);
    }

    /**
     * Posts a PinnedSectionRestoreRunnable given this list, so its work runs on a later pass of
     * the message queue, after the restore.
     */
    @Override
    public void onRestoreInstanceState(final Parcelable state) {
        super.onRestoreInstanceState(state);
        post(new PinnedSectionRestoreRunnable(this));
    }

    /**
     * Moves the data observer from the old adapter to the new one; a new adapter object also moves
     * the header to the recycle slot, whose view the next createHeader passes as convertView.
     */
    @Override
    public void setAdapter(final ListAdapter adapter) {
        final ListAdapter oldAdapter = getAdapter();
        if (oldAdapter != null) oldAdapter.unregisterDataSetObserver(dataObserver);
        if (adapter != null) adapter.registerDataSetObserver(dataObserver);
        if (oldAdapter != adapter) recycleHeader();
        super.setAdapter(adapter);
    }

    /**
     * Only scrollListener reaches the superclass; any other listener, null included, goes into
     * userScrollListener.
     */
    @Override
    public void setOnScrollListener(final AbsListView.OnScrollListener listener) {
        if (listener == scrollListener) {
            super.setOnScrollListener(listener);
        } else {
            userScrollListener = listener;
        }
    }

}
