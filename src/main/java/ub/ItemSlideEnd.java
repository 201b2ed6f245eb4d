package ub;

import android.view.View;

import peach.camera.filter.SubMenuLayout;

/** Puts a row back in place after it slid out to the favourites. */
public class ItemSlideEnd implements Runnable {

    public final SubMenuLayout layout;
    public final View view;

    public ItemSlideEnd(SubMenuLayout layout, View view) {
        this.layout = layout;
        this.view = view;
    }

    @Override
    public void run() {
        // Only translationX is reset, so any other offsets or alpha stay as they were.
        view.setTranslationX(0);
    }
}
