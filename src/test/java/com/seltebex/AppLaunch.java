/*
 * Starts one activity under Robolectric, then repeatedly drains the intents the app has started
 * and starts each of them in turn, printing every screen's visible texts and any dialogs still
 * showing. The last screen reached is drawn to target/screen.png. show builds an activity through
 * create, start and resume, then run gives its main looper and background tasks about three
 * seconds before print reads the view tree. When the final screen is a TabActivity, its tabs are
 * listed and the one picked by -Dtab is started in the same way.
 */
package com.seltebex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;

import com.seltebex.controller.main.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start under Robolectric (mvn -q test -Dtest=AppLaunch): launches SplashActivity, or the
 * activity named by -Dlaunch with the string extras -Dextras=k=v,k2=v2, follows every activity the
 * app starts, prints each screen's shown texts and saves the last screen as target/screen.png.
 * -Dtab=N starts tab N of MainActivity (whose TabHost only records its tabs under Robolectric).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLaunch {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void launch() throws Exception {
		// With no -Dlaunch the splash screen is used; an unknown class name makes Class.forName
		// throw and the test fails.
		Intent intent = new Intent(app, Class.forName(System.getProperty("launch", SplashActivity.class.getName())));
		// An empty property splits to one empty string; it has no '=' and is skipped, as is "=v",
		// whose key would be empty (eq 0).
		for (String pair : System.getProperty("extras", "").split(",")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				intent.putExtra(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
		}
		Activity shown = show(intent);
		// At most ten rounds of follow-ups, so a chain such as splash to login to main is followed
		// while a loop of screens still ends.
		for (int round = 0; round < 10; round++) {
			List<Intent> next = new ArrayList<Intent>();
			// Drains every queued start so that one round takes all the intents the screens of the
			// previous round asked for.
			for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;)
				if (i.getComponent() != null) // not the system's permission request
					next.add(i);
			if (next.isEmpty())
				break;
			// After the reversal, screens are shown in the order they were started, so shown ends
			// on the newest one.
			Collections.reverse(next); // Robolectric hands them out newest first
			for (Intent i : next)
				shown = show(i);
		}
		if (shown instanceof TabActivity) {
			List<TabHost.TabSpec> tabs = AppTest.tabs(((TabActivity) shown).getTabHost());
			for (int i = 0; i < tabs.size(); i++)
				System.out.println("tab " + i + ": " + shadowOf(tabs.get(i)).getContentAsIntent().getComponent().getShortClassName());
			String tab = System.getProperty("tab");
			if (tab != null && !tab.isEmpty()) {
				// A non-numeric value or an index past the listed tabs throws here.
				shown = show(shadowOf(tabs.get(Integer.parseInt(tab))).getContentAsIntent());
			}
		}
		save(shown, new File("target/screen.png"));
	}

	private Activity show(Intent intent) {
		System.out.println("== " + intent.getComponent().getClassName());
		// setup() runs create, start, resume and visible before the screen is read.
		Activity a = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
		run(3000);
		print(a);
		return a;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Idles the main looper and its delayed posts for about ms, giving background tasks time. */
	private static void run(long ms) {
		// Runs in 100 ms looper steps with a 100 ms sleep between them, so 3000 ms gives about
		// fifteen steps; an interrupt returns early.
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private static void print(Activity a) {
		for (String t : AppTest.texts(a.getWindow().getDecorView()))
			System.out.println("  " + t.replace('\n', ' '));
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d.getWindow() != null)
				for (String t : AppTest.texts(d.getWindow().getDecorView()))
					System.out.println("  [dialog] " + t.replace('\n', ' '));
	}

	private static void save(Activity a, File file) throws Exception {
		View v = a.getWindow().getDecorView();
		// A screen that was never laid out has zero width, which createBitmap rejects, so it is
		// measured and laid out at 480 by 800 first.
		if (v.getWidth() == 0) {
			v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			v.layout(0, 0, 480, 800);
		}
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Fills with white first because a fresh ARGB_8888 bitmap is transparent where the views
		// draw nothing.
		canvas.drawColor(Color.WHITE);
		v.draw(canvas);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("saved " + file.getAbsolutePath());
	}
}
