package app.purchase;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;


import app.ui.MainScreenCallback;
import app.state.PdfDataStore;
import prefs.AppPreferences;
import ru.quavilio.professionalpdfreader.activity.MainActivity;

/** The in-app update check, with the library's fake update manager in place of the store's. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

	@Test
	public void availableUpdateStartsFlexibleUpdateFlow() throws Exception {
		// Robolectric has no shared storage until a directory is set for it.
		ShadowEnvironment.setExternalStorageDirectory(ShadowEnvironment.addExternalDir("emulated").toPath());
		// The singletons are cleared so the activity reads fresh preferences.
		AppPreferences.instance = null;
		PdfDataStore.instance = null;
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
		// The fake replaces the manager after setup, so the request onCreate made went elsewhere
		// and is repeated below.
		FakeAppUpdateManager updates = new FakeAppUpdateManager(activity);
		// The argument is the version code of the available update.
		updates.setUpdateAvailable(9);
		activity.appUpdateManager = updates;
		assertFalse(updates.isConfirmationDialogVisible());

		// As onCreate asks for the update info.
		updates.getAppUpdateInfo().addOnSuccessListener(new MainScreenCallback(activity, 13));
		// The success listener runs only once the main looper is idled.
		shadowOf(Looper.getMainLooper()).idle();

		// The fake shows its confirmation dialog only after an update flow was started.
		assertTrue(updates.isConfirmationDialogVisible());
	}
}
