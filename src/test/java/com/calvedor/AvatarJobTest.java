package com.calvedor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.TYDaily.R;
import com.calvedor.tool.SharedPreferencesUtil;
import com.calvedor.view.DrawerView;

/**
 * Job 10's avatar, under native graphics (pictures are really decoded): a picture chosen from the gallery and
 * cropped shows in the right drawer. Offline, so the home loads nothing and needs no server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarJobTest {

	@Test
	public void aCroppedPictureShowsAsTheAvatar() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		SharedPreferencesUtil.setValue(context, "session", "1");
		DrawerView.drawerView = null;
		Activity home = Robolectric.buildActivity(TaiYuanMainActivity.class).setup().get();
		ImageView avatar = home.findViewById(R.id.user_icon);
		avatar.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.photo_gallery).performClick();
		IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();

		Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.BLUE);
		for (int x = 150; x < 300; x++)
			for (int y = 0; y < 300; y++) picture.setPixel(x, y, Color.YELLOW);
		Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(home).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

		Bitmap shown = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
		assertEquals(Color.BLUE, shown.getPixel(shown.getWidth() / 4, shown.getHeight() / 2));
		assertEquals(Color.YELLOW, shown.getPixel(shown.getWidth() * 3 / 4, shown.getHeight() / 2));
	}
}
