/*
 * Start screen that loads saved progress from a colon-separated line in a file on external storage
 * and checks it against a value computed by scoreEncrypt. If the file is missing, it is created
 * holding the starting record. If the check fails, the progress is reset and a toast is shown. The
 * new-game button resets the fields first; each button with a listener then hands level, play
 * count, score and the file location to SudokuplayActivity in a Bundle and closes this screen.
 */
package org.brivira.sushisudokulite;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class MainActivity extends Activity {
	/**
	 * The three path pieces are joined in onCreate and also passed to SudokuplayActivity, so both
	 * screens work on the same file.
	 */
	String root=Environment.getExternalStorageDirectory().toString();
	String appDir="/sushiSudoku";
	String dataFile="/int.ini";
	int the_level;
	int num_play;
	int total_play;
	int totalScore;
	SoundPool soundEffect;
	/**
	 * Holds the check value read from the file, or -1 when the last line did not split into
	 * exactly three parts.
	 */
	int checkBit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// Defaults kept when no valid record is read: level 1 and play count 1, which means no
		// game is in progress.
		the_level=1;
		num_play=1;
		soundEffect = new SoundPool(10, AudioManager.STREAM_MUSIC,0);
		// Each sound plays once it has loaded.
		soundEffect.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				soundPool.play(sampleId, 1, 1, 1, 0, 1);
			}
		});
		soundEffect.load(this.getBaseContext(), R.raw.welcome, 1);
		
		File appPath = new File(root+appDir);
	    // Creates the folder under external storage so the data file can be created inside it.
	    appPath.mkdirs();
		
	    File myFile = new File (root+appDir+dataFile);
		if (myFile.exists())
		{
			try {
				myFile.createNewFile();
			    FileInputStream fIn = new FileInputStream(myFile);
			     InputStreamReader myInReader = new InputStreamReader(fIn);
			     BufferedReader bReader = new BufferedReader(myInReader);
			     // Every line is parsed, but each one overwrites the fields, so only the last line
			     // decides the outcome.
			     while(true)
			     {
			         String keyin = bReader.readLine(); 
			         if (keyin==null)
			         {
			       	  	break;
			         }
			         String[] arr = keyin.split(":");
			         if (arr.length==3)
			         {
			        	num_play = Integer.parseInt(arr[0]);
			        	totalScore = Integer.parseInt(arr[1]);
			        	checkBit = Integer.parseInt(arr[2]);
			         }
			         else
			         {
			        	 checkBit=-1;
			         }
			     }
			     // The toast is shown when the stored check value does not match the one
			     // recomputed from num_play and totalScore, or when the last line was malformed;
			     // the screen then starts from a new game.
			     if (scoreEncrypt(num_play,totalScore)!= checkBit||checkBit==-1)
			     {
			    	 //wrong data file
			    	 Toast errorReadFile = Toast.makeText(getBaseContext(),"Error in data file. Game score will be reset.", Toast.LENGTH_LONG);
			    	 errorReadFile.show();
			    	 // Example with an empty file: the loop ends at once, checkBit stays 0, and
			    	 // scoreEncrypt(1,0) is 41, so the progress is reset here.
			    	 num_play=1;
			    	 totalScore=0;
			     }
			     myInReader.close();
			     bReader.close();
			} catch (IOException e) {
					e.printStackTrace();
			}
		}
		else
		{
			try {
			  myFile.createNewFile();
			  FileOutputStream fOut = new FileOutputStream(myFile);
			  OutputStreamWriter myOutWriter =new OutputStreamWriter(fOut);
			  // Writes the starting record 1:0:41, since scoreEncrypt(1,0) = 1*0 + 42 - 1 = 41.
			  myOutWriter.append("1:0:"+scoreEncrypt(1,0));
			  myOutWriter.close();
			  fOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		ImageView imgBtn1 = findViewById(R.id.img_new);
		ImageView imgBtn2 = findViewById(R.id.img_resume);
		// num_play of 1 means there is no game in progress, and only new game is offered. Any other
		// value offers both new game and resume.
		if (num_play==1)  //new game
		{
			imgBtn1.setOnClickListener(onClick);
			imgBtn2.setImageResource(this.getResources().getIdentifier("dn_empty","drawable", this.getPackageName()));
		}
		else  //resume
		{
			imgBtn1.setOnClickListener(onClick);
			imgBtn2.setOnClickListener(onClick);
		}
	}	
	
	//create our own encryption here
	static int scoreEncrypt(int num_play, int totalScore)
	{
		// Example: num_play 3 and totalScore 50 give 3*50 + 42 - 3 = 189, so only a record reading
		// 3:50:189 passes the check in onCreate.
		return num_play * totalScore + 42 - num_play;
	}
	
	private View.OnClickListener onClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Only the new-game button resets the fields; a resume click skips the switch and
			// sends the values read from the file.
			switch(v.getId())
			{
				case R.id.img_new:
					the_level=1;
					num_play=1;
					totalScore=0;
					soundEffect.load(getBaseContext(), R.raw.sbtnput, 1);
				break;
			}
			
			Intent i = new Intent();
			i.setClass(getBaseContext(), SudokuplayActivity.class);
			Bundle b = new Bundle();
			b.putInt("the_level", the_level);
			b.putInt("num_play", num_play);
			b.putInt("total_play",total_play);
			b.putInt("totalScore",totalScore);
			b.putString("root",root);
			b.putString("appDir",appDir);
			b.putString("dataFile",dataFile);
			i.putExtras(b);
			startActivityForResult(i, 123);
			// Finishing right after starting the play screen takes this screen off the back stack.
			finish();
		}
	};
}
