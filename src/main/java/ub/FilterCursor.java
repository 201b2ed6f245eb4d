package ub;

import java.util.List;

import app.filter.FilterItem;

/**
 * A selection in grouped filter lists: a flat position over all groups, and the group and item
 * it falls on (-1 when none).
 */
public class FilterCursor {

    public final List<List<FilterItem>> groups;
    public int position = -1;
    public int group = -1;
    public int item = -1;

    public FilterCursor(List<List<FilterItem>> groups) {
        this.groups = groups;
    }

    /**
     * A negative or too-large position is still stored, with group and item left at -1.
     */
    public void setPosition(int position) {
        this.position = position;
        group = -1;
        item = -1;
        int start = 0;
        for (int g = 0; g < groups.size() && position >= 0; g++) {
            int size = groups.get(g).size();
            // E.g. group sizes 3 and 4: position 5 fails 5 < 3, then passes 5 < 7, giving group 1,
            // item 2.
            if (position < start + size) {
                group = g;
                item = position - start;
                return;
            }
            start += size;
        }
    }

    public void set(int group, int item) {
        this.group = group;
        this.item = item;
        if (group < 0 || item < 0) {
            position = -1;
            return;
        }
        position = item;
        // Adds the sizes of all earlier groups, so the group must exist. With sizes 3 and 4, (1,
        // 2) gives position 5.
        for (int g = 0; g < group; g++) {
            position += groups.get(g).size();
        }
    }

    public void moveTo(int position) {
        setPosition(position);
    }

    /** The number of items over all groups: the flat positions run from 0 to this less one. */
    public int groupCount() {
        int count = 0;
        for (List<FilterItem> g : groups) {
            count += g.size();
        }
        return count;
    }
}
