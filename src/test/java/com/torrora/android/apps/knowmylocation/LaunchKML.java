/*
 * Launches whichever activity the package manager reports as the app's launcher entry, prints
 * every visible text on its screen and saves a PNG of the drawn window. The native graphics mode
 * makes drawing fill the bitmap with rendered pixels.
 */
package com.torrora.android.apps.knowmylocation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.providers.contacts.ContactsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: opens the activity that the manifest's launcher intent names, prints the texts on
 * its screen and writes the screen to target/launch.png. Run with mvn -q test -Dtest=LaunchKML.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchKML {
	@Test
	public void launch() throws Exception {
		// Saved before launch and restored in finally, whether or not the launch succeeds.
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Registers a contacts provider under its authority, so contact queries resolve during the
		// launch.
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		// getLaunchIntentForPackage returns null when the package has no launcher activity, and
		// the test then fails at the next line.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(Constants.APP_NAME);
		// Loaded by name, so the test follows whatever the manifest declares; asSubclass checks
		// that it is an Activity.
		Class<?> main = Class.forName(launcher.getComponent().getClassName());
		try {
			View screen = Robolectric.buildActivity(main.asSubclass(android.app.Activity.class), launcher)
					.setup().get().getWindow().getDecorView();
			printTexts(screen);
			// Sized to the decor view as laid out by setup; a zero width or height would make
			// createBitmap throw.
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
				// PNG is lossless, so the quality value of 100 does not change the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screen written to target/launch.png");
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
	}

	/**
	 * Depth-first walk: a shown TextView prints its text, and a ViewGroup is searched through its
	 * children. isShown also needs every ancestor to be visible, and buttons are TextViews, so
	 * their labels print too.
	 */
	private static void printTexts(View view) {
		if (view instanceof TextView && view.isShown()) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
