/*
 * Configures the start screen with its layout, the grid container, the splash image, the ad unit
 * string, and the favourites and list screens it opens.
 */
package com.misatix.horoscop;

import com.solmevex.lib.Api;
import com.solmevex.lib.ParentMainActivity;

public class MainActivity extends ParentMainActivity {

	@Override
	protected int getMainLayoutRes() {
		return R.layout.activity_main;
	}

	@Override
	protected int getMenuContId() {
		return R.id.list;
	}

	/**
	 * Order matters here: grid position i shows icons/(i+1).png and opens the list for element i,
	 * so these twelve entries must line up with the twelve icon assets.
	 */
	@Override
	protected Api.Groups[] getGroups() {
		return new Api.Groups[] { Api.Groups.Aries, Api.Groups.Taurus, Api.Groups.Gemini, Api.Groups.Cancer, Api.Groups.Leo, Api.Groups.Virgo, Api.Groups.Libra, 
					   Api.Groups.Scorpio, Api.Groups.Sagittarius, Api.Groups.Capricorn, Api.Groups.Aquarius, Api.Groups.Pisces};
	}

	@Override
	protected Class<?> getFavoritesActivityClass() {
		return FavoritesActivity.class;
	}

	@Override
	protected int getAdmobId() {
		return R.string.admob_id;
	}

	@Override
	protected int getStartImageId() {
		return R.id.start_img;
	}

	@Override
	protected Class<?> getListActivityClass() {
		return ListActivity.class;
	}
}
