package com.elrolio;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.elrolio.databasehelper.DBHelper;
import com.elrolio.welcome.Welcome;
import com.elrolio.welcome.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start: launches the splash on a fresh install and runs it to the screen it leads to. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends AppTestSupport {

	@Test
	public void freshInstallShowsSplashThenGuide() throws IOException {
		Welcome splash = Robolectric.buildActivity(Welcome.class).setup().get();
		shot(splash, "1-splash");
		waitFor(splash::isFinishing);
		WelcomeActivity guide = next(splash, WelcomeActivity.class);
		shot(guide, "2-guide");
		assertEquals(5, guide.viewpager.getAdapter().getCount());
		waitFor(() -> !DBHelper.getInstance(splash).getTemplateMB("1").isEmpty());
	}

	static void shot(Activity activity, String name) throws IOException {
		View view = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(name + " (" + activity.getClass().getSimpleName() + "): " + texts(view));
	}
}
