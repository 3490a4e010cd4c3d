package com.amap.indoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.JsonReader;

import com.jalveno.indoorserver.IndoorMapServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * How the engine reads a building from the indoor-map server and keeps its floors on disk.
 */
@RunWith(RobolectricTestRunner.class)
public class IndoorDataTest {
	static IndoorMapServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system choose a free port; getUrl gives the address actually used.
		server = IndoorMapServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private String engineServer;

	@Before
	public void pointEngineAtServer() {
		// The engine's server setting is saved and restored after each test, so no later test
		// inherits this address.
		engineServer = SdkConfig.getServer();
		SdkConfig.setServer(server.getUrl());
		AssetLoader.setContext(RuntimeEnvironment.getApplication());
	}

	@After
	public void restoreEngineServer() {
		SdkConfig.setServer(engineServer);
	}

	/** Writes down what a parse hands on, and which floors a session shows. */
	static class Recorder implements OnLoadListener, FloorChangeListener {
		final List<String> calls = new ArrayList<String>();

		public void onBuildingLoaded(BuildingRecord b) {
			calls.add(b.id + " v" + b.version + " floors " + b.floorsId + " default " + b.defaultFloor + " at " + point(b));
		}

		public void onDataLoaded(MapDataSet floor, int defaultFloor) {
			calls.add(floor(floor));
		}

		public void onLoadFinished(boolean result) {
			calls.add("finished " + result);
		}

		public void onFloorChanged(boolean success, Integer floor) {
			calls.add("shown " + success + " " + floor);
		}
	}

	private static String point(GeometryBase g) {
		// This is the first coordinate pair in the nested polygon lists, cut to whole units for
		// comparison.
		double[] p = (double[]) ((List) ((List) g.polygons.get(0)).get(0)).get(0);
		return (long) p[0] + "," + (long) p[1];
	}

	/** A floor as the map draws it: shops (id name/type/legend corner), then facilities (id name/icon point). */
	static String floor(MapDataSet floor) {
		StringBuilder s = new StringBuilder(floor.recordId + " " + floor.name + " " + point(floor) + ":");
		for (Object o : floor.pois) {
			PoiInfo shop = (PoiInfo) o;
			s.append(" ").append(shop.recordId).append(" ").append(shop.name).append("/").append(shop.recordType)
					.append("/").append(shop.legendType).append(" ").append(point(shop));
		}
		for (Object o : floor.areas) {
			AreaInfo facility = (AreaInfo) o;
			s.append(" ").append(facility.recordId).append(" ").append(facility.name).append("/")
					.append(facility.recordType).append(" ").append(point(facility));
		}
		return s.toString();
	}

	private static boolean fetch(String poiid, MapDataManager session, OnLoadListener listener) {
		DataLoadTask task = new DataLoadTask(session, poiid, null);
		task.setListener(listener);
		return task.fetchData();
	}

	@Test
	public void parsesTheServersAnswer() throws Exception {
		Recorder recorder = new Recorder();
		assertTrue(fetch("B000A8UIN8", new MapDataManager(recorder), recorder));
		// The five calls are the building, floors -1, 1 and 2 in that order, and finished. Index 2
		// is therefore floor 1.
		assertEquals(5, recorder.calls.size());
		assertEquals("B000A8UIN8 v1 floors -1,1,2 default 1 at 116397000,39908000", recorder.calls.get(0));
		// Outlines are offsets from the building's _xLon/_yLat (in millionths of a degree).
		assertEquals("1 F1 116397040,39908040: 201 优衣库/200/1 116397080,39908620 202 星巴克/200/2 116397600,39908620 "
				+ "203 苹果/200/6 116398120,39908620 204 ZARA/200/1 116398640,39908620 205 周大福/200/1 116397080,39908080 "
				+ "206 屈臣氏/200/5 116397600,39908080 207 中庭/100/7 116398120,39908080 208 服务中心/200/5 116398640,39908080 "
				+ "251 服务台/15 116398360,39908550 252 洗手间/11 116398110,39908550 253 电梯/12 116398620,39908550 "
				+ "254 扶梯/13 116397800,39908550 255 出入口/16 116398200,39908060 256 ATM/14 116399300,39908550",
				recorder.calls.get(2));
		assertEquals("finished true", recorder.calls.get(4));

		// A building the server doesn't know, and an answer whose code is not 1: nothing is handed on.
		recorder.calls.clear();
		assertFalse(fetch("B000UNKNOWN", new MapDataManager(recorder), recorder));
		PoiParser parser = new PoiParser();
		parser.setCallback(recorder);
		String answer = "{\"code\":0,\"result\":\"false\",\"message\":\"no data\",\"data\":{\"building\":{\"id\":\"B1\"},\"Floors\":[]}}";
		// An answer whose code is not 1 makes the parse return 10011 instead of 1, and the
		// callback hears nothing.
		assertEquals(10011, parser.parseFromSource(new JsonReader(new StringReader(answer)), new ResultHolder()));
		assertEquals("[]", recorder.calls.toString());

		// Names it doesn't know before the data are passed over; a floor list with a spaced entry
		// gives no floor ids rather than zeros.
		MapDataManager session = new MapDataManager(null);
		parser.setCallback(session);
		// "medal" is an unknown name and is skipped. "1, 2" holds a space, so the building gets no
		// floor ids.
		answer = "{\"code\":1,\"medal\":\"gold\",\"data\":{\"building\":{\"id\":\"B2\",\"FloorsId\":\"1, 2\"},\"Floors\":[]}}";
		assertEquals(1, parser.parseFromSource(new JsonReader(new StringReader(answer)), new ResultHolder()));
		assertEquals("B2", session.getBuilding().id);
		assertNull(session.getBuildingFloorIds());
	}

	@Test
	public void floorsComeBackFromTheDiskCache() {
		// The session shows the default floor and keeps every floor on disk, as parsed.
		Recorder shown = new Recorder();
		final MapDataManager session = new MapDataManager(shown);
		final List<String> parsed = new ArrayList<String>();
		assertTrue(fetch("B000A8UIN8", session, new OnLoadListener() {
			public void onBuildingLoaded(BuildingRecord b) { session.onBuildingLoaded(b); }
			public void onDataLoaded(MapDataSet floor, int defaultFloor) { parsed.add(floor(floor)); session.onDataLoaded(floor, defaultFloor); }
			public void onLoadFinished(boolean result) { session.onLoadFinished(result); }
		}));
		// Loading shows only the default floor, although all three floors were parsed.
		assertEquals("[shown true 1]", shown.calls.toString());
		assertEquals("[-1, 1, 2]", Arrays.toString(session.getFloorIds()));

		// Switching floors reads them back whole; a floor the building lacks is refused.
		session.selectFloor(2);
		assertEquals(parsed.get(2), floor(session.getFloor()));
		session.selectFloor(-1);
		assertEquals(parsed.get(0), floor(session.getFloor()));
		// Floor 5 is not among -1, 1 and 2, so it is reported as shown false and the current floor
		// stays.
		session.selectFloor(5);
		assertEquals("[shown true 1, shown true 2, shown true -1, shown false 5]", shown.calls.toString());

		// With the server out of reach, a new session shows the default floor from the cache.
		SdkConfig.setServer("http://127.0.0.1:1");
		Recorder offline = new Recorder();
		MapDataManager again = new MapDataManager(offline);
		// The session is its own listener here, with no recorder in between.
		assertTrue(fetch("B000A8UIN8", again, again));
		assertEquals("[shown true 1]", offline.calls.toString());
		assertEquals(parsed.get(1), floor(again.getFloor()));
	}
}
