package org.brivira.sushisudokulite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.SoundPool;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SudokushowresultActivityTest.LastPlayedSoundPool.class)
public class SudokushowresultActivityTest {
	/** Keeps the sound pool that last played, since the result screen's pool is a local. */
	@Implements(SoundPool.class)
	public static class LastPlayedSoundPool extends ShadowSoundPool {
		static ShadowSoundPool lastPlayed;

		@Implementation
		@Override
		protected int _play(int soundID, float leftVolume, float rightVolume, int priority, int loop, float rate, int playerIId) {
			lastPlayed = this;
			return super._play(soundID, leftVolume, rightVolume, priority, loop, rate, playerIId);
		}
	}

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
		int[][] timerAndStars = {{20, 4}, {11, 3}, {1, 2}, {0, 1}};
		for (int[] band : timerAndStars) {
			SudokushowresultActivity result = result(band[0], false);
			assertEquals("timerIndex " + band[0], MainActivityTest.drawable(result, "stars_" + band[1]),
					MainActivityTest.shownDrawable(result, R.id.imageViewStars));
		}
	}

	@Test
	public void soundPlaysOnlyWhenAsked() {
		LastPlayedSoundPool.lastPlayed = null;
		result(5, false);
		assertNull(LastPlayedSoundPool.lastPlayed);
		result(5, true);
		assertTrue(LastPlayedSoundPool.lastPlayed.wasResourcePlayed(R.raw.ganbadane));
	}

	@Test
	public void buttonNamesTheNextLevelAndCloses() {
		SudokushowresultActivity result = result(25, true);
		Button next = (Button) result.findViewById(R.id.button1);
		assertEquals("Level 4 > ", next.getText().toString());
		next.performClick();
		assertTrue(result.isFinishing());
	}
}
