// Stand-in for the gallery filter-show activity type (type only).
package com.android.gallery3d.filtershow;

public class FilterShowActivity {
}
