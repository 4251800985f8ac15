/*
 * Runs one sudoku game screen: onCreate builds a 9x9 grid of cell images and a row of nine piece
 * selectors, then newPuzzle deals a board. Tapping a piece sets selected, and tapping a free cell
 * writes that digit into board. After each write, isSolved checks the board; a full valid board
 * goes to levelDone, which saves the score, opens the result screen and deals the next level in
 * place. A Handler tick lowers timerIndex every 10 seconds, and whatever is left above zero is
 * added to totalScore.
 */
package org.brivira.sushisudokulite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Random;

public class SudokuplayActivity extends Activity {
	int the_level;
	int num_play;
	int totalScore;
	String root;
	String appDir;
	String dataFile;
	int timerIndex;
	/**
	 * 0 while no piece has been chosen, otherwise the chosen digit 1 to 9.
	 */
	int selected;
	int[][] solution = new int[9][9];
	int[][] board = new int[9][9];
	/**
	 * Marks cells dealt filled, which taps cannot change; board holds 0 for an empty cell.
	 */
	boolean[][] given = new boolean[9][9];
	ImageView[][] cells = new ImageView[9][9];
	ImageView[] pieces = new ImageView[9];
	Random random = new Random();
	Handler timer = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sudokuplay);
		Bundle b = getIntent().getExtras();
		the_level = b.getInt("the_level");
		num_play = b.getInt("num_play");
		totalScore = b.getInt("totalScore");
		root = b.getString("root");
		appDir = b.getString("appDir");
		dataFile = b.getString("dataFile");
		
		LinearLayout boardLayout = findViewById(R.id.linearLayout);
		for (int r=0; r<9; r++)
		{
			LinearLayout row = new LinearLayout(this);
			for (int c=0; c<9; c++)
			{
				cells[r][c] = new ImageView(this);
				// Packs the position into one number that onCellClick splits back, e.g. row 2,
				// column 4 gives 22, and 22/9=2, 22%9=4.
				cells[r][c].setTag(r*9+c);
				cells[r][c].setOnClickListener(onCellClick);
				row.addView(cells[r][c]);
			}
			boardLayout.addView(row);
		}
		LinearLayout selectorLayout = findViewById(R.id.selectorLayout);
		for (int n=1; n<=9; n++)
		{
			pieces[n-1] = new ImageView(this);
			pieces[n-1].setTag(n);
			pieces[n-1].setOnClickListener(onPieceClick);
			selectorLayout.addView(pieces[n-1]);
		}
		showPieces();
		newPuzzle();
	}
	
	private void setDrawable(ImageView view, String name)
	{
		view.setImageResource(this.getResources().getIdentifier(name,"drawable", this.getPackageName()));
	}
	
	// A random order of 0 to n-1.
	private int[] shuffled(int n)
	{
		// Inside-out shuffle: step i puts i at a random slot j from 0 to i and moves the old
		// occupant of j to slot i. For n=3 with j=0,0,1 this gives [0], then [1,0], then [1,2,0].
		int[] order = new int[n];
		for (int i=0; i<n; i++)
		{
			int j = random.nextInt(i+1);
			order[i] = order[j];
			order[j] = i;
		}
		return order;
	}
	
	void newPuzzle()
	{
		// The pattern (3*row + row/3 + col) % 9 holds 0 to 8 once in each row, column and box. It
		// stays valid when the digits are renamed, the bands and the rows inside each band are
		// reordered, and likewise the stacks and columns.
		int[] digits = shuffled(9);
		int[] bands = shuffled(3);
		int[] stacks = shuffled(3);
		int[] rowOf = new int[9];
		int[] colOf = new int[9];
		for (int band=0; band<3; band++)
		{
			int[] rows = shuffled(3);
			int[] cols = shuffled(3);
			for (int k=0; k<3; k++)
			{
				// All board rows of one band come from pattern band bands[band], so boxes stay
				// whole; e.g. bands[0]=2 with rows={1,0,2} maps board rows 0,1,2 to pattern rows
				// 7,6,8.
				rowOf[band*3+k] = bands[band]*3+rows[k];
				colOf[band*3+k] = stacks[band]*3+cols[k];
			}
		}
		// More cells are blank as the level rises.
		int blanks = Math.min(20+5*the_level, 60);
		int[] order = shuffled(81);
		for (int i=0; i<81; i++)
		{
			int r = order[i]/9;
			int c = order[i]%9;
			solution[r][c] = digits[(3*rowOf[r] + rowOf[r]/3 + colOf[c]) % 9] + 1;
			given[r][c] = i>=blanks;
			board[r][c] = given[r][c] ? solution[r][c] : 0;
			showCell(r, c);
		}
		((TextView)findViewById(R.id.textView1)).setText("Level "+the_level);
		((TextView)findViewById(R.id.textScore)).setText("Score "+totalScore);
		timerIndex=30;
		// Clearing the pending tick keeps one tick chain per puzzle; without it each new puzzle
		// would add another chain and timerIndex would fall faster.
		timer.removeCallbacks(tick);
		timer.postDelayed(tick, 10000);
	}
	
	private void showCell(int r, int c)
	{
		if (board[r][c]==0)
		{
			setDrawable(cells[r][c], "sp_empty");
		}
		else
		{
			setDrawable(cells[r][c], (given[r][c] ? "su_dim_" : "su_")+board[r][c]);
		}
	}
	
	private void showPieces()
	{
		for (int n=1; n<=9; n++)
		{
			setDrawable(pieces[n-1], (n==selected ? "ssu_sel_" : "ssu_")+n);
		}
	}
	
	// Solved when every row, column and box holds each sushi once.
	boolean isSolved()
	{
		for (int i=0; i<9; i++)
		{
			boolean[] inRow = new boolean[10];
			boolean[] inCol = new boolean[10];
			boolean[] inBox = new boolean[10];
			for (int j=0; j<9; j++)
			{
				int a = board[i][j];
				int b = board[j][i];
				// Pass i reads row i, column i and box i together, e.g. i=4, j=5 reads
				// board[4][5]. Testing a alone for 0 is enough, since every cell is read once as a
				// row value.
				int x = board[i/3*3+j/3][i%3*3+j%3];
				if (a==0 || inRow[a] || inCol[b] || inBox[x])
				{
					return false;
				}
				inRow[a] = inCol[b] = inBox[x] = true;
			}
		}
		return true;
	}
	
	void levelDone()
	{
		// e.g. solved after 25 seconds, timerIndex is 28 and 28 is added; after 310 seconds it is
		// -1 and nothing is added.
		if (timerIndex>0)
		{
			totalScore+=timerIndex;
		}
		num_play++;
		try {
			// A failed write is only printed, and the game goes on.
			FileOutputStream fOut = new FileOutputStream(root+appDir+dataFile);
			OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
			myOutWriter.append(num_play+":"+totalScore+":"+MainActivity.scoreEncrypt(num_play,totalScore));
			myOutWriter.close();
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		Intent i = new Intent();
		i.setClass(getBaseContext(), SudokushowresultActivity.class);
		Bundle b = new Bundle();
		b.putInt("the_level", the_level);
		b.putInt("num_play", num_play);
		// Sent before the_level is raised, so the result screen gets the level just solved.
		b.putInt("timerIndex", timerIndex);
		b.putBoolean("playSoundIndex", true);
		i.putExtras(b);
		startActivity(i);
		// The result's button leads back here, to the next level; newPuzzle restarts the timer.
		the_level++;
		newPuzzle();
	}
	
	// timerIndex starts at 30 for each puzzle and falls by one every 10 seconds.
	private Runnable tick = new Runnable()
	{
		@Override
		public void run()
		{
			timerIndex--;
			timer.postDelayed(this, 10000);
		}
	};
	
	private View.OnClickListener onPieceClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			selected = (Integer)v.getTag();
			showPieces();
		}
	};
	
	// A given cell, or any cell while no piece is chosen, is not changed.
	private View.OnClickListener onCellClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			int r = (Integer)v.getTag()/9;
			int c = (Integer)v.getTag()%9;
			if (selected==0 || given[r][c])
			{
				return;
			}
			board[r][c] = selected;
			showCell(r, c);
			// Checked after every write, so the level ends on the write that completes a valid
			// board; a full board with an error stays in play.
			if (isSolved())
			{
				levelDone();
			}
		}
	};
}
