/*
 * Shows the app's start as a user would see it: launches the manifest's launcher, prints the texts
 * on the splash, advances two seconds, starts the next screen, waits until its lists show rows,
 * prints that screen's texts and draws it into target/start.png. texts walks the view tree depth
 * first collecting visible text and image descriptions, putting each ListView child on one "row:"
 * line; rows reuses texts to count list children that carry text. Native graphics mode makes the
 * drawing produce real pixels.
 */
package com.meltano.mhanhua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start (README): the stand-in server and the app from its manifest; the launcher runs (splash →
 * first root channel, its news list from the server). Prints what the screens show, writes target/start.png.
 * Not a *Test: run it with -Dtest=StartApp.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends PortalTestBase {

	@Test
	public void start() throws Exception {
		System.out.println("stand-in server: " + serverUrl("/app/app_config.xml"));
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		show("splash", splash);
		// Two seconds of looper time let the splash start the next screen before its intent is
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		// 行出现在屏幕上要等下一帧布局：每轮推进一帧时间
		waitFor("news rows", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return rows(home.getWindow().getDecorView()) > 0;
		});
		show(home.getClass().getSimpleName(), home);
		View decor = home.getWindow().getDecorView();
		// The decor view has a size here because setup has already laid it out.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + png.getAbsolutePath());
	}

	private static void show(String name, Activity a) {
		List<String> texts = new ArrayList<String>();
		texts(a.getWindow().getDecorView(), texts);
		// The replace drops the separator before a row line: texts ["首页", "\n  row: a · b"] join
		// to "首页 | \n  row: a · b" and print as "首页" then "  row: a · b" on its own line.
		System.out.println("[" + name + "] " + String.join(" | ", texts).replace(" | \n", "\n"));
	}

	/** Shown texts in screen order; list rows on their own lines. */
	private static void texts(View v, List<String> out) {
		// A view not shown or wholly clipped is skipped together with its whole subtree.
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
			return;
		}
		// TextView subclasses such as buttons count as text; empty text adds nothing.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		} else if (v instanceof ImageView && v.getContentDescription() != null) {
			out.add("[" + v.getContentDescription() + "]");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View c = ((ViewGroup) v).getChildAt(i);
				// Only ViewGroup children of a ListView become a row line; any other child is
				// walked inline.
				if (v instanceof ListView && c instanceof ViewGroup) {
					List<String> row = new ArrayList<String>();
					texts(c, row);
					if (!row.isEmpty()) {
						out.add("\n  row: " + String.join(" · ", row));
					}
				} else {
					texts(c, out);
				}
			}
		}
	}

	/** Shown rows with text in the lists of the screen. */
	private static int rows(View v) {
		int n = 0;
		if (v.isShown() && v.getGlobalVisibleRect(new Rect()) && v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View c = ((ViewGroup) v).getChildAt(i);
				List<String> t = new ArrayList<String>();
				texts(c, t);
				// A ListView child with any text counts as one row and is not walked further;
				// every other child is walked in turn, so lists nested in the layout are counted
				// too.
				n += v instanceof ListView && !t.isEmpty() ? 1 : rows(c);
			}
		}
		return n;
	}
}
