/*
 * Checks what MovieAssetActivity shows for keys in the stub server's catalog: the detail texts,
 * which tabs the TabHost gets, the episode list a series tab opens, and the download button's
 * hand-off to DownloadService. Each test starts the activity through the full Robolectric
 * lifecycle with an asset key and type, then reads views by id. Tabs are read from the TabHost
 * shadow's stored specs, because Robolectric never starts the tab content itself.
 */
package com.allavel.chzyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The asset screens as the app starts them, against the stub server's catalog.
 */
@RunWith(RobolectricTestRunner.class)
public class AssetScreensTest {

	/**
	 * Runs create, start and resume through setup(), so the views are already filled from the
	 * catalog when the test reads them; the extras carry the asset key and type.
	 */
	private MovieAssetActivity start(String key, String type) {
		Intent intent = new Intent().putExtra("assetKey", key).putExtra("assetType", type);
		return Robolectric.buildActivity(MovieAssetActivity.class, intent).setup().get();
	}

	private String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Robolectric's TabHost keeps the specs (it starts no tab content): the tab of that tag, or null. */
	private TabHost.TabSpec tab(Activity activity, String tag) {
		return shadowOf((TabHost) activity.findViewById(R.id.tabhost)).getSpecByTag(tag);
	}

	/**
	 * Works only for tabs whose indicator was set as a view, and it casts that view to TextView.
	 */
	private String label(TabHost.TabSpec tab) {
		return ((TextView) shadowOf(tab).getIndicatorAsView()).getText().toString();
	}

	@Test
	public void filmShowsItsDetailsInTheOnlyTab() {
		MovieAssetActivity activity = start("film1", "10");

		assertEquals("Sample Film", text(activity, R.id.assetName));
		assertEquals("导演：Li Ming", text(activity, R.id.assetDirector));
		assertEquals("主演：Wang Fang", text(activity, R.id.assetActor));
		assertEquals("年份：2009", text(activity, R.id.assetYear));
		assertEquals("类型：Drama", text(activity, R.id.assetCategory));
		assertEquals("A short film about a long road.", text(activity, R.id.assetIntroduction));
		assertEquals("详情", label(tab(activity, "tab1")));
		// type "10": no episodes tab
		assertNull(tab(activity, "episodesTab"));
	}

	@Test
	public void downloadButtonStartsTheFilmInDownloadService() {
		MovieAssetActivity activity = start("film1", "10");
		// Registers the service's binder for its component name, so the activity's bindService
		// call gets this service, and the download lands in a service the test can inspect.
		DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
		shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(activity, DownloadService.class), service.onBind(null));

		activity.findViewById(R.id.downloadnowbutton).performClick();
		// Drains the main looper so the work posted by the click and the bind callback runs before
		// the assertions.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, service.getAllDownloadTasks().size());
		assertEquals("Sample Film", service.getAllDownloadTasks().get(0).getVideoName());
		// Stops the loader threads this download started so they do not run on into later tests.
		service.stopAllActiveTasks();
	}

	@Test
	public void seriesEpisodesTabListsItsEpisodes() {
		MovieAssetActivity activity = start("series1", "11");

		TabHost.TabSpec episodesTab = tab(activity, "episodesTab");
		assertEquals("剧集", label(episodesTab));
		assertEquals("详情", label(tab(activity, "tab1")));
		// the list the tab hosts, started with the tab's intent
		Activity episodes = Robolectric.buildActivity(AssetListActivity.class, shadowOf(episodesTab).getContentAsIntent()).setup().get();
		ListView list = (ListView) episodes.findViewById(R.id.assetList);
		List<Object> names = new ArrayList<Object>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(list.getAdapter().getItem(i));
		}
		// onlyepisodes: the series' own entry (index 0) is left out
		assertEquals(Arrays.asList("Sample Series 第1集", "Sample Series 第2集"), names);
	}

	@Test
	public void episodeNameCarriesItsIndexAndHasNoEpisodesTab() {
		// With a key of the form series key plus a dash and a number, the activity shows that
		// episode's own name, so it gets no tab of its own.
		MovieAssetActivity activity = start("series1-2", "11");

		assertEquals("Sample Series 第2集", text(activity, R.id.assetName));
		assertNull(tab(activity, "episodesTab"));
	}

	@Test
	public void unknownKeyKeepsOnlyTheHead() {
		MovieAssetActivity activity = start("nosuchkey", "10");

		assertNull(activity.getAsset());
		// Without an asset, the tab host is never put into the layout; only the head views are
		// there, and the name stays empty.
		assertNull(activity.findViewById(R.id.tabhost));
		assertEquals("", text(activity, R.id.assetName));
	}
}
