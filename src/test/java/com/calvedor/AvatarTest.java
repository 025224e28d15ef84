/*
 * Runs the home screen under native graphics, logged in with session "1" and no network, so
 * nothing is fetched and no server is needed. choose taps the avatar and picks the gallery entry
 * in the dialog. It then takes the crop Intent the app started for a result and writes a 300x300
 * PNG to the file named in EXTRA_OUTPUT. Finally it delivers RESULT_OK for that Intent, and the
 * tests read the colours back from the avatar's bitmap.
 */
package com.calvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.TYDaily.R;
import com.calvedor.tool.SharedPreferencesUtil;
import com.calvedor.view.DrawerView;

/**
 * The avatar, under native graphics (pictures are really decoded): a picture chosen from the gallery and
 * cropped shows in the right drawer, comes back after a logout and login, and gives way to a new choice; without
 * mounted storage the choice asks to check the SD card. Offline, so the home loads nothing and needs no server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarTest {

	@Test
	public void aCroppedPictureShowsAsTheAvatar() throws Exception {
		Activity home = loggedInHome().get();
		ImageView avatar = home.findViewById(R.id.user_icon);
		choose(home, Color.BLUE, Color.YELLOW);

		Bitmap shown = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
		// The pixels are sampled at a quarter and three quarters of the width, at mid-height, well
		// inside each colour half, so scaling cannot blur them.
		assertEquals(Color.BLUE, shown.getPixel(shown.getWidth() / 4, shown.getHeight() / 2));
		assertEquals(Color.YELLOW, shown.getPixel(shown.getWidth() * 3 / 4, shown.getHeight() / 2));
	}

	@Test
	public void theAvatarComesBackAfterLogoutAndLoginAndANewChoiceReplacesIt() throws Exception {
		ActivityController<TaiYuanMainActivity> controller = loggedInHome();
		Activity home = controller.get();
		ImageView avatar = home.findViewById(R.id.user_icon);
		choose(home, Color.BLUE, Color.BLUE);
		home.findViewById(R.id.tv_loginout).performClick();
		// Setting the session back to "1" and resuming the home screen stands in for the next
		// login; the avatar must come back without a new choice.
		SharedPreferencesUtil.setValue(home, "session", "1"); // logged in again, back on the home screen
		controller.pause().resume();
		// The chosen picture is all one colour, so any pixel, such as 10,10, shows it.
		assertEquals(Color.BLUE, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(10, 10));

		choose(home, Color.RED, Color.RED);
		assertEquals(Color.RED, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(10, 10));
	}

	@Test
	public void withoutMountedStorageTheChoiceAsksToCheckTheSdCard() {
		Activity home = loggedInHome().get();
		// Unmounted after the home screen is built, so only the gallery choice meets the missing
		// storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		home.findViewById(R.id.user_icon).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.photo_gallery).performClick();
		// No crop is requested; only the SD-card toast appears.
		assertNull(shadowOf(home).getNextStartedActivityForResult());
		assertEquals("请检查你的SD卡是否正确安装", ShadowToast.getTextOfLatestToast());
	}

	private static ActivityController<TaiYuanMainActivity> loggedInHome() {
		Context context = RuntimeEnvironment.getApplication();
		// No active network, so the home screen loads nothing.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		SharedPreferencesUtil.setValue(context, "session", "1");
		// Reset to mounted in every test, as the third test unmounts it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // as on a device
		DrawerView.drawerView = null;
		return Robolectric.buildActivity(TaiYuanMainActivity.class).setup();
	}

	/** Taps the avatar, picks 从相册选择 and crops a picture whose left and right halves have the given colours. */
	private static void choose(Activity home, int left, int right) throws Exception {
		home.findViewById(R.id.user_icon).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.photo_gallery).performClick();
		// The crop screen is recorded, not run, and its output file is filled in here instead.
		IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();

		Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		picture.eraseColor(left);
		// Columns 150 to 299 take the right colour, and columns 0 to 149 keep the left colour from
		// eraseColor.
		for (int x = 150; x < 300; x++)
			for (int y = 0; y < 300; y++) picture.setPixel(x, y, right);
		// The output Uri names a local file, so its path can be written directly.
		Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The stream is closed before the result is delivered, so the whole PNG is on disk when
		// the app reads it.
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Delivering the result for the same Intent matches the request code the app used. The
		// returned Intent is empty, so the picture reaches the app only through the output file.
		shadowOf(home).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
	}
}
