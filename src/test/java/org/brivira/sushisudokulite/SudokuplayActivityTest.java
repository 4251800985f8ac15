/*
 * Drives SudokuplayActivity from a real new-game Intent made by MainActivity, fills cells by
 * tapping pieces and then cells, and advances the main looper to run the timer. The tests check
 * the solved path (score, saved line, result Intent, next level), that dealt cells and taps with
 * no piece chosen change nothing, that a full wrong board does not end the level, and that a slow
 * solve adds no score.
 */
package org.brivira.sushisudokulite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SudokuplayActivityTest {
	static SudokuplayActivity newGame() {
		Intent play = MainActivityTest.tap(Robolectric.setupActivity(MainActivity.class), R.id.img_new);
		return Robolectric.buildActivity(SudokuplayActivity.class, play).setup().get();
	}

	static void fill(SudokuplayActivity play, int[][] values) {
		for (int r = 0; r < 9; r++) {
			for (int c = 0; c < 9; c++) {
				// Only free cells are tapped, each after choosing piece values[r][c]; the tap that
				// completes the board is the one that can end the level.
				if (!play.given[r][c]) {
					play.pieces[values[r][c] - 1].performClick();
					play.cells[r][c].performClick();
				}
			}
		}
	}

	static int blanks(SudokuplayActivity play) {
		int blanks = 0;
		for (int[] row : play.board) {
			for (int value : row) {
				blanks += value == 0 ? 1 : 0;
			}
		}
		return blanks;
	}

	@Test
	public void solvedPuzzleSavesScoreShowsResultAndDealsNextLevel() throws IOException {
		SudokuplayActivity play = newGame();
		assertEquals("Level 1", ((TextView) play.findViewById(R.id.textView1)).getText().toString());
		assertTrue(blanks(play) > 0);
		// 25 seconds runs the ticks at 10 and 20 seconds, so timerIndex is 28 and the score
		// becomes 0+28.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
		fill(play, play.solution);

		Intent shown = shadowOf(play).getNextStartedActivity();
		// Level 1 is the one just solved; num_play rose from 1 to 2.
		assertEquals(1, shown.getIntExtra("the_level", 0));
		assertEquals(2, shown.getIntExtra("num_play", 0));
		assertEquals(28, shown.getIntExtra("timerIndex", 0));
		assertTrue(shown.getBooleanExtra("playSoundIndex", false));
		assertEquals("2:28:" + MainActivity.scoreEncrypt(2, 28), MainActivityTest.savedLine());

		SudokushowresultActivity result = Robolectric.buildActivity(SudokushowresultActivity.class, shown).setup().get();
		// Closing the result returns to play, which is already on level 2 with a fresh timer.
		result.findViewById(R.id.button1).performClick();
		assertTrue(result.isFinishing());
		assertEquals("Level 2", ((TextView) play.findViewById(R.id.textView1)).getText().toString());
		assertEquals("Score 28", ((TextView) play.findViewById(R.id.textScore)).getText().toString());
		assertTrue(blanks(play) > 0);
		assertEquals(30, play.timerIndex);

		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertNull(ShadowToast.getLatestToast());
		Intent resume = MainActivityTest.tap(main, R.id.img_resume);
		assertEquals(28, resume.getIntExtra("totalScore", 0));
	}

	@Test
	public void onlyFreeCellsTakeTheChosenPieceAndAWrongFullBoardGoesOn() {
		SudokuplayActivity play = newGame();
		int given = 0;
		int free = 0;
		while (!play.given[given / 9][given % 9]) given++;
		while (play.given[free / 9][free % 9]) free++;
		// No piece has been chosen yet, so the free cell stays 0.
		play.cells[free / 9][free % 9].performClick();
		assertEquals(0, play.board[free / 9][free % 9]);

		int givenValue = play.board[given / 9][given % 9];
		// Index givenValue%9 picks digit givenValue%9+1, which always differs from givenValue;
		// e.g. 9 picks piece 1 and 4 picks piece 5.
		play.pieces[givenValue % 9].performClick();
		play.cells[given / 9][given % 9].performClick();
		assertEquals(givenValue, play.board[given / 9][given % 9]);

		int[][] wrong = new int[9][];
		for (int r = 0; r < 9; r++) wrong[r] = play.solution[r].clone();
		// Moves one free cell to the next digit, with 9 wrapping to 1, so its row repeats a digit.
		wrong[free / 9][free % 9] = wrong[free / 9][free % 9] % 9 + 1;
		fill(play, wrong);
		assertEquals(0, blanks(play));
		assertNull(shadowOf(play).getNextStartedActivity());
		assertEquals("Level 1", ((TextView) play.findViewById(R.id.textView1)).getText().toString());
	}

	@Test
	public void slowSolveAddsNoScore() throws IOException {
		SudokuplayActivity play = newGame();
		// 310 seconds runs 31 ticks, so timerIndex is 30-31=-1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(310));
		fill(play, play.solution);
		assertEquals(-1, shadowOf(play).getNextStartedActivity().getIntExtra("timerIndex", 0));
		assertEquals("2:0:" + MainActivity.scoreEncrypt(2, 0), MainActivityTest.savedLine());
	}
}
