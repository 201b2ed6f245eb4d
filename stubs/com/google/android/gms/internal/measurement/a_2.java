// Stand-in for the measurement SDK's statement block (type only).
package com.google.android.gms.internal.measurement;

import java.util.Iterator;

import app.script.value.Value;

public interface a_2 {
    Iterator<Integer> n();

    Value s(int index);
}
