/*
 * Starts Main under Robolectric, prints each label of its menu and draws its screen into
 * target/main.png. It asserts nothing. GraphicsMode NATIVE makes Robolectric draw real pixels into
 * the bitmap.
 */
package com.ELDAREX.Ruma;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command (mvn test -Dtest=StartMain): starts Main under Robolectric, prints
 * the menu it shows and writes target/main.png. Not one of the tests, which end in "Test".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartMain {

	@Test
	public void start() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		ListAdapter menu = ((ListView) main.findViewById(R.id.listView1)).getAdapter();
		System.out.println("Menu:");
		for (int i = 0; i < menu.getCount(); i++)
			System.out.println("  " + menu.getItem(i));

		View screen = main.getWindow().getDecorView();
		// The decor view is measured and laid out at exactly 480 × 800 before drawing; without
		// these steps it would have no size to draw.
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The stream is closed by try-with-resources; PNG is lossless, so the quality of 100 has
		// no effect.
		try (FileOutputStream out = new FileOutputStream("target/main.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: target/main.png");
	}
}
