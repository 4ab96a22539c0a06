/*
 * Splash screen. It raises the music stream to its maximum volume and prepares the harp sound from
 * the assets. Once the sound is prepared, it plays the sound and starts a background task that
 * waits two seconds, then opens HomeActivity and finishes. The player belongs to this activity and
 * is released in onDestroy.
 */
package rs.velnolix.kidsanimallite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;

import java.io.IOException;

public class SplashActivity extends Activity {

	private MediaPlayer welcomeSoundPlayer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_layout);

		final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Sets media volume to the stream's maximum so the sounds that follow play at full level.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
				AudioManager.FLAG_VIBRATE);

		welcomeSoundPlayer = new MediaPlayer();
		try {
			AssetFileDescriptor afd = getAssets().openFd(
					"sounds/sound_harp.mp3");
			welcomeSoundPlayer.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			afd.close();
			welcomeSoundPlayer.prepareAsync();

		} catch (IOException e) {
			e.printStackTrace();
		}

		// Setting the listener after prepareAsync still works, because the prepared callback is
		// delivered later on this same main thread, after onCreate returns. Both the playback and
		// the timer wait for it.
		welcomeSoundPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				welcomeSoundPlayer.start();
				new Counter().execute();
			}
		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		welcomeSoundPlayer.release();
	}

	private class Counter extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The two-second (2000 ms) pause runs on a background thread, so the main thread
				// stays free to play the sound.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// onPostExecute runs on the main thread, where the next activity can be started.
			Intent intent = new Intent(getApplicationContext(),
					HomeActivity.class);
			startActivity(intent);
			// Finishing removes the splash from the back stack, so back from home does not return
			// here.
			finish();
		}

	}

}
