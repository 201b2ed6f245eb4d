/*
 * Opens one of two fixed documentation web pages when a settings preference is clicked. docIndex
 * picks the page, and the view intent is started from the settings fragment.
 */
package app.camera2;

import android.content.Intent;
import android.net.Uri;

import androidx.preference.Preference;

import peach.camera.AppSettingsActivity;

public final class DocLinkListener implements Preference.OnPreferenceClickListener {
    public final int docIndex;
    public final AppSettingsActivity.SettingsFragment fragment;

    public DocLinkListener(AppSettingsActivity.SettingsFragment fragment, int i) {
        this.docIndex = i;
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Index 0 opens the first page; any other value, negatives included, opens the second.
        // Both branches return true, marking the click as handled.
        switch (this.docIndex) {
            case 0:
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse("https://docs.example/document/first"));
                this.fragment.startActivity(intent);
                return true;
            default:
                intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse("https://docs.example/document/second"));
                this.fragment.startActivity(intent);
                return true;
        }
    }
}
