/*
 * Describes one menu entry by effect id plus thumbnail and label resources, decoding the thumbnail
 * and resolving the label on request.
 */
package app.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class FilterItem {
    public int filterId; // 효과 식별자. 0은 효과 없음.
    public int thumbnailResId;
    public int nameResId;
    public String name;

    public FilterItem(int filterId, int thumbnailResId, int nameResId) {
        this.filterId = filterId;
        this.thumbnailResId = thumbnailResId;
        this.nameResId = nameResId;
        this.name = null;
    }

    public Bitmap loadThumbnail(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), thumbnailResId);

    }

    /**
     * A nonzero nameResId wins over name; with 0 the stored name is returned, which is null unless
     * a subclass set it.
     */
    public String getName(Context context) {
        if (nameResId != 0) return context.getResources().getString(nameResId);
        return name;
    }

}
