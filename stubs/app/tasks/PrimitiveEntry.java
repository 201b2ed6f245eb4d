// Stand-in for Tink internals: plain working version of the members the code calls.
package app.tasks;

import com.google.android.gms.internal.ads.n1_2;
import com.google.android.gms.internal.ads.o1_2;

public class PrimitiveEntry {
    public final byte[] identifier;
    public final n1_2 status;

    /**
     * The primitive and prefix type are dropped here, unlike Tink's entry, which keeps both.
     */
    public PrimitiveEntry(Object primitive, byte[] identifier, n1_2 status, o1_2 prefixType) {
        this.identifier = identifier;
        this.status = status;
    }

    public byte[] getIdentifier() {
        return identifier;
    }
}
