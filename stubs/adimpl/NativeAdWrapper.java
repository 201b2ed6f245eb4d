// Stand-in for the ad SDK's native-ad implementation (type only: no ad is ever filled).
package adimpl;

import android.graphics.drawable.Drawable;
import android.os.RemoteException;

import com.google.android.gms.ads.nativead.NativeAd;

public abstract class NativeAdWrapper extends NativeAd {
    public Delegate delegate;
    public Icon icon;

    public interface Delegate {
        String getHeadline() throws RemoteException;
        String getBody() throws RemoteException;
        String getCallToAction() throws RemoteException;
    }

    public static class Icon {
        public Drawable drawable;
    }
}
