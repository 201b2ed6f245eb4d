// Stand-in for the ad SDK's media-content implementation (type only).
package adimpl;

import android.os.RemoteException;

import video.VideoControllerHolder;

public class MediaContentWrapper {
    public Delegate delegate;
    public VideoControllerHolder controller;

    public interface Delegate {
        float getAspectRatio() throws RemoteException;
        Object getVideoController() throws RemoteException;
    }
}
