/*
 * Runs the runtime-permission flow for one activity, working in permission groups resolved by
 * EnumCodes. requestPermissions checks a required group and, if any of it is missing, asks for
 * those together with any missing optional-group permissions, optionally after an explanation
 * dialog; the request code is the index of the required group. onRequestPermissionsResult maps
 * that code back through getPermissionGroupValues, keeps only denials of required permissions and
 * then has showSettingsDialog offer the app's settings page or close the activity. The dialog
 * field keeps explanation dialogs from stacking.
 */
package app.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import app.camera.util.EnumCodes;

import peach.app.feelka.R;

public class PermissionHelper {

	public Activity activity;
	public AlertDialog dialog;

	public PermissionHelper(Activity activity) {
		this.activity = activity;
		this.dialog = null;
	}
	
	/**
	 * True when every permission of the group is granted; a group with no permissions yields true.
	 */
	public static boolean hasPermissions(Context context, int requiredGroup) {
		// Before Android M permissions are granted at install time, so there is nothing to check.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			return true;
		String[] permissions = EnumCodes.permissionsFor(requiredGroup);
		for (String permission : permissions)
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
				return false;
		return true;
	}
	
	/**
	 * Returns true when all required permissions are already granted; false when a request was
	 * started or deferred behind the explanation dialog, with the outcome arriving later through
	 * the activity's onRequestPermissionsResult. Zero for optionalGroup or explanation means none.
	 */
	public boolean requestPermissions(
			final int requiredGroup,
			int optionalGroup,
			int explanation
	) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			return true;
		String[] permissions = EnumCodes.permissionsFor(requiredGroup);
		ArrayList<String> denied = null;
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				if (null == denied)
					denied = new ArrayList<String>();
				denied.add(permission);
			}
		}
		if (null != denied && !denied.isEmpty()) {
			// Optional permissions are only asked for alongside missing required ones; if every
			// required one is granted, missing optional ones are never requested.
			if (0 != optionalGroup) {
				permissions = EnumCodes.permissionsFor(optionalGroup);
				for (String permission : permissions) {
					if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
						denied.add(permission);
					}
				}
			}
			final String[] permissionArray = denied.toArray(new String[denied.size()]);
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					// Activity.requestPermissions exists only from API 23, hence the repeated
					// check inside the runnable.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
						activity.requestPermissions(permissionArray, EnumCodes.toIndex(requiredGroup));
				}
			};
			if (0 == explanation) {
				runnable.run();
			} else {
				// While an explanation dialog is showing, another call neither shows a second
				// dialog nor requests anything; only the showing dialog's permission set is
				// requested on dismiss.
				if (null == dialog || !dialog.isShowing()) {
					dialog = new AlertDialog.Builder(activity)
						.setTitle(R.string.request_permission_title)
						.setMessage(explanation)
						.setCancelable(true)
						.setPositiveButton(android.R.string.ok, null)
						.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								// The request runs on any dismissal, including back or an outside
								// tap, because the dialog is cancelable and OK has no listener of
								// its own.
								runnable.run();
								// Cleared so the next call can show a new explanation dialog.
								PermissionHelper.this.dialog = null;
							}
						})
						.show();
				}
			}
			return false;
		}
		return true;
	}

	public final void showSettingsDialog(ArrayList<String> denied, final int requestCode) {
		if (null == activity)
			return;
		// requestCode is the index produced by EnumCodes.toIndex in requestPermissions; a zero
		// message means the group has no error text, and no dialog is shown.
		int message = EnumCodes.permissionErrorMessage(EnumCodes.getPermissionGroupValues()[requestCode]);
		if (0 == message)
			return;
		// Example: denied CAMERA and READ_EXTERNAL_STORAGE give the suffix "\n(Camera, Storage)".
		String addendum = "";
		if (!denied.isEmpty()) {
			if (denied.contains(Manifest.permission.CAMERA)) {
				addendum += "Camera";
			}
			if (denied.contains(Manifest.permission.RECORD_AUDIO)) {
				if (addendum.length() > 0) {
					addendum = addendum + ", ";
				}
				addendum = addendum + "Audio";
			}
			if (denied.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
				denied.contains(Manifest.permission.READ_EXTERNAL_STORAGE))
			{
				if (addendum.length() > 0) {
					addendum = addendum + ", ";
				}
				addendum = addendum + "Storage";
			}
			if (addendum.length() > 0) {
				addendum = "\n(" + addendum + ")";
			}
		}
		String fullMessage = activity.getString(message) + addendum;
		// Not cancelable, so the user must choose between settings and close.
		new AlertDialog.Builder(activity)
				.setCancelable(false)
				.setMessage(fullMessage)
				.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							try {
								// Opens this app's details page; if no activity handles that, the
								// general list of applications is opened instead.
								Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
										.setData(Uri.parse("package:" + activity.getPackageName()));
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								activity.startActivity(intent);
							} catch (ActivityNotFoundException e) {
								e.printStackTrace();
								Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								activity.startActivity(intent);
							}
						} catch (Throwable t0) {
							throw t0;
						}
					}
				})
				.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// the group with value 4 leaves the activity open
						if (EnumCodes.getPermissionGroupValues()[requestCode] != 4)
							activity.finish();
					}
				})
				.show();
	}

	/**
	 * Returns true unless a permission of the required group was denied; denied optional
	 * permissions are ignored, and empty arrays from a cancelled request give true. permissions
	 * and grantResults are parallel by index.
	 */
	public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		boolean success = true;
		ArrayList<String> denied = new ArrayList<String>();
		if (null != permissions && null != grantResults) {
			for (int i = 0; i < grantResults.length; ++i) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					String permission = permissions[i];
					boolean required = false;
					if (null != permission) {
						String[] requiredPermissions = EnumCodes.permissionsFor(
								EnumCodes.getPermissionGroupValues()[requestCode]);
						for (String requiredPermission : requiredPermissions) {
							if (requiredPermission.equals(permission)) {
								required = true;
								break;
							}
						}
					}
					if (required)
						denied.add(permissions[i]);
				}
			}
		}
		if (!denied.isEmpty()) {
			success = false;
			try {
				// Exceptions while building the dialog are printed and swallowed, so false is
				// still returned.
				showSettingsDialog(denied, requestCode);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return success;
	}
}
