/*
 * Full-screen promotional activity. onCreate loads the layout, wires the close button to finish,
 * starts the mobile ads SDK and loads a banner. Each onStart then picks one of four promo images
 * at random. Tapping the image opens the matching store listing, preferring the store app and
 * falling back to its web page, then finishes the activity.
 */
package com.blogspot.lanverio.minesweeper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Random;

public class MyAppActivity extends Activity { 
	Button closeButton;
	ImageView imageView;
	ImageButton imageButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, which is why it comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
		setContentView(R.layout.main); 
		closeButton = findViewById(R.id.btnClose);
		closeButton.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The completion callback is empty, so the banner request below is issued without waiting
		// for initialization to finish.
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
		    @Override
		    public void onInitializationComplete(InitializationStatus initializationStatus) {
		    }
		});
		AdView adView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		showRandomAd();
	}

	Random random = new Random();
	
	// shows a random promo image that opens its store page when clicked
	public void showRandomAd(){  
		// adIndex runs from 0 to 3 and picks both the image and the link: 0 uses advm_1 with
		// adv_link_1, 1 uses advm_4 with adv_link_4, 2 uses advm_5 with adv_link_5, and 3 uses
		// advm_3 with adv_link_3.
		int adIndex = random.nextInt(4);  
		imageView = findViewById(R.id.imageView1); 
		
		imageButton = findViewById(R.id.imageView1);
		if(adIndex==0){
			imageButton.setImageResource(R.drawable.advm_1); 
		}
		if(adIndex==1){
			imageButton.setImageResource(R.drawable.advm_4); 
		}
		if(adIndex==2){
			imageButton.setImageResource(R.drawable.advm_5); 
		}
		if(adIndex==3){
			imageButton.setImageResource(R.drawable.advm_3); 
		}
	    imageButton.setOnClickListener(new Button.OnClickListener(){  
	        @Override  
	        public void onClick(View v) {    
	        	// The link starts as adv_link_1 so it has a value before the index checks. The
	        	// listener reads the adIndex captured when the image was chosen, so image and link
	        	// always match.
	        	String myLink = getResources().getString(R.string.adv_link_1);
	        	if(adIndex==0){
	        		myLink = getResources().getString(R.string.adv_link_1);
	        	}
	        	if(adIndex==1){
	        		myLink = getResources().getString(R.string.adv_link_4);
	        	}
	        	if(adIndex==2){
	        		myLink = getResources().getString(R.string.adv_link_5);
	        	}
	        	if(adIndex==3){
	        		myLink = getResources().getString(R.string.adv_link_3);
	        	}
	        	try {
	        	    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + myLink)));
	        	} catch (ActivityNotFoundException anfe) {
	        	  startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + myLink)));
	        	}
	        	// The activity closes once the store page has been launched.
	        	finish();
	        }    
	    });     
	}
}
