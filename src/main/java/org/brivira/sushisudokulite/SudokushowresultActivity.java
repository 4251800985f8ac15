/*
 * Result screen shown after a puzzle. It reads the level, play count, a timer value and a sound
 * flag from the launching Intent's extras. From these it shows one to four stars chosen by the
 * timer value, a random sushi picture and a banner ad. A voice clip matching the star choice is
 * loaded and, when loading ends, played only if the flag is true. The single button shows the next
 * level number and only closes this screen; the sound pool and ad view are freed in onDestroy.
 */
package org.brivira.sushisudokulite;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class SudokushowresultActivity extends Activity {
private AdView adView;
	int the_level;
	int num_play;
	/**
	 * timerIndex picks the star rating and clip; playSoundIndex gates playback in the load
	 * listener.
	 */
	int timerIndex;
	boolean playSoundIndex;
	SoundPool soundEffect;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sudokushowresult);
		Intent i=getIntent();
		// The caller must supply extras; an absent int key reads as 0 and an absent boolean as
		// false.
		Bundle b = i.getExtras();
		the_level = b.getInt("the_level");
		num_play = b.getInt("num_play");
		timerIndex = b.getInt("timerIndex");
		playSoundIndex = b.getBoolean("playSoundIndex");
		
		soundEffect = new SoundPool(10, AudioManager.STREAM_MUSIC,0);
		// The sound is loaded in every case but played, once loading finishes, only when the caller
		// passed playSoundIndex as true.
		soundEffect.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				if (playSoundIndex)
				{
					soundPool.play(sampleId, 1, 1, 1, 0, 1);
				}
			}
		});
		
		// Create the adView
	    adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
	    // Lookup the LinearLayout that holds the ad
	    LinearLayout layout = findViewById(R.id.linearLayout);
        // Add the adView to it
	    layout.addView(adView);
        // Initiate a generic request to load it with an ad
        AdRequest adRequest = new AdRequest();
        // Marks requests made from the emulator as test requests.
        adRequest.addTestDevice(AdRequest.TEST_EMULATOR);
        adView.loadAd(adRequest);
        
        
		ImageView stars = findViewById(R.id.imageViewStars);
		// Thresholds: 20 or more gives four stars, 11 to 19 three, 1 to 10 two, 0 or less one;
		// timerIndex 10 fails the >10 test and shows stars_2 with the ganbadane clip.
		if (timerIndex>=20)
		{
			stars.setImageResource(this.getResources().getIdentifier("stars_4","drawable", this.getPackageName()));
			soundEffect.load(this.getBaseContext(), R.raw.sugoyi, 1);
		}
		else if (timerIndex>10)
		{
			stars.setImageResource(this.getResources().getIdentifier("stars_3","drawable", this.getPackageName()));
			soundEffect.load(this.getBaseContext(), R.raw.sugoyi, 1);
		}
		else if (timerIndex>0)
		{
			stars.setImageResource(this.getResources().getIdentifier("stars_2","drawable", this.getPackageName()));
			soundEffect.load(this.getBaseContext(), R.raw.ganbadane, 1);
		}
		else
		{
			stars.setImageResource(this.getResources().getIdentifier("stars_1","drawable", this.getPackageName()));
			soundEffect.load(this.getBaseContext(), R.raw.madamada, 1);
		}
		// Math.random() lies in [0,1), so the value is in [1,7) and the cast yields 1 to 6,
		// picking ssu_res_1 to ssu_res_6.
		int randSushi = (int)(Math.random()*6+1);
		ImageView imgSushi = findViewById(R.id.imageViewSushi);
		imgSushi.setImageResource(this.getResources().getIdentifier("ssu_res_"+randSushi,"drawable", this.getPackageName()));
		
		//add button to move to next level
		Button btn = findViewById(R.id.button1);
		// Shows the_level + 1, for example "Level 3 > " after level 2; the level field itself is
		// not changed.
		btn.setText("Level "+(the_level+1)+" > ");
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Closing is the button's only action; nothing is passed back.
				SudokushowresultActivity.this.finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Frees the sound pool's audio resources and the ad view before the activity is destroyed.
		soundEffect.release();
		adView.destroy();
		super.onDestroy();
	}
}
