/*
 * Checks the filter strip and its panel in both hosts: the camera, whose controls bind the panel
 * and store the chosen filter, and the editor, whose render host is wrapped to count redraw
 * requests. Helpers open the strip, scroll to a row by its flat position and read its title; tests
 * then click, long-click or swipe and check the renderer's filter, the strength and beauty
 * settings, the favourites list with its version, and the stored preferences. With no favourites,
 * a filter's row sits at its own id; each favourite ahead of the catalogue shifts it one further
 * down.
 */
package peach.camera.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import app.filter.FavoriteFilters;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import app.editor.BaseEditorFragment;
import app.editor.ImageEditorFragmentTest;
import app.effects.ToneCurveFilterGroup;
import app.menu.FeelkaFilterMenu;
import app.render.LutFilter;
import app.ui.SwipeDetector;
import peach.app.feelka.R;
import peach.camera.CameraActivity;
import peach.camera.ui.CameraControls;
import peach.editor.EditorActivity;
import ub.FilterPrefs;

@RunWith(RobolectricTestRunner.class)
public class FilterPanelTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Filter ids taken from the menu keys, used both as ids and to find catalogue rows.
     */
    private static final int SIGNATURE = FeelkaFilterMenu.Key.SIGNATURE.filterId;
    private static final int MOCHI = FeelkaFilterMenu.Key.MOCHI.filterId;
    private static final int LOVE = FeelkaFilterMenu.Key.LOVE.filterId;

    private final Context app = RuntimeEnvironment.getApplication();
    private View root;
    private FilterPanel panel;
    /**
     * Counts the editor's render requests through the wrapped host.
     */
    private int renders;

    @Before
    public void setUp() {
        // Storage granted, and GL views make their pipeline only on a GL ES 2 device.
        ImageEditorFragmentTest.enableEditor();
    }

    /** Starts the camera, whose controls bind the panel in edit mode. */
    private FilterPanel camera() {
        Activity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        idle();
        CameraControls controls = camera.findViewById(R.id.camera_controls);
        root = controls;
        panel = controls.mFilterController;
        return panel;
    }

    /** Opens a photo in the editor, whose fragment binds the panel with its render host. */
    private FilterPanel editor() throws Exception {
        File photo = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40 x 30 PNG is enough for the editor to load a photo.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent edit = new Intent(Intent.ACTION_EDIT).setDataAndType(Uri.fromFile(photo), "image/png");
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, edit).setup().get();
        BaseEditorFragment fragment = (BaseEditorFragment) editor.currentFragment;
        root = fragment.getView();
        panel = fragment.filterPanel;
        FilterPanel.RenderHost host = panel.renderHost;
        // The wrapper counts each request and then passes it to the editor's own host, so
        // rendering still happens.
        panel.renderHost = () -> {
            renders++;
            host.requestRender();
        };
        idle();
        return panel;
    }

    private void open() {
        root.findViewById(R.id.btn_filter).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The strip row at a flat position (favourites first, then the catalogue). */
    private View row(int position) {
        SubMenuLayout strip = root.findViewById(R.id.submenu_filter);
        // Rows off screen have no view holder, so the list is scrolled there and laid out before
        // the holder is looked up.
        strip.recyclerView.scrollToPosition(position);
        idle();
        return strip.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.menu_title)).getText().toString();
    }

    @Test
    public void filterButtonOpensTheStripWithFavouritesThenCatalogueAndCloseHidesIt() {
        // One favourite is saved before the camera starts, so it heads the strip.
        FavoriteFilters.save(app, Arrays.asList(MOCHI));
        camera();
        SubMenuLayout strip = root.findViewById(R.id.submenu_filter);
        assertEquals(View.GONE, strip.getVisibility());

        open();
        assertEquals(View.VISIBLE, strip.getVisibility());
        // One favourite row ahead of the catalogue rows.
        assertEquals(1 + 23, strip.adapter.getItemCount());
        assertEquals("Mochi", title(row(0)));
        assertEquals("Original", title(row(1)));
        assertEquals("Signature", title(row(2)));
        assertNotNull(((ImageView) row(2).findViewById(R.id.menu_image)).getDrawable());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.favorite_icon).getVisibility());
        // The catalogue's first row is the current filter at start, so it is the selected one.
        assertTrue(row(1).isSelected());

        root.findViewById(R.id.btn_submenu_close).performClick();
        assertEquals(View.GONE, strip.getVisibility());
    }

    @Test
    public void pickingAFilterLoadsItsLutAndStrengthShowsItsNameAndKeepsIt() {
        FilterPrefs.preferences(app).edit().putFloat("filter_pref_filter_amount_" + SIGNATURE, 0.6f).apply();
        camera();
        open();
        // No favourites exist here, so 1 + SIGNATURE - 1 is just the Signature row.
        row(1 + SIGNATURE - 1).performClick();

        ToneCurveFilterGroup colour = panel.renderer;
        assertEquals(SIGNATURE, colour.filterId);
        assertEquals(R.drawable.lut_feelka_signature, ((LutFilter) colour.filters.get(0)).resourceId);
        // The strength stored for Signature before the start, 0.6, becomes the blend's mix ratio.
        assertEquals(0.6f, colour.blendFilter.mixRatio, 0f);
        assertEquals("Signature", ((TextView) root.findViewById(R.id.filter_name)).getText().toString());
        // The chosen filter's id is stored as a string in the filter preferences.
        assertEquals("1", FilterPrefs.preferences(app).getString("filter_pref_filter_id", null));

        // A new start picks the kept filter again.
        assertEquals(SIGNATURE, camera().selectedFilterId);
        assertEquals(SIGNATURE, panel.renderer.filterId);
    }

    @Test
    public void editorPickAsksTheRenderHostToRedraw() throws Exception {
        editor();
        open();
        // No favourites exist, so row SIGNATURE is the Signature row.
        row(SIGNATURE).performClick();

        assertEquals(SIGNATURE, panel.renderer.filterId);
        assertTrue(renders > 0);
        // A pick in the editor asks for a redraw but stores no filter id.
        assertFalse(FilterPrefs.preferences(app).contains("filter_pref_filter_id"));
    }

    @Test
    public void favouritesAreAddedRemovedAndKeepTheirOrderAcrossARestart() {
        camera();
        open();
        row(LOVE).performLongClick();
        // LOVE now heads the strip as a favourite, so MOCHI's catalogue row moved down by one.
        row(1 + MOCHI).performLongClick();
        assertEquals(Arrays.asList(LOVE, MOCHI), FavoriteFilters.getIds(app));
        // Two favourite rows now sit ahead of the catalogue.
        assertEquals(2 + 23, panel.subMenu.adapter.getItemCount());

        // The star takes the current filter on and off the list.
        row(2 + SIGNATURE).performClick();
        // The star adds the filter just picked to the end of the list.
        panel.favoriteButton.performClick();
        assertTrue(panel.favoriteButton.isSelected());
        assertEquals(Arrays.asList(LOVE, MOCHI, SIGNATURE), FavoriteFilters.getIds(app));
        // The version is read here to check that a restart loads this same list and that the later
        // removal raises it.
        long version = FavoriteFilters.getVersion(app);

        camera();
        assertEquals(version, panel.favoritesVersion);
        assertEquals(Arrays.asList(LOVE, MOCHI, SIGNATURE),
                Arrays.asList(panel.favoriteFilters.get(0).filterId, panel.favoriteFilters.get(1).filterId,
                        panel.favoriteFilters.get(2).filterId));
        // The restarted panel loaded the current list, so no change is pending.
        assertFalse(panel.checkFavoritesChanged());

        open();
        // Row 0 is LOVE, and a long click on a favourite takes it off the list.
        row(0).performLongClick();
        assertEquals(Arrays.asList(MOCHI, SIGNATURE), FavoriteFilters.getIds(app));
        assertTrue(FavoriteFilters.getVersion(app) > version);
        // Two favourites remain ahead of the catalogue.
        assertEquals(2 + 23, panel.subMenu.adapter.getItemCount());
    }

    @Test
    public void strengthIsStoredPerFilterAndBeautyPerCamera() {
        camera();
        open();
        row(SIGNATURE).performClick();
        panel.filterAmountSeekBar.setProgress(40);
        // The strength is committed when the drag ends, so that callback is called by hand after
        // setting the progress.
        panel.seekBarListener.onStopTrackingTouch(panel.filterAmountSeekBar.seekBar);
        // A progress of 40 becomes a mix ratio of 0.4, stored for Signature only; Mochi keeps the
        // default 1.
        assertEquals(0.4f, panel.renderer.blendFilter.mixRatio, 1e-6f);
        assertEquals(0.4f, FilterPrefs.getFilterAmount(app, SIGNATURE), 1e-6f);
        assertEquals(1f, FilterPrefs.getFilterAmount(app, MOCHI), 0f);

        panel.beautyToggle.performClick();
        // Turning beauty on starts the curve strength at 0.5.
        assertEquals(0.5f, panel.renderer.curveGroup.strength, 1e-6f);
        panel.beautySeekBar.setProgress(70);
        panel.seekBarListener.onStopTrackingTouch(panel.beautySeekBar.seekBar);
        SharedPreferences back = FilterPrefs.preferences(app, false);
        assertTrue(back.getBoolean("filter_pref_beauty_enabled", false));
        assertEquals(0.7f, back.getFloat("filter_pref_beauty_amount", 0f), 1e-6f);
        // Progress 70 is stored as 0.7 in the store for FilterPrefs.preferences(app, false), and
        // the one for true stays untouched.
        assertFalse(FilterPrefs.preferences(app, true).contains("filter_pref_beauty_amount"));
    }

    @Test
    public void resetDialogPutsTheFilterBackToItsDefaultStrength() {
        FilterPrefs.preferences(app).edit().putFloat("filter_pref_filter_amount_" + SIGNATURE, 0.3f).apply();
        camera();
        open();
        row(SIGNATURE).performClick();
        // The stored 0.3 shows as a seek bar progress of 30.
        assertEquals(30, panel.filterAmountSeekBar.getProgress());

        root.findViewById(R.id.btn_reset_filter).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(dialog, panel.resetAlertDialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Confirming the reset removes the stored strength, so the filter is back to a mix of 1
        // and a progress of 100.
        assertFalse(FilterPrefs.preferences(app).contains("filter_pref_filter_amount_" + SIGNATURE));
        assertEquals(1f, panel.renderer.blendFilter.mixRatio, 0f);
        assertEquals(100, panel.filterAmountSeekBar.getProgress());
        // The panel drops its reference to the dialog once it has been answered.
        assertNull(panel.resetAlertDialog);
    }

    @Test
    public void swipeStepsToTheNextFilterAndWrapsAround() throws Exception {
        editor();
        open();
        // The touch listener on the preview overlay is the swipe detector that steps through the
        // filters.
        SwipeDetector swipe = (SwipeDetector) shadowOf((View) root.findViewById(R.id.preview_overlay))
                .getOnTouchListener();
        swipe.onSwipe(SwipeDetector.SwipeState.SWIPE_LEFT);
        // From the first catalogue filter, a left swipe moves to the next one, Signature, and
        // selects its row.
        assertEquals(SIGNATURE, panel.selectedFilterId);
        assertEquals(SIGNATURE, panel.subMenu.selection.position);
        assertTrue(renders > 0);
        swipe.onSwipe(SwipeDetector.SwipeState.SWIPE_RIGHT);
        swipe.onSwipe(SwipeDetector.SwipeState.SWIPE_RIGHT);
        // Two right swipes go from Signature back past the first catalogue entry and wrap round to
        // BLANC.
        assertEquals(FeelkaFilterMenu.Key.BLANC.filterId, panel.selectedFilterId);
        assertEquals(FeelkaFilterMenu.Key.BLANC.filterId, panel.renderer.filterId);
    }
}
