/*
 * Shows a titled document named by the "title" and "url" extras. A ".txt" URL is read through
 * TextLoader into a full-screen text view; any other URL loads in a full-screen WebView. Any
 * exception, such as missing extras, is only logged and leaves the screen empty.
 */
package peach.ui.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import io.TextLoader;
import androidx.appcompat.app.AppCompatActivity;

public class ContentViewer extends AppCompatActivity {
    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        try {
            Bundle bundle = getIntent().getExtras();
            String title = bundle.getString("title");
            if (title != null) setTitle(title);
            String url = bundle.getString("url");
            if (url != null) {
                // The suffix test is case-sensitive, so "notes.TXT" opens in the WebView.
                if (url.endsWith(".txt")) {
                    TextView tv = new AppCompatTextView(this, null);
                    setContentView(tv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    tv.setText(TextLoader.read(this, url));
                } else {
                    WebView wv = new WebView(this);
                    setContentView(wv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    wv.loadUrl(url);
                }
            }
        } catch (Exception e) { e.printStackTrace(); }
    }
}
