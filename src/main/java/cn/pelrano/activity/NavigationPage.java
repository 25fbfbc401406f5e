/*
 * Steps through a fixed array of drawables on one ImageView, keeping the index in an instance
 * field that the click listener advances. Once the index runs past the array, the listener writes
 * a boolean into the private "first_pref" preferences, starts MainFirst and finishes itself.
 */
package cn.pelrano.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

/**
 * The first-run guide: each tap shows the next picture. After the last one it stores isFirstIn
 * false, the flag StartPage reads, and opens the splash.
 */
public class NavigationPage extends Activity {

	private static final int[] PICTURES = { R.drawable.navigation_1, R.drawable.navigation_2,
			R.drawable.navigation_3 };
	/**
	 * Index into PICTURES of the picture on screen; with three pictures the third tap takes it to
	 * 3, which ends the guide.
	 */
	private int current = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.navigation_page);
		final ImageView ivNavigation = (ImageView) findViewById(R.id.navigation_page_iv);
		ivNavigation.setImageResource(PICTURES[current]);
		ivNavigation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				current++;
				if (current < PICTURES.length) {
					ivNavigation.setImageResource(PICTURES[current]);
				} else {
					SharedPreferences.Editor editor = getSharedPreferences("first_pref", MODE_PRIVATE).edit();
					editor.putBoolean("isFirstIn", false);
					// commit writes before returning, so the flag is stored before the next screen
					// starts.
					editor.commit();
					startActivity(new Intent(NavigationPage.this, MainFirst.class));
					// Finishing removes the guide from the back stack, so Back from the next
					// screen does not return here.
					finish();
				}
			}
		});
	}
}
