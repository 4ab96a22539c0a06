/*
 * Robolectric tests drive the app from its launcher activity through the splash screen to the
 * animal pager, checking pictures, sounds, volume, keys and teardown. setUp replaces the media
 * layer so every player reports a ten-second track, and it records each file descriptor handed to
 * DataSource. It also clears the static current player so one test's tap cannot leak into the
 * next. The helpers build and idle the home activity, find a page's view, read the static players
 * by reflection, and build the data source a given asset should produce. Main-looper tasks run
 * only when a test idles the looper.
 */
package rs.velnolix.kidsanimallite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	/**
	 * The application context supplies the package manager, resources, assets and audio service
	 * used below.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Descriptors seen by the transform, in order. asset() also goes through the transform, so the
	 * count check in the home test relies on no asset() call happening before it.
	 */
	private final List<FileDescriptor> descriptors = new ArrayList<>();

	@Before
	public void setUp() {
		// The host's media: every asset plays for ten seconds, and an asset is told by its offset.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(10000, 0));
		// The key drops the descriptor and keeps only the offset, so a descriptor opened freshly
		// by asset() compares equal to the one the app used for the same asset.
		DataSource.setFileDescriptorTransform((fd, offset) -> {
			descriptors.add(fd);
			return "asset@" + offset;
		});
		HomeActivity.currentPlayer = null;
	}

	/** Starts the app as its launcher does and follows it to the home screen. */
	@Test
	public void launchPlaysWelcomeSoundThenOpensHome() throws Exception {
		// The launch intent comes from the manifest, so the test starts whichever activity the
		// launcher would.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup() runs create, start and resume, so the welcome sound has already started here.
		ActivityController<?> splash = Robolectric.buildActivity(launcher, launch).setup();
		long started = System.currentTimeMillis();
		idle();

		ImageView shown = (ImageView) ((ViewGroup) splash.get().findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(R.drawable.splash, shadowOf(shown.getDrawable()).getCreatedFromResId());
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
				audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// The player is a private field, read through field().
		MediaPlayer welcome = (MediaPlayer) field(SplashActivity.class, "welcomeSoundPlayer").get(splash.get());
		assertTrue(welcome.isPlaying());
		// This matches because both sides yield the same "asset@" plus offset key.
		assertEquals(asset("sound_harp"), shadowOf(welcome).getDataSource());

		Intent next = null;
		// Polls for up to ten seconds of wall time, sleeping 50 ms and running due looper tasks
		// each round. If nothing is started, next stays null and the check below fails.
		while (next == null && System.currentTimeMillis() - started < 10000) {
			Thread.sleep(50);
			idle();
			next = shadowOf(splash.get()).getNextStartedActivity();
		}
		// The two seconds run from the sound's start, inside setup(), so some of them have passed.
		assertTrue(System.currentTimeMillis() - started >= 500);
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		// The splash must finish itself once it hands off to home.
		assertTrue(splash.get().isFinishing());
		assertNotNull(Robolectric.buildActivity(HomeActivity.class, next).setup().get()
				.findViewById(R.id.viewpager));
	}

	@Test
	public void homeShowsTwentyThreeAnimalPagesAndPreparesTheirSounds() {
		ViewPager pager = home().get().findViewById(R.id.viewpager);
		// There are 24 descriptors, one more than the 23 pages.
		assertEquals(24, descriptors.size());
		for (FileDescriptor fd : descriptors) {
			// valid() is false once a descriptor is closed.
			assertFalse("asset descriptor left open", fd.valid());
		}
		// The page-change sound must be ready before any swipe.
		assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(HomeActivity.pageChanger).getState());
		assertEquals(23, pager.getAdapter().getCount());
		for (int n = 0; n < 23; n++) {
			// Each animal sound is prepared when home is created, not when its page is tapped.
			assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(sound(n)).getState());
			assertNotNull("page " + n, page(pager, n));
		}
	}

	@Test
	public void animalViewInflatesItsTwoImages() throws Exception {
		// The view built by the constructor sits in a private field.
		View view = (View) field(AnimalView.class, "view").get(new AnimalView(context, 0));
		assertNotNull(((ImageView) view.findViewById(R.id.animal)).getDrawable());
		assertNotNull(((ImageView) view.findViewById(R.id.sign)).getDrawable());
	}

	@Test
	public void tappingPagesPlaysEachItsOwnSound() throws Exception {
		ViewPager pager = home().get().findViewById(R.id.viewpager);
		String[] animals = { "cow", "pig", "elephant" };
		// Covers the first, a middle and the last of the 23 pages.
		int[] pages = { 0, 3, 22 };
		for (int i = 0; i < pages.length; i++) {
			page(pager, pages[i]).performClick();
			// A tap makes that page's own player the shared current one.
			assertSame(sound(pages[i]), HomeActivity.currentPlayer);
			assertTrue(HomeActivity.currentPlayer.isPlaying());
			assertEquals(asset("animal_" + animals[i]), shadowOf(HomeActivity.currentPlayer).getDataSource());
		}
	}

	@Test
	public void swipingPlaysPageChangerAndRewindsTheTappedSound() throws Exception {
		ViewPager pager = home().get().findViewById(R.id.viewpager);
		// Passing false skips the scroll animation, so the page change takes effect at once.
		pager.setCurrentItem(1, false);
		assertTrue(HomeActivity.pageChanger.isPlaying());

		page(pager, 1).performClick();
		// Advances the looper clock by 500 ms so the shadow player's position moves past 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(HomeActivity.currentPlayer.getCurrentPosition() > 0);
		// Leaving the tapped page must stop that sound and rewind it to 0.
		pager.setCurrentItem(2, false);
		idle();
		assertFalse(sound(1).isPlaying());
		assertEquals(0, sound(1).getCurrentPosition());
	}

	@Test
	public void volumeKeysReachTheSystemAndBackLeaves() {
		Activity activity = home().get();
		// Left unconsumed, the volume keys go on to the system, which sets the volume.
		for (int key : new int[] { KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN }) {
			// A false result means the activity did not consume the key.
			assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key)));
		}
		assertFalse(activity.isFinishing());
		// Back acts on the down and up pair, so both are sent.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void leavingReleasesEveryPlayerAndEndsTheSession() throws Exception {
		ActivityController<HomeActivity> home = home();
		page(home.get().findViewById(R.id.viewpager), 0).performClick();
		home.destroy();
		// Each declared field of HomeActivity is read as a static MediaPlayer, and every one must
		// have reached END after destroy.
		for (Field player : HomeActivity.class.getDeclaredFields()) {
			assertEquals(player.getName(), ShadowMediaPlayer.State.END,
					shadowOf((MediaPlayer) player.get(null)).getState());
		}
		// The analytics agent logs under this tag, so the log shows whether the session was
		// closed.
		assertTrue(ShadowLog.getLogsForTag("FlurryAgent").stream()
				.anyMatch(log -> log.msg.startsWith("onEndSession")));
	}

	private ActivityController<HomeActivity> home() {
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		idle();
		return home;
	}

	/** The pager's view of page n, found by showing that page and looking for its own picture. */
	private ImageView page(ViewPager pager, int n) {
		// Showing page n makes the pager create its view. The pager keeps neighbouring pages as
		// children too, so the view is found by its drawable "animal_" + n rather than by child
		// index.
		pager.setCurrentItem(n, false);
		int picture = context.getResources().getIdentifier("animal_" + n, "drawable", context.getPackageName());
		for (int i = 0; i < pager.getChildCount(); i++) {
			ImageView child = (ImageView) pager.getChildAt(i);
			if (shadowOf(child.getDrawable()).getCreatedFromResId() == picture) {
				return child;
			}
		}
		// Callers either assert a non-null result or fail when they click.
		return null;
	}

	private static MediaPlayer sound(int n) {
		try {
			// Reads the public static field animalSound0 to animalSound22. A reflection failure
			// becomes a test failure.
			return (MediaPlayer) HomeActivity.class.getField("animalSound" + n).get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private void idle() {
		// Runs every task queued on the main looper that is due now.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private DataSource asset(String name) throws IOException {
		// try-with-resources closes the descriptor. For example, "sound_harp" gives the key
		// "asset@" followed by that asset's start offset.
		try (AssetFileDescriptor afd = context.getAssets().openFd("sounds/" + name + ".mp3")) {
			return DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
		}
	}

	private static Field field(Class<?> type, String name) throws NoSuchFieldException {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
