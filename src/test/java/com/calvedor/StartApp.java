/*
 * The launch intent from the package manager names the launcher activity, and its class is loaded
 * by name, so the test holds no reference to it. Once the activity is set up, firstList and
 * printTexts both walk the view tree depth-first from the decor view: one finds the list whose
 * rows mark the screen as loaded, the other prints every visible text. Between them, the whole
 * window is drawn into a bitmap and written as a PNG.
 */
package com.calvedor;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

/**
 * Starts the stand-in server, launches the manifest's launcher activity, waits for the 精华 list, saves target/start.png and prints what the screen shows.
 * Run with: mvn -q test -Dtest=StartApp (plain mvn test skips it by its name).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = Robolectric
				.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		View root = activity.getWindow().getDecorView();
		// firstList can return null until the list is shown, so both calls in the condition must
		// succeed before rows are counted.
		waitFor(() -> firstList(root) != null && firstList(root).getChildCount() > 0);
		// The bitmap takes the decor view's laid-out size, fixed by the w360dp-h640dp-hdpi
		// qualifiers; native graphics mode makes draw produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// Quality 100 has no effect for PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen " + activity.getClass().getSimpleName() + ", saved " + png.getAbsolutePath());
		printTexts(root, "");
	}

	/**
	 * Depth-first with children in order; returns the first ListView that is shown, or null when
	 * none is.
	 */
	private static ListView firstList(View view) {
		if (view instanceof ListView && view.isShown()) return (ListView) view;
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				ListView found = firstList(group.getChildAt(i));
				if (found != null) return found;
			}
		}
		return null;
	}

	/**
	 * A hidden or fully clipped view ends the walk for its whole subtree, so nothing under it is
	 * printed.
	 */
	private static void printTexts(View view, String indent) {
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return; // only what is on screen
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Children of a ListView are its rows, so their texts get the "  - " prefix; other
			// groups pass on the indent they received without adding to it.
			for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i), view instanceof ListView ? "  - " : indent);
		}
	}
}
