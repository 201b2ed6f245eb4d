package app.ui;

public final class AttrIds {

    /**
     * These attribute ids are used as an ordered array, so their order matters.
     */
    public static final int[] attrs = {2130969400, 2130969401};

}
