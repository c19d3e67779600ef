/*
 * Tests what BaseActivity adds to a screen, driven through MainActivity against the backend
 * server's data. publishVersion edits the server's appVersion record before a screen starts, and
 * updateDialog starts MainActivity and idles until BaseActivity.currentDialog is showing. The
 * update check's shared statics are reset before each test because they outlive any one activity.
 * The tests cover the update dialog, download progress and install, the download folder, retry
 * after failure, ignoring and forced updates, the gesture lock after returning, and the exit
 * dialog on Back.
 */
package com.evvato.tzg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.evvato.tzg.accountsetting.VerifyGesturePasswordActivity;
import com.evvato.tzg.home.MainActivity;
import com.evvato.tzg.utils.AppConstants;

import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

/** What every screen does through BaseActivity: update check, gesture lock on return, exit dialog. */
public class BaseActivityTest extends BackendTestCase {

	/**
	 * These are statics, so a flag, version or dialog left by an earlier test would otherwise
	 * carry into this one.
	 */
	@Before
	public void resetStatics() {
		AppConstants.sUpdateIgnored = false;
		AppConstants.sUpdateInfo = null;
		BaseActivity.currentDialog = null;
	}

	/**
	 * Level type 1 leaves the cancel button visible and 2 makes the dialog neither ignorable nor
	 * cancelable, as the tests below check.
	 */
	@SuppressWarnings("unchecked")
	private void publishVersion(int levelType) {
		Map<String, Object> version = (Map<String, Object>) server.state().get("appVersion");
		version.put("versionCode", 2);
		version.put("vcVersion", "1.1");
		version.put("vcVersionDesc", "修复已知问题");
		version.put("ilevelType", levelType);
	}

	/**
	 * Set by updateDialog so a test can reach the activity that showed the dialog.
	 */
	private MainActivity main;

	private AlertDialog updateDialog() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The update check answers asynchronously, so the dialog only appears after waitFor has
		// idled the main looper enough times for the reply to be delivered.
		waitFor(() -> BaseActivity.currentDialog != null && BaseActivity.currentDialog.isShowing());
		return BaseActivity.currentDialog;
	}

	@Test
	public void updateDialogShowsNewVersionAndDownloadOpensThePackage() throws Exception {
		publishVersion(1);
		AlertDialog dialog = updateDialog();
		assertEquals("修复已知问题", ((TextView) dialog.findViewById(R.id.tvUpdateContent)).getText().toString());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.btnCancel).getVisibility());
		dialog.findViewById(R.id.btnDownload).performClick();
		assertFalse(dialog.isShowing());
		// No external storage under Robolectric: the package URL goes to ACTION_VIEW.
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The package URL is the server address plus the package path from its appVersion record.
		assertEquals(server.url() + "/download/tzg.apk", view.getDataString());
	}

	/** The download reports to DownloadCallback; without a device's storage the test calls it as the download does. */
	@Test
	public void downloadShowsItsProgressThenInstallsThePackage() throws Exception {
		publishVersion(1);
		updateDialog();
		BaseActivity screen = main;
		DownloadCallback download = new DownloadCallback(screen);
		download.onStart();
		// 100 of 200 bytes traced through onLoading is 50, shown as "50%".
		download.onLoading(200, 100, false);
		assertEquals(50, screen.downloadProgress.getProgress());
		assertEquals("50%", screen.downloadStateText.getText().toString());
		// ResponseInfo's constructor is not public, so reflection builds one that carries the
		// temporary file as the download result.
		Constructor<ResponseInfo> done = ResponseInfo.class.getDeclaredConstructor(Object.class);
		done.setAccessible(true);
		download.onSuccess(done.newInstance(File.createTempFile("tzg", ".apk")));
		assertEquals(main.getString(R.string.install), screen.downloadButton.getText().toString());
		screen.downloadButton.performClick();
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	/** With storage the package is saved in the app's own download folder, not in shared storage. */
	@Test
	public void downloadedPackageStaysInTheAppsOwnFolder() throws Exception {
		publishVersion(1);
		// Mounted storage sends the download through the app itself instead of handing the URL to
		// ACTION_VIEW.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		updateDialog().findViewById(R.id.btnDownload).performClick();
		BaseActivity screen = main;
		// The download runs in the background; the file field is only set once it has finished.
		waitFor(() -> screen.downloadedFile != null);
		assertEquals(screen.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), screen.downloadedFile.getParentFile());
	}

	/** With storage the package is downloaded; after a failure, 重新下载 downloads again. */
	@Test
	@SuppressWarnings("unchecked")
	public void failedDownloadIsStartedAgain() throws Exception {
		publishVersion(1);
		((Map<String, Object>) server.state().get("appVersion")).put("vcPackageUrl", "/missing/tzg.apk");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		updateDialog().findViewById(R.id.btnDownload).performClick();
		BaseActivity screen = main;
		waitFor(() -> screen.downloadButton.getText().toString().equals(main.getString(R.string.re_download)));
		AlertDialog failed = BaseActivity.currentDialog;
		screen.downloadButton.performClick();
		// The retry must show a new dialog with a progress bar, and since the URL is still missing
		// it ends with the download error text again.
		waitFor(() -> BaseActivity.currentDialog != failed && BaseActivity.currentDialog.findViewById(R.id.pbProgress) != null
				&& main.getString(R.string.download_error).equals(screen.downloadStateText.getText().toString()));
		assertTrue(BaseActivity.currentDialog.isShowing());
	}

	@Test
	public void ignoringTheUpdateStopsFurtherChecks() throws Exception {
		publishVersion(1);
		AlertDialog dialog = updateDialog();
		dialog.findViewById(R.id.btnCancel).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(AppConstants.sUpdateIgnored);
	}

	@Test
	public void forcedUpdateCannotBeIgnored() throws Exception {
		publishVersion(2);
		AlertDialog dialog = updateDialog();
		assertEquals(View.GONE, dialog.findViewById(R.id.btnCancel).getVisibility());
		// A forced update also cannot be dismissed with Back or an outside tap.
		assertFalse(shadowOf(dialog).isCancelable());
	}

	@Test
	public void returningToTheAppAsksForTheGesture() throws Exception {
		// A stored gesture password is what turns the lock on.
		preferences().edit().putString("gesturePassword", "0148").commit();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// The first launch must not ask for the gesture; only a return from the background does.
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
		controller.pause().stop().restart().start().resume();
		assertEquals(VerifyGesturePasswordActivity.class.getName(),
				shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backOnATabScreenAsksBeforeExiting() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Only Back is taken: the volume keys keep their default handling.
		assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.exit_dialog_content), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work the button's click posted to the main looper before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
		// Exiting kills the process, not just the activity.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
