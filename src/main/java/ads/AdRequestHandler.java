/*
 * Base for one ad request run as a Runnable: run sets state 2 and calls the subclass's load, and
 * the subclass reports results through the AdCallback methods, which update state and forward to
 * listener. State 1 means ready, 2 loading and 3 loaded, with loadTime stamped on entering 3.
 */
package ads;

import android.content.Context;
import android.view.ViewGroup;

public abstract class AdRequestHandler implements Runnable, AdCallback {
    public int state;

    public Context context;
    public ViewGroup container;

    public AdCallback listener;

    public final String name;
    public long loadTime = 0; // set when an ad has finished loading

    public AdRequestHandler(Context context) {
        // Uses the runtime subclass's simple name, not AdRequestHandler.
        this.name = this.getClass().getSimpleName();
        this.context = context;
        this.setState(1);
    }

    public abstract boolean load();

    public abstract void destroy();

    @Override
    public void onAdShown(AdRequestHandler adRequestHandler) {
        if (listener != null)
            listener.onAdShown(adRequestHandler);
    }

    @Override
    public void onAdClicked(AdRequestHandler adRequestHandler) {
        if (listener != null)
            listener.onAdClicked(adRequestHandler);
    }

    @Override
    public void onAdLoaded(AdRequestHandler adRequestHandler) {
        this.setState(3);

        if (listener != null)
            listener.onAdLoaded(adRequestHandler);
    }

    @Override
    public void onAdFailedToLoad(AdRequestHandler adRequestHandler, String message) {
        // Going back to 1 lets a later run start a new load.
        this.setState(1);

        if (this.listener != null) {
            this.listener.onAdFailedToLoad(adRequestHandler, message);
        }
    }

    public void setState(int state) {
        if (state == 3)
            this.loadTime = System.currentTimeMillis();
        this.state = state;
    }

    @Override
    public void run() {
        // Skips a second load while one is still in progress, for example when the handler is
        // posted twice.
        if (this.state == 2)
            return;

        this.setState(2);

        // Errors as well as exceptions are reported as a failed load, so the handler can be run again.
        try {
            load();
        } catch (Exception e) {
            e.printStackTrace();

            onAdFailedToLoad(this, e.toString());
        } catch (Error ae) {
            ae.printStackTrace();

            onAdFailedToLoad(this, ae.toString());
        }
    }
}
