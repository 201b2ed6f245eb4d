// Stand-in for ad-SDK internals (compile-only).
package app.tasks;

import android.net.Uri;
import android.os.RemoteException;
import java.util.List;

public interface kw {
    void H(String error) throws RemoteException;

    void O2(List<Uri> uris) throws RemoteException;
}
