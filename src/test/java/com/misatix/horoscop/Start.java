/*
 * Renders the main screen without a display after the splash and writes it to a PNG; NATIVE
 * graphics mode is what makes draw() fill the bitmap with real pixels.
 */
package com.misatix.horoscop;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not a test (surefire's default names leave it out): brings up the VK stand-in
 * through AppTestCase, launches MainActivity, lets the splash hide and saves the window as
 * target/main-screen.png.
 * Run it with: mvn test -Dtest=Start
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTestCase {

	@Test
	public void start() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Three seconds of looper time outlasts the 2.5 s splash that MainActivityTest checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		View window = main.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; a zero size would make createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		File png = new File("target/main-screen.png");
		FileOutputStream out = new FileOutputStream(png);
		// PNG is lossless, so quality 100 is ignored.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Main screen saved as " + png.getAbsolutePath());
	}
}
