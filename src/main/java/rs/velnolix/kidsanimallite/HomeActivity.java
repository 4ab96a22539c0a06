/*
 * Main screen of the app. On creation it starts an analytics session, loads a harp sound and
 * twenty-three animal sounds from the assets into MediaPlayers that prepare in the background, and
 * attaches MyPagerAdapter to the ViewPager. The players are public static fields, so the adapter
 * can reach them: it picks the player for the tapped page and records it in currentPlayer. When a
 * new page is selected, the harp plays and any animal sound still playing is rewound. onDestroy
 * releases the players and closes the analytics session, and onKeyDown logs hardware keys before
 * passing each one to the default handling.
 */
package rs.velnolix.kidsanimallite;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;

import com.flurry.android.FlurryAgent;

import java.io.IOException;

public class HomeActivity extends Activity {

	/**
	 * Harp sound started by the page-change listener each time a page is selected. It is prepared
	 * in onCreate and released in onDestroy.
	 */
	public static MediaPlayer pageChanger;

	/**
	 * There is one player per pager position, and MyPagerAdapter.getSound maps position n to
	 * animalSound n. The asset loaded into animalSound n is the one heard when the page showing
	 * animal_n is tapped, so the load order in onCreate and the drawable order in the adapter must
	 * stay in step.
	 */
	public static MediaPlayer animalSound0;
	public static MediaPlayer animalSound1;
	public static MediaPlayer animalSound2;
	public static MediaPlayer animalSound3;
	public static MediaPlayer animalSound4;
	public static MediaPlayer animalSound5;
	public static MediaPlayer animalSound6;
	public static MediaPlayer animalSound7;
	public static MediaPlayer animalSound8;
	public static MediaPlayer animalSound9;
	public static MediaPlayer animalSound10;
	public static MediaPlayer animalSound11;
	public static MediaPlayer animalSound12;
	public static MediaPlayer animalSound13;
	public static MediaPlayer animalSound14;
	public static MediaPlayer animalSound15;
	public static MediaPlayer animalSound16;
	public static MediaPlayer animalSound17;
	public static MediaPlayer animalSound18;
	public static MediaPlayer animalSound19;
	public static MediaPlayer animalSound20;
	public static MediaPlayer animalSound21;
	public static MediaPlayer animalSound22;

	/**
	 * The animal player most recently started by a tap, assigned in MyPagerAdapter. It is the same
	 * object as one of the animalSound fields, not a separate player, and it stays null until the
	 * first tap.
	 */
	public static MediaPlayer currentPlayer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Opens the analytics session that onEndSession closes at the end of onDestroy.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");

		// All loads share one try block. An IOException on any asset skips every load after it and
		// leaves those fields null, which is why onDestroy checks each field before releasing it.
		try {
			AssetFileDescriptor afd;

			// openFd returns a descriptor into the packaged app file, so the start offset and
			// length must be passed with it. The bare file descriptor would cover the whole
			// package rather than this one sound.
			afd = getAssets().openFd("sounds/sound_harp.mp3");
			pageChanger = new MediaPlayer();
			pageChanger.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			// setDataSource has already taken the descriptor when it returns, so the asset
			// descriptor can be closed right away. The same open, set, close, prepare sequence
			// repeats for every sound below.
			afd.close();
			// prepareAsync returns at once, so the screen appears without waiting for the sounds
			// to decode. Each player becomes ready to start when its own preparation finishes.
			pageChanger.prepareAsync();

			// animalSound0 through animalSound22 follow in pager order, from position 0 to
			// position 22.
			afd = getAssets().openFd("sounds/animal_cow.mp3");
			animalSound0 = new MediaPlayer();
			animalSound0.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			afd.close();
			animalSound0.prepareAsync();

			afd = getAssets().openFd("sounds/animal_horse.mp3");
			animalSound1 = new MediaPlayer();
			animalSound1.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			afd.close();
			animalSound1.prepareAsync();

			afd = getAssets().openFd("sounds/animal_sheep.mp3");
			animalSound2 = new MediaPlayer();
			animalSound2.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			afd.close();
			animalSound2.prepareAsync();

			afd = getAssets().openFd("sounds/animal_pig.mp3");
			animalSound3 = new MediaPlayer();
			animalSound3.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			afd.close();
			animalSound3.prepareAsync();

			afd = getAssets().openFd("sounds/animal_goat.mp3");
			animalSound4 = new MediaPlayer();
			animalSound4.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			afd.close();
			animalSound4.prepareAsync();

			afd = getAssets().openFd("sounds/animal_chicken.mp3");
			animalSound5 = new MediaPlayer();
			animalSound5.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			afd.close();
			animalSound5.prepareAsync();

			afd = getAssets().openFd("sounds/animal_dog.mp3");
			animalSound6 = new MediaPlayer();
			animalSound6.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			afd.close();
			animalSound6.prepareAsync();

			afd = getAssets().openFd("sounds/animal_cat.mp3");
			animalSound7 = new MediaPlayer();
			animalSound7.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			afd.close();
			animalSound7.prepareAsync();

			afd = getAssets().openFd("sounds/animal_turkey.mp3");
			animalSound8 = new MediaPlayer();
			animalSound8.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			afd.close();
			animalSound8.prepareAsync();

			afd = getAssets().openFd("sounds/animal_duck.mp3");
			animalSound9 = new MediaPlayer();
			animalSound9.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			afd.close();
			animalSound9.prepareAsync();

			afd = getAssets().openFd("sounds/animal_goose.mp3");
			animalSound10 = new MediaPlayer();
			animalSound10.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			afd.close();
			animalSound10.prepareAsync();

			afd = getAssets().openFd("sounds/animal_owl.mp3");
			animalSound11 = new MediaPlayer();
			animalSound11.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			afd.close();
			animalSound11.prepareAsync();

			afd = getAssets().openFd("sounds/animal_bee.mp3");
			animalSound12 = new MediaPlayer();
			animalSound12.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			afd.close();
			animalSound12.prepareAsync();

			afd = getAssets().openFd("sounds/animal_pigeon.mp3");
			animalSound13 = new MediaPlayer();
			animalSound13.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			afd.close();
			animalSound13.prepareAsync();

			afd = getAssets().openFd("sounds/animal_bear.mp3");
			animalSound14 = new MediaPlayer();
			animalSound14.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			afd.close();
			animalSound14.prepareAsync();

			afd = getAssets().openFd("sounds/animal_wolf.mp3");
			animalSound15 = new MediaPlayer();
			animalSound15.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			afd.close();
			animalSound15.prepareAsync();

			afd = getAssets().openFd("sounds/animal_lion.mp3");
			animalSound16 = new MediaPlayer();
			animalSound16.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			afd.close();
			animalSound16.prepareAsync();

			afd = getAssets().openFd("sounds/animal_falkon.mp3");
			animalSound17 = new MediaPlayer();
			animalSound17.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			afd.close();
			animalSound17.prepareAsync();

			afd = getAssets().openFd("sounds/animal_monkey.mp3");
			animalSound18 = new MediaPlayer();
			animalSound18.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			afd.close();
			animalSound18.prepareAsync();

			afd = getAssets().openFd("sounds/animal_frog.mp3");
			animalSound19 = new MediaPlayer();
			animalSound19.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			afd.close();
			animalSound19.prepareAsync();

			afd = getAssets().openFd("sounds/animal_crow.mp3");
			animalSound20 = new MediaPlayer();
			animalSound20.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			afd.close();
			animalSound20.prepareAsync();

			afd = getAssets().openFd("sounds/animal_cricket.mp3");
			animalSound21 = new MediaPlayer();
			animalSound21.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			afd.close();
			animalSound21.prepareAsync();

			afd = getAssets().openFd("sounds/animal_elephant.mp3");
			animalSound22 = new MediaPlayer();
			animalSound22.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			afd.close();
			animalSound22.prepareAsync();

		} catch (IOException e) {
			e.printStackTrace();
		}

		// The adapter receives this activity as its context and builds each page's view only when
		// the pager asks for it.
		ViewPager pager = findViewById(R.id.viewpager);
		MyPagerAdapter adapter = new MyPagerAdapter(this);
		pager.setAdapter(adapter);
		// Only onPageSelected does any work here. The other two callbacks are required by the
		// interface and are left empty.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The event name carries the new index; for example, settling on the fourth page
				// logs "SWIPE NA ZIVOTINJU 3". Passing true logs it as a timed event.
				FlurryAgent.logEvent("SWIPE NA ZIVOTINJU "+position, true);
			    Log.d("d", "onPageSelected " + position);
			    // After a player has played to the end, start plays it again from the beginning,
			    // so the harp sounds on every selection.
			    pageChanger.start();
			    // Only a sound that is still playing is touched. pause keeps the player prepared,
			    // while stop would need another prepare before it could start again. seekTo(0)
			    // makes the next tap on that animal play from the beginning instead of resuming
			    // partway through.
			    if( currentPlayer != null && currentPlayer.isPlaying() ){
					currentPlayer.pause();
					currentPlayer.seekTo(0);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Halts the animal sound that is still playing, if there is one, before the players are
		// released.
		if( currentPlayer != null && currentPlayer.isPlaying() ){
			currentPlayer.stop();
			currentPlayer.release();
		}
		

		// The static fields are not cleared after release, so they keep pointing at released
		// players until the next onCreate assigns new ones. Nothing may start them in between.
		if (animalSound0 != null)
			animalSound0.release();

		if (animalSound1 != null)
			animalSound1.release();

		if (animalSound2 != null)
			animalSound2.release();

		if (animalSound3 != null)
			animalSound3.release();

		if (animalSound4 != null)
			animalSound4.release();

		if (animalSound5 != null)
			animalSound5.release();

		if (animalSound6 != null)
			animalSound6.release();

		if (animalSound7 != null)
			animalSound7.release();

		if (animalSound8 != null)
			animalSound8.release();

		if (animalSound9 != null)
			animalSound9.release();

		if (animalSound10 != null)
			animalSound10.release();

		if (animalSound11 != null)
			animalSound11.release();

		if (animalSound12 != null)
			animalSound12.release();

		if (animalSound13 != null)
			animalSound13.release();

		if (animalSound14 != null)
			animalSound14.release();

		if (animalSound15 != null)
			animalSound15.release();

		if (animalSound16 != null)
			animalSound16.release();

		if (animalSound17 != null)
			animalSound17.release();

		if (animalSound18 != null)
			animalSound18.release();

		if (animalSound19 != null)
			animalSound19.release();

		if (animalSound20 != null)
			animalSound20.release();

		if (animalSound21 != null)
			animalSound21.release();

		if (animalSound22 != null)
			animalSound22.release();

		// pageChanger plays on every page change and holds a native player, so it is released too.
		if (pageChanger != null)
			pageChanger.release();

		// Closes the analytics session opened in onCreate, once all players have been released.
		FlurryAgent.onEndSession(this);
	}

	/**
	 * Logs key presses. HOME and CAMERA are logged but, lacking their own else branch, end up in the
	 * default handling, as the volume keys do.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The starting value of true is never returned. Every key code reaches one of the
		// super.onKeyDown calls below, so the result is always the default handler's answer.
		boolean handled = true;

		if (keyCode == KeyEvent.KEYCODE_HOME) {
			Log.i("KEYCODE_HOME", "Clicked");
			FlurryAgent.logEvent("KLIK NA TASTER: KEYCODE_HOME", true);
		}
		// BACK is logged and then left to the default handling, which leads to the back press that
		// finishes the activity and so runs onDestroy.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.i("KEYCODE_BACK", "Clicked");
			FlurryAgent.logEvent("KLIK NA TASTER: KEYCODE_BACK", true);
		}
		if (keyCode == KeyEvent.KEYCODE_CAMERA) {
			Log.i("KEYCODE_CAMERA", "Clicked");
			FlurryAgent.logEvent("KLIK NA TASTER: KEYCODE_CAMERA", true);
		}
		// Volume keys are logged and then left to the default handling, so the system volume
		// still changes.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			Log.i("KEYCODE_VOLUME_UP", "Clicked");
			FlurryAgent.logEvent("KLIK NA TASTER: KEYCODE_VOLUME_UP", true);
			handled = super.onKeyDown(keyCode, event);
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			Log.i("KEYCODE_VOLUME_DOWN", "Clicked");
			FlurryAgent.logEvent("KLIK NA TASTER: KEYCODE_VOLUME_DOWN", true);
			handled = super.onKeyDown(keyCode, event);
		}
		else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			Log.i("KEYCODE_VOLUME_UP", "Clicked");
			FlurryAgent.logEvent("KLIK NA TASTER: KEYCODE_VOLUME_UP", true);
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

}
