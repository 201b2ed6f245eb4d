/*
 * Opens an image or video editor fragment for one media item, first asking for a pick when the
 * launch intent names none. onCreate requests permissions, then either runs launchMediaPicker
 * (fresh start) or rebuilds the fragment (restored state). A pick comes back through
 * onActivityResult, is copied onto the activity intent and handed to ensureFragment, which gets
 * its fragment from createFragment. Unsupported media shows a toast, sets RESULT_FIRST_USER and
 * finishes.
 */
package peach.editor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import app.editor.BaseEditorFragment;
import app.editor.ImageEditorFragment;
import app.editor.VideoEditFragment;
import launch.ActivityLauncher;
import app.ui.BaseFragment;
import app.ui.BaseFragmentActivity;
import app.ui.PermissionHelper;
import toast.Toaster;

import peach.app.feelka.R;

import common.MediaFileUtils;

public class EditorActivity extends BaseFragmentActivity {
    public PermissionHelper permissions;
    /**
     * True when onCreate received saved state; passed to every ensureFragment call.
     */
    public boolean restored;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the request code both picker launches in launchMediaPicker use.
        if (requestCode == 1000) {
            if (data != null) data.toString();
            if (resultCode == RESULT_OK) {
                Uri uri = getMediaUri(data);
                if (uri != null) {
                    // The picked URI (data or EXTRA_STREAM) is copied onto the activity intent
                    // because createFragment reads the media from getIntent(), not from the result.
                    getIntent().setData(uri);
                    if (!ensureFragment(restored)) {
                        Toaster.show(this, R.string.not_support_media_type);
                        setResult(RESULT_FIRST_USER);
                        finish();
                    }
                } else {
                    // A pick that names no media leaves nothing to edit either.
                    finish();
                }
            } else {
                // A cancelled or failed pick ends the activity without setting a result.
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // Keeps the screen on while editing; a failure here is only logged.
        try { getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); }
        catch (Throwable e) { e.printStackTrace(); }
        permissions = new PermissionHelper(this);
        restored = state != null;
        // If permissions are not yet granted, work resumes in onRequestPermissionsResult once the
        // helper reports success.
        if (permissions.requestPermissions(3, 5, 0)) {
            if (state == null) launchMediaPicker(getIntent());
            else ensureFragment(restored);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] results) {
        super.onRequestPermissionsResult(requestCode, permissions, results);
        if (this.permissions.onRequestPermissionsResult(requestCode, permissions, results)) {
            // No editor fragment exists yet, so the flow restarts from the launch intent.
            if (currentFragment == null) launchMediaPicker(getIntent());
        }
    }

    @Override
    public BaseFragment createFragment() {
        Intent intent = getIntent();
        if (intent == null) return null;
        BaseEditorFragment fragment = null;
        String type = intent.getType();
        if (type != null) {
            type = type.toLowerCase();
            if (type.startsWith("image")) {
                fragment = new ImageEditorFragment(type);
            } else if (type.startsWith("video")) {
                fragment = new VideoEditFragment(type);
            }
        }
        // Fallback: resolve the URI to a file path, lowercase it and match its extension; the path
        // replaces the type as the constructor argument. Returns null when neither test matches.
        if (fragment == null) {
            Uri uri = getMediaUri(getIntent());
            if (uri != null) {
                String path = MediaFileUtils.getFilePath(this, uri);
                if (path != null) {
                    path = path.toLowerCase();
                    if (MediaFileUtils.hasExtension(path, MediaFileUtils.imageExtensions)) {
                        fragment = new ImageEditorFragment(path);
                    } else if (MediaFileUtils.hasExtension(path, MediaFileUtils.videoExtensions)) {
                        fragment = new VideoEditFragment(path);
                    }
                }
            }
        }
        return fragment;
    }

    public final Uri getMediaUri(Intent data) {
        // Prefers the intent's data URI and falls back to EXTRA_STREAM, the field share intents
        // use.
        if (data == null) return null;
        Uri uri = data.getData();
        if (uri == null) uri = data.getParcelableExtra(Intent.EXTRA_STREAM);
        return uri;
    }

    // 编辑图片或视频，先给出选择列表
    public final void launchMediaPicker(Intent intent) {
        Uri uri = getMediaUri(intent);
        // A URI already on the intent skips the picker and builds the editor directly.
        if (uri != null) {
            if (!ensureFragment(restored)) {
                Toaster.show(this, R.string.not_support_media_type);
                setResult(RESULT_FIRST_USER);
                finish();
            }
        } else {
            // The extra defaults to true, so the in-package gallery is tried first; tryStart
            // returning true means it started.
            boolean internal = getIntent().getBooleanExtra("useInternalGallery", true);
            if (internal) {
                // 优先尝试使用自带的gallery
                Intent pickIntent = new Intent(Intent.ACTION_PICK);
                pickIntent.setType("image/* video/*");
                pickIntent.setClassName(getPackageName(), "com.android.gallery3d.app.GalleryActivity");
                if (ActivityLauncher.tryStart(this, pickIntent, 1000)) return;
            }
            // Fallback to any system picker, used when the internal gallery is disabled or fails
            // to start.
            Intent pickIntent = new Intent(Intent.ACTION_PICK);
            pickIntent.setType("image/* video/*");
            ActivityLauncher.tryStart(this, pickIntent, 1000);
        }
    }
}
