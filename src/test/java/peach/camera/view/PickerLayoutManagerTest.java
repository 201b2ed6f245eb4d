/*
 * Checks that PickerLayoutManager leaves children at full scale and scrolls them by exactly the
 * requested distance. A RecyclerView with ten fixed 100×40 items is measured and laid out by hand
 * in a 300×40 box, so no real frame pass is needed.
 */
package peach.camera.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PickerLayoutManagerTest {

    @Test
    public void childrenKeepFullScaleAfterLayoutAndScroll() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new PickerLayoutManager());
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView label = new TextView(parent.getContext());
                // Fixed 100 px width, so each item's unscrolled left edge is 100 times its adapter
                // position.
                label.setLayoutParams(new RecyclerView.LayoutParams(100, 40));
                return new RecyclerView.ViewHolder(label) {};
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("Mode " + position);
            }

            @Override
            public int getItemCount() {
                return 10;
            }
        });
        activity.setContentView(list, new ViewGroup.LayoutParams(300, 40));
        // Measured and laid out directly, since the test runs no layout pass of its own.
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 40);

        assertTrue(list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(1f, list.getChildAt(i).getScaleX(), 0f);
        }
        list.scrollBy(150, 0);
        // Subtracting 100 × position makes the check hold whichever child is first: position 0
        // must sit at -150, position 1 at -50, so the row moved exactly 150 px.
        assertEquals(-150, list.getLayoutManager().getDecoratedLeft(list.getChildAt(0)) - 100 * list.getChildAdapterPosition(list.getChildAt(0)));
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(1f, list.getChildAt(i).getScaleY(), 0f);
        }
    }
}
