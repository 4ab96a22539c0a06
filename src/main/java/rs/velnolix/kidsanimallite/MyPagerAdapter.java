/*
 * Supplies the ViewPager with twenty-three pages, each a full-size ImageView built when the pager
 * requests it and removed when the pager discards it. Tapping a page logs an event, looks up that
 * position's player among HomeActivity's static fields, stores it as HomeActivity.currentPlayer
 * and starts it. The page index is the only key: getImage and getSound both map it by switch, and
 * no pager state is saved.
 */
package rs.velnolix.kidsanimallite;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;

public class MyPagerAdapter extends PagerAdapter {

	private final Context context;

	/**
	 * Page index checked in the click handler to choose between playing the animal sound and
	 * opening the store listing.
	 */
	private final int BUY_FULL_PAGE = 25;

	public MyPagerAdapter(Context context) {

		this.context = context;

	}

	@Override
	public int getCount() {
		// Positions run from 0 to 22, one for each animalSound player in HomeActivity.
		return 23;
	}

	@Override
	public Object instantiateItem(View collection, final int position) {

		ImageView img = new ImageView(context);
		img.setImageResource(getImage(position));
		img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getSound returns the shared player, so tapping the same animal again calls start
				// on a player that is already playing, and it simply keeps playing. currentPlayer
				// is set before start so the page-change listener in HomeActivity can rewind this
				// sound.
				if (position != BUY_FULL_PAGE) {
					FlurryAgent.logEvent("KLIK NA ZIVOTINJU " + position, true);
					HomeActivity.currentPlayer = getSound(position);
					HomeActivity.currentPlayer.start();

				}

				if (position == BUY_FULL_PAGE) {
					FlurryAgent.logEvent("KLIK NA STRANU ZA KUPOVINU", true);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id=rs.velnolix.kidsanimal"));
					// The context is the HomeActivity passed to the constructor, so the store
					// intent is started from an activity.
					context.startActivity(intent);
				}

			}
		});

		((ViewPager) collection).addView(img, 0);
		// The page object handed back to the pager is the view itself, which is why
		// isViewFromObject can compare the two directly.
		return img;
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView((ImageView) view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public void finishUpdate(View arg0) {
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

	@Override
	public Parcelable saveState() {
		// Returning null saves no pager state, so pages are rebuilt from their position alone.
		return null;
	}

	@Override
	public void startUpdate(View arg0) {
	}

	/**
	 * Maps a page index to its animal drawable. An index without a case returns 0.
	 */
	private int getImage(int position) {

		int ret = 0;

		switch (position) {

		case 100:
			ret = R.drawable.buy_full;
			break;

		case 0:
			ret = R.drawable.animal_0;
			break;

		case 1:
			ret = R.drawable.animal_1;
			break;

		case 2:
			ret = R.drawable.animal_2;
			break;
		case 3:
			ret = R.drawable.animal_3;
			break;
		case 4:
			ret = R.drawable.animal_4;
			break;
		case 5:
			ret = R.drawable.animal_5;
			break;
		case 6:
			ret = R.drawable.animal_6;
			break;
		case 7:
			ret = R.drawable.animal_7;
			break;
		case 8:
			ret = R.drawable.animal_8;
			break;
		case 9:
			ret = R.drawable.animal_9;
			break;
		case 10:
			ret = R.drawable.animal_10;
			break;
		case 11:
			ret = R.drawable.animal_11;
			break;
		case 12:
			ret = R.drawable.animal_12;
			break;
		case 13:
			ret = R.drawable.animal_13;
			break;

		case 14:
			ret = R.drawable.animal_14;
			break;

		case 15:
			ret = R.drawable.animal_15;
			break;

		case 16:
			ret = R.drawable.animal_16;
			break;

		case 17:
			ret = R.drawable.animal_17;
			break;

		case 18:
			ret = R.drawable.animal_18;
			break;

		case 19:
			ret = R.drawable.animal_19;
			break;

		case 20:
			ret = R.drawable.animal_20;
			break;

		case 21:
			ret = R.drawable.animal_21;
			break;

		case 22:
			ret = R.drawable.animal_22;
			break;

		case 23:
			ret = R.drawable.animal_23;
			break;

		}

		return ret;

	}

	/**
	 * Maps position n to HomeActivity.animalSound n. The result is null for an index outside 0 to
	 * 22, or for a player that onCreate never assigned.
	 */
	private MediaPlayer getSound(int position) {

		MediaPlayer ret = null;

		switch (position) {

		case 0:
			ret = HomeActivity.animalSound0;
			break;

		case 1:
			ret = HomeActivity.animalSound1;
			break;

		case 2:
			ret = HomeActivity.animalSound2;
			break;

		case 3:
			ret = HomeActivity.animalSound3;
			break;

		case 4:
			ret = HomeActivity.animalSound4;
			break;

		case 5:
			ret = HomeActivity.animalSound5;
			break;

		case 6:
			ret = HomeActivity.animalSound6;
			break;

		case 7:
			ret = HomeActivity.animalSound7;
			break;

		case 8:
			ret = HomeActivity.animalSound8;
			break;

		case 9:
			ret = HomeActivity.animalSound9;
			break;

		case 10:
			ret = HomeActivity.animalSound10;
			break;

		case 11:
			ret = HomeActivity.animalSound11;
			break;

		case 12:
			ret = HomeActivity.animalSound12;
			break;

		case 13:
			ret = HomeActivity.animalSound13;
			break;

		case 14:
			ret = HomeActivity.animalSound14;
			break;

		case 15:
			ret = HomeActivity.animalSound15;
			break;

		case 16:
			ret = HomeActivity.animalSound16;
			break;

		case 17:
			ret = HomeActivity.animalSound17;
			break;

		case 18:
			ret = HomeActivity.animalSound18;
			break;

		case 19:
			ret = HomeActivity.animalSound19;
			break;

		case 20:
			ret = HomeActivity.animalSound20;
			break;

		case 21:
			ret = HomeActivity.animalSound21;
			break;

		case 22:
			ret = HomeActivity.animalSound22;
			break;

		}

		return ret;

	}

}
