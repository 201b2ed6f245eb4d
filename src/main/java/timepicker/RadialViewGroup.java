/*
 * Places its children evenly on a ring around the circle_center view at a fixed radius, using
 * ConstraintSet circular constraints, over a white circular background. Adding or removing a child
 * queues one re-layout on the view's handler, and finishing inflation lays them out directly.
 */
package timepicker;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.RelativeCornerSize;
import com.google.android.material.shape.ShapeAppearanceModel;

import peach.app.feelka.R;

public class RadialViewGroup extends ConstraintLayout {

    public MaterialShapeDrawable backgroundDrawable;

    /**
     * Distance in pixels from the center to each child, read from the first RadialViewGroup
     * styleable attribute, default 0.
     */
    public int radius;

    /**
     * Re-arranges the children after a child was added or removed
     */
    public final Runnable updateRunnable;

    public RadialViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadialViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.material_radial_view_group, this);

        this.backgroundDrawable = new MaterialShapeDrawable();
        var shapeAppearanceModel = this.backgroundDrawable.getShapeAppearanceModel();
        // Corner sizes of half the bounds round every corner fully, giving a circle for a square
        // view.
        final var r = new RelativeCornerSize(0.5f);
        shapeAppearanceModel = new ShapeAppearanceModel.Builder(shapeAppearanceModel).
                setTopLeftCornerSize(r).setTopRightCornerSize(r).setBottomRightCornerSize(r).setBottomLeftCornerSize(r).build();

        this.backgroundDrawable.setShapeAppearanceModel(shapeAppearanceModel);
        this.backgroundDrawable.setFillColor(ColorStateList.valueOf(Color.WHITE));
        this.setBackground(this.backgroundDrawable);

        final var array = context.obtainStyledAttributes(attrs, R.styleable.RadialViewGroup, defStyleAttr, 0);
        this.radius = array.getDimensionPixelSize(0, 0);
        this.updateRunnable = new Runnable() {
            @Override
            public void run() {
                RadialViewGroup.this.arrangeChildren();
            }
        };

        array.recycle();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);

        // 시계 일람 id 를 부여한다
        if (child.getId() == View.NO_ID)
            child.setId(View.generateViewId());

        var handler = this.getHandler();
        if (handler != null) {
            // Removing before posting collapses several adds or removals in one pass into a single
            // arrangeChildren run; when not attached there is no handler and nothing is queued.
            handler.removeCallbacks(this.updateRunnable);
            handler.post(this.updateRunnable);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        this.arrangeChildren();
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);

        var handler = this.getHandler();
        if (handler != null) {
            handler.removeCallbacks(this.updateRunnable);
            handler.post(this.updateRunnable);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // Recolours the circular drawable instead of replacing the background with a plain colour.
        this.backgroundDrawable.setFillColor(ColorStateList.valueOf(color));
    }

    /**
     * 시계를 구성하는 자식 뷰들을 중앙 원 둘레에 배치한다.
     */
    public void arrangeChildren() {
        var childCount = this.getChildCount();

        // Starts at 1 for the circle_center child, which is never placed on the ring.
        var skipCount = 1;

        for (var i = 0; i < childCount; ++i) {
            var v = this.getChildAt(i);
            var tag = v.getTag();

            // skip
            if ("skip".equals(tag)) {
                ++skipCount;
            }
        }

        var set = new ConstraintSet();
        set.clone(this);

        float degree = 0f;
        for (var i = 0; i < childCount; ++i) {
            var view = this.getChildAt(i);

            // 중앙에 떠있는 시계 판의 원 // skip
            var tag = view.getTag();
            if (view.getId() == R.id.circle_center || ("skip").equals(tag)) {
                continue;
            }

            var level2 = this.radius; // radius
            // Example: 13 children with no skip tags give skipCount 1 and 360 / 12 = 30 degrees,
            // so the 12 placed children sit at 0, 30, ..., 330 degrees in child order.
            var angle = 360f / (childCount - skipCount);

            var id = view.getId();
            set.constrainCircle(id, R.id.circle_center, level2, degree);
            degree += angle;
        }

        set.applyTo(this);
    }
}
