/*
 * Shows filter items from several groups as one horizontal list and tracks the selected row
 * through a FilterCursor built over the same group lists. setGroupItems needs the RecyclerView
 * found in onFinishInflate, and it creates both the adapter and the cursor. A click runs through
 * selectItem, which refreshes the old and new rows, scrolls, moves the cursor and passes the group
 * and item to the listener. highlight does the same without the listener. Groups are flattened by
 * adding their sizes in order, and each group start after the first gets a view type that the
 * decoration turns into a left gap.
 */
package peach.camera.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.filter.FilterItem;

import peach.app.feelka.R;

import ub.FilterCursor;

public class SubMenuLayout extends LinearLayout {

    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public SubMenuListener listener;
    public SubMenuAdapter adapter;
    /**
     * Cursor over the adapter's group lists; it stays null until setGroupItems runs, and each
     * method that reads its position checks for null first.
     */
    public FilterCursor selection;
    public TranslateAnimation slideAnimation;
    public int menuItemLayout = R.layout.submenu_item;
    /**
     * Zero keeps the overlay image from the item layout; only a positive resource id replaces it,
     * and only in view holders created afterwards.
     */
    public int selectedDrawable = 0;
    /**
     * Left inset in pixels placed before each group start after the first, read from resources
     * once in the constructor.
     */
    public final int groupOffset;

    /**
     * Scrolls to the cursor's current flat position when run, and does nothing before
     * setGroupItems has made a cursor.
     */
    public Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (selection != null) {
                int position = selection.position;
                recyclerView.smoothScrollToPosition(position);
            }
        }
    };

    public SubMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        getResources().getDimensionPixelSize(R.dimen.submenu_item_width);
        groupOffset = getResources().getDimensionPixelSize(R.dimen.submenu_group_offset);
        selection = null;
    }

    public boolean hasGroupItems() {
        return adapter != null;
    }

    /**
     * Reselecting the current index does nothing. While the view is not visible, only the cursor
     * and the listener are updated, with no view refresh and no scroll.
     */
    public void selectItem(View v, int index) {
        if (selection == null) {
            return;
        }
        if (index != selection.position) {
            if (getVisibility() == View.VISIBLE) {
                // With a clicked view, selected state is flipped directly on the attached
                // children. If no attached child was selected, the old row is rebound through the
                // adapter instead.
                if (v != null) {
                    View deselected = null;
                    int childCount = recyclerView.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View cv = recyclerView.getChildAt(i);
                        if (cv.isSelected()) {
                            cv.setSelected(false);
                            deselected = cv;
                            break;
                        }
                    }
                    if (deselected == null) {
                        adapter.notifyItemChanged(this.selection.position);
                    }
                    v.setSelected(true);
                } else {
                    // Without a view, both the old and new rows are rebound so that
                    // onBindViewHolder recomputes their selected state from the cursor, which
                    // setSelectedPosition moves below.
                    adapter.notifyItemChanged(this.selection.position);
                    adapter.notifyItemRangeChanged(index, 1, null);
                }
                recyclerView.smoothScrollToPosition(index);
            }
            setSelectedPosition(index);
            // The listener is cast to FilterPanel to receive the cursor's group and item after the
            // move, so any other listener type fails here.
            if (listener != null) {

                ((FilterPanel) listener).selectFilter(selection.group, selection.item);
            }
        }
    }

    /**
     * Cancels a slide that has started, then moves the whole view vertically by its own height
     * over 300 ms. With startDown true it comes up from one height below into place; otherwise it
     * goes from its place down by one height.
     */
    public final void startSlideAnimation(boolean startDown) {
        if (slideAnimation != null) {
            if (slideAnimation.hasStarted()) {
                slideAnimation.cancel();
            }
        }
        if (startDown) {
            slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
        } else {
            slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f);
        }
        slideAnimation.setDuration(300);
        startAnimation(slideAnimation);
    }

    public FilterCursor getSelection() {
        return selection;
    }

    @Override
    public void onFinishInflate() {
        Context context = getContext();
        // The custom manager makes the list horizontal and centers each smooth-scroll target. The
        // decoration reads the outer adapter field when it lays out rows.
        layoutManager = new SmoothScrollLinearLayoutManager(context);
        recyclerView = findViewById(R.id.submenu_list);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GroupSpacingDecoration(getContext()));
        super.onFinishInflate();
    }

    public void setDrawableSelected(int resId) {
        selectedDrawable = resId;
    }

    /**
     * Replaces the adapter and the cursor together, so any earlier selection is dropped. The
     * cursor is built over the adapter's own list, so both see the same groups.
     */
    public void setGroupItems(List<List<FilterItem>> groupItems) {
        adapter = new SubMenuAdapter(getContext(), menuItemLayout, groupItems);
        recyclerView.setAdapter(adapter);
        selection = new FilterCursor(adapter.groups);
    }

    public void setListener(SubMenuLayout.SubMenuListener listener) {
        this.listener = listener;
    }

    public void setMenuItemLayout(int resId) {
        menuItemLayout = resId;
    }

    /**
     * Shows the nested group lists as one flat list whose positions run group after group. Each
     * lookup finds a row's group by adding group sizes until the running total passes the
     * position.
     */
    public class SubMenuAdapter extends RecyclerView.Adapter<SubMenuAdapter.ItemViewHolder> {

        public int itemLayoutRes;
        public Context context;
        public List<List<FilterItem>> groups;

        public SubMenuAdapter(Context context, int itemLayoutRes, List<List<FilterItem>> items) {
            this.context = context;
            this.itemLayoutRes = itemLayoutRes;
            this.groups = items;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(itemLayoutRes, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ItemViewHolder holder, final int position) {
            // Example: with groups of sizes 3 and 4 and position 5, the first group ends at 3, so
            // startPos becomes 3; the second ends at 7, which is past 5, giving index 2 in the
            // second group. A position past the total leaves item null and the row unbound.
            int index = 0;
            FilterItem item = null;
            int startPos = 0, endPos = 0;
            for (List<FilterItem> group : groups) {
                endPos += group.size();

                if (position < endPos) {
                    index = position - startPos;
                    item = group.get(index);
                    break;
                }
                startPos = endPos;
            }
            if (item != null) {
                holder.container.setTag(item);
                // Selection is decided by comparing flat positions with the cursor, and the
                // activated state copies the layout's own activated state.
                boolean selected = (selection != null && position == selection.position);
                holder.itemView.setSelected(selected);
                holder.itemView.setActivated(SubMenuLayout.this.isActivated());
                Bitmap bitmap = item.loadThumbnail(getContext());

                String title = item.getName(getContext());
                holder.imageView.setImageBitmap(bitmap);
                holder.titleView.setText(title);

                // The favorite badge shows only when a listener is set and its favoriteFilters
                // collection contains the item.
                boolean isFavorite = (listener != null)
                        ? ((FilterPanel) listener).favoriteFilters.contains(item) : false;
                if (isFavorite) {
                    holder.favoriteIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.favoriteIcon.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Recomputed on every call from the current group sizes.
            int count = 0;
            for (List<FilterItem> group : groups) {
                count += group.size();
            }
            return count;
        }

        // The first item of every group after the first one gets its own view type.
        @Override
        public int getItemViewType(int position) {
            // Position 0 is always type 0, so the first group gets no gap. Example: with sizes 3
            // and 4, position 3 gives offset 0 and so type 1 or 2. An empty group adds nothing to
            // endPos and is passed over, and a position past the total keeps a non-zero offset and
            // yields type 0.
            if (position > 0) {
                int offset = position;
                int startPos = 0, endPos = 0;
                for (List<FilterItem> group : groups) {
                    endPos += group.size();
                    if (position < endPos) {
                        offset = position - startPos;
                        break;
                    }
                    startPos = endPos;
                }
                if (offset == 0) {
                    if (listener != null) {
                        // Counts the groups that end at or before this position, which is the
                        // zero-based index of this group for isFavoritesGroup. Type 2 marks the
                        // favorites group and type 1 any other group start.
                        int groupIndex = 0;
                        // With sizes 3 and 4 and position 3, the first group ends at 3, so
                        // groupIndex becomes 1 before the second group stops the loop.
                        int curPos = 0;
                        for (List<FilterItem> group : groups) {
                            if (position < (curPos + group.size())) {
                                break;
                            }
                            curPos += group.size();
                            groupIndex++;
                        }
                        if (((FilterPanel) listener).isFavoritesGroup(groupIndex)) {
                            return 2;
                        } else {
                            return 1;
                        }
                    } else {
                        return 1;
                    }
                }
            }
            return 0;
        }

        /**
         * Adds the sizes of all groups before groupIndex, then the index within the group; with
         * sizes 3 and 4, group 1 item 2 gives 5. groupIndex must not exceed the number of groups,
         * or get throws.
         */
        public int getAbsolutePosition(int groupIndex, int position) {
            int index = 0;
            for (int i = 0; i < groupIndex; i++) {
                index += groups.get(i).size();
            }
            index += position;
            return index;
        }

        /**
         * Marks the row at the flat position as selected and scrolls to it, without telling the
         * listener.
         */
        public void highlight(int position) {
            // The old row is rebound before the cursor moves. Without a cursor, only the new row
            // is refreshed.
            if (selection != null) {
                notifyItemChanged(selection.position);
                selection.setPosition(position);
            }
            notifyItemChanged(position);
            recyclerView.smoothScrollToPosition(position);
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnLongClickListener {

            public View container;
            public TextView titleView;
            public ImageView imageView;
            public ImageView overlaySelect;
            public ImageView favoriteIcon;

            public ItemViewHolder(View view) {
                super(view);
                this.container = view.findViewById(R.id.submenu_item_container);
                this.titleView = view.findViewById(R.id.menu_title);
                this.imageView = view.findViewById(R.id.menu_image);
                this.overlaySelect = view.findViewById(R.id.overlay_select);
                this.favoriteIcon = view.findViewById(R.id.favorite_icon);
                // Applied once, when the holder is created.
                if (selectedDrawable > 0) {
                    this.overlaySelect.setImageResource(selectedDrawable);
                }

                view.setOnClickListener(this);
                view.setOnLongClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // Clicks go through the outer selectItem with the clicked view, so selected state
                // is changed directly on the attached children.
                int position = getAdapterPosition();
                selectItem(view, position);
            }

            @Override
            public boolean onLongClick(View view) {
                // Turns the flat position back into a group index and an index within that group,
                // which is the reverse of getAbsolutePosition, before the listener toggles the
                // favorite. Returning true consumes the long press, so no click follows it.
                int position = getAdapterPosition();
                if (listener != null) {
                    int index = 0;
                    int groupIndex = 0;
                    int currentGroup = 0;
                    int startPos = 0, endPos = 0;
                    for (List<FilterItem> group : adapter.groups) {
                        endPos += group.size();

                        if (position < endPos) {
                            index = position - startPos;
                            groupIndex = currentGroup;
                            break;
                        }
                        currentGroup++;
                        startPos = endPos;
                    }
                    ((FilterPanel) listener).toggleFavorite(view, groupIndex, index);
                }
                return true;
            }
        }
    }

    public class SmoothScrollLinearLayoutManager extends LinearLayoutManager {

        public SmoothScrollLinearLayoutManager(Context context) {
            super(context, HORIZONTAL, false);
        }

        @Override
        public void smoothScrollToPosition(final RecyclerView recyclerView, RecyclerView.State state, final int position) {
            // Every smooth scroll on this list, including those from scrollRunnable, selectItem
            // and highlight, uses a new centering scroller and ends with the target centered.
            RecyclerView.SmoothScroller smoothScroller = new CenteredSmoothScroller(recyclerView.getContext());
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }

        public class CenteredSmoothScroller extends LinearSmoothScroller {

            public CenteredSmoothScroller(Context context) {
                super(context);
            }

            // Scrolls so that the center of the view meets the center of the list.
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // Example: a box from 0 to 1000 and a view from 900 to 1000 give 500 - 950 = -450,
                // the shift that brings the view's center from 950 to 500. snapPreference is
                // ignored.
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            }
        }
    }

    /**
     * Adds groupOffset on the left of any row whose view type is 1 or 2, which is each group start
     * after the first. All other edges stay at zero.
     */
    public class GroupSpacingDecoration extends RecyclerView.ItemDecoration {
        public GroupSpacingDecoration(Context context) {
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            params.getViewLayoutPosition();
            outRect.set(0, 0, 0, 0);

            // A row that is being removed reports -1, which getItemViewType maps to type 0, so it
            // gets no offset.
            int pos = parent.getChildAdapterPosition(view);

            int viewType = adapter.getItemViewType(pos);

            if (viewType >= 1) {
                outRect.left = groupOffset;
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        }
    }

    /**
     * Moves only the cursor; no rows are rebound and the listener is not told.
     */
    public void setSelectedPosition(int position) {
        if (selection != null) {
            selection.setPosition(position);
        }
    }

    /**
     * Declares no methods; the code casts the listener to FilterPanel whenever it calls it.
     */
    public interface SubMenuListener {
    }
}
