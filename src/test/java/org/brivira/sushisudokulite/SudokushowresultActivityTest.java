/*
 * Opens SudokushowresultActivity with set extras, level 3 and play 4. It checks the star image
 * against timerIndex, that the sound plays once loaded and only when playSoundIndex is set, and
 * that the button names the next level and closes the screen.
 */
package org.brivira.sushisudokulite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class SudokushowresultActivityTest {
	static SudokushowresultActivity result(int timerIndex, boolean playSoundIndex) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SudokushowresultActivity.class);
		i.putExtra("the_level", 3);
		i.putExtra("num_play", 4);
		i.putExtra("timerIndex", timerIndex);
		i.putExtra("playSoundIndex", playSoundIndex);
		return Robolectric.buildActivity(SudokushowresultActivity.class, i).setup().get();
	}

	@Test
	public void starsFollowTheTimeLeft() {
		// Pairs of timerIndex and expected stars, e.g. 11 left shows stars_3 and 0 shows stars_1.
		int[][] timerAndStars = {{20, 4}, {11, 3}, {1, 2}, {0, 1}};
		for (int[] band : timerAndStars) {
			SudokushowresultActivity result = result(band[0], false);
			assertEquals("timerIndex " + band[0], MainActivityTest.drawable(result, "stars_" + band[1]),
					MainActivityTest.shownDrawable(result, R.id.imageViewStars));
		}
	}

	@Test
	public void soundPlaysOnceLoadedAndOnlyWhenAsked() {
		for (boolean asked : new boolean[] {false, true}) {
			ShadowSoundPool pool = shadowOf(result(5, asked).soundEffect);
			// Checked before the load is reported, so the sound cannot have played early.
			assertFalse(pool.wasResourcePlayed(R.raw.ganbadane));
			pool.notifyResourceLoaded(R.raw.ganbadane, true);
			assertEquals(asked, pool.wasResourcePlayed(R.raw.ganbadane));
		}
	}

	@Test
	public void buttonNamesTheNextLevelAndCloses() {
		SudokushowresultActivity result = result(25, true);
		Button next = result.findViewById(R.id.button1);
		// The label shows the_level 3 plus one.
		assertEquals("Level 4 > ", next.getText().toString());
		next.performClick();
		assertTrue(result.isFinishing());
	}
}
