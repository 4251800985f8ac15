/*
 * Checks how MainActivity handles the saved score line in external storage. A first launch writes
 * a starting line, a valid line enables resume with its play count and score, and a bad line shows
 * a message and leaves only a new game. The helpers read and write that file, compare shown images
 * by resource id, and tap a view to get the Intent it starts.
 */
package org.brivira.sushisudokulite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	static File dataFile() {
		return new File(Environment.getExternalStorageDirectory() + "/sushiSudoku/int.ini");
	}

	static String savedLine() throws IOException {
		// Reads the whole file as one string, so the tests compare the exact line written.
		return new String(Files.readAllBytes(dataFile().toPath()));
	}

	static void save(String line) throws IOException {
		// The folder is made first because Files.write does not create missing folders.
		dataFile().getParentFile().mkdirs();
		Files.write(dataFile().toPath(), line.getBytes());
	}

	static int shownDrawable(Activity activity, int viewId) {
		// Robolectric records the resource id each drawable was built from; drawable() resolves
		// the expected id by name with the same lookup SudokuplayActivity uses.
		return shadowOf(((ImageView) activity.findViewById(viewId)).getDrawable()).getCreatedFromResId();
	}

	static int drawable(Activity activity, String name) {
		return activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
	}

	static Intent tap(Activity activity, int viewId) {
		activity.findViewById(viewId).performClick();
		// Null when the click started no activity.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void freshInstallStartsTwiceInNewGameState() throws IOException {
		MainActivity first = Robolectric.setupActivity(MainActivity.class);
		// The test reports the welcome sound as loaded, then checks that it was played.
		shadowOf(first.soundEffect).notifyResourceLoaded(R.raw.welcome, true);
		assertTrue(shadowOf(first.soundEffect).wasResourcePlayed(R.raw.welcome));
		assertEquals(drawable(first, "btn_new_game"), shownDrawable(first, R.id.img_new));
		assertEquals("1:0:41", savedLine());

		MainActivity second = Robolectric.setupActivity(MainActivity.class);
		assertNull(ShadowToast.getLatestToast());
		// With the line the first launch wrote, the resume slot shows the empty image.
		assertEquals(drawable(second, "dn_empty"), shownDrawable(second, R.id.img_resume));
		Intent play = tap(second, R.id.img_new);
		assertEquals(SudokuplayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(1, play.getIntExtra("num_play", 0));
		assertTrue(second.isFinishing());
	}

	@Test
	public void savedGameResumesWithItsScoreOrStartsOver() throws IOException {
		save("3:10:69");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertNull(ShadowToast.getLatestToast());
		assertEquals(drawable(main, "btn_new_game"), shownDrawable(main, R.id.img_new));
		assertEquals(drawable(main, "btn_resume"), shownDrawable(main, R.id.img_resume));
		Intent resume = tap(main, R.id.img_resume);
		assertEquals(3, resume.getIntExtra("num_play", 0));
		assertEquals(10, resume.getIntExtra("totalScore", 0));

		Intent newGame = tap(Robolectric.setupActivity(MainActivity.class), R.id.img_new);
		assertEquals(1, newGame.getIntExtra("num_play", 0));
		// The default -1 tells an explicit score of 0 apart from a missing extra.
		assertEquals(0, newGame.getIntExtra("totalScore", -1));
	}

	@Test
	public void tamperedOrMalformedFileShowsMessageAndOffersOnlyNewGame() throws IOException {
		// One line has all three fields but is rejected; the other is not in the field format at
		// all.
		for (String line : new String[] {"5:500:0", "garbage"}) {
			// Cleared each round, so the toast checked comes from this launch.
			ShadowToast.reset();
			save(line);
			MainActivity main = Robolectric.setupActivity(MainActivity.class);
			assertEquals("Error in data file. Game score will be reset.", ShadowToast.getTextOfLatestToast());
			assertEquals(drawable(main, "dn_empty"), shownDrawable(main, R.id.img_resume));
			assertFalse(main.findViewById(R.id.img_resume).hasOnClickListeners());
			Intent newGame = tap(main, R.id.img_new);
			assertEquals(1, newGame.getIntExtra("num_play", 0));
			assertEquals(0, newGame.getIntExtra("totalScore", -1));
		}
	}
}
