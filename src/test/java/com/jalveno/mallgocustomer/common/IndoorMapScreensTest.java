package com.jalveno.mallgocustomer.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.indoormaps.AMapIndoor;
import com.amap.api.indoormaps.AMapIndoorView;
import com.amap.api.indoormaps.model.AMapIndoorCameraPosition;
import com.amap.api.indoormaps.model.AMapIndoorLatLng;
import com.amap.api.indoormaps.model.OverLayer;
import com.amap.indoor.AuthManager;
import com.amap.indoor.MapView2;
import com.amap.indoor.SdkConfig;
import com.jalveno.indoorserver.IndoorMapServer;
import com.jalveno.mallgocustomer.BackendTestCase;
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.detail.MGMMallDetailActivity;
import com.jalveno.mallgocustomer.universialimageloader.Universial;
import com.jalveno.mallgocustomer.view.ExtendedViewPager;
import com.jalveno.mallgocustomer.view.HorizontalListView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The indoor maps as a mall's page opens them, against the backend and the indoor-map server.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class IndoorMapScreensTest extends BackendTestCase {
	/**
	 * The qualifiers give 360×640 dp at xhdpi (×2), that is 720×1280 pixels. The pixel positions
	 * and drag distances below rely on this.
	 */
	static IndoorMapServer indoor;

	@BeforeClass
	public static void startIndoor() throws Exception {
		// One indoor-map server for the whole class; port 0 is passed instead of a fixed port.
		indoor = IndoorMapServer.start(0);
	}

	@AfterClass
	public static void stopIndoor() {
		indoor.stop();
	}

	private String engineServer;

	@Before
	public void pointEngineAtIndoor() {
		// SdkConfig's server is static, so it is saved here and restored after each test.
		engineServer = SdkConfig.getServer();
		SdkConfig.setServer(indoor.getUrl());
	}

	@After
	public void restoreEngineServer() {
		SdkConfig.setServer(engineServer);
	}

	/** Opens the mall's page, taps its indoor-map row and starts the screen that it asks for. */
	private <T extends Activity> T openFromMall(int mallId, Class<T> screen) {
		final MGMMallDetailActivity mall = Robolectric.buildActivity(MGMMallDetailActivity.class,
				new Intent().putExtra("mallId", mallId)).setup().get();
		waitFor("the mall's page", () -> mall.findViewById(R.id.scrollview_mall_info_content_outside).getVisibility() == View.VISIBLE);
		mall.findViewById(R.id.layout_indoor_map_outside).performClick();
		Intent intent = shadowOf(mall).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// The intent the mall page started is used as it is.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static MapView2 loadedMap(Activity screen) {
		// Children of the indoor view by index: 0 map, 1 compass, 3 scale bar, 4 zoom buttons, 5
		// floor list. The floor list shows once the map has loaded.
		final ViewGroup controls = (ViewGroup) ((AMapIndoorView) screen.findViewById(R.id.indoorView)).getChildAt(0);
		waitFor("the map to load", () -> controls.getChildAt(5).getVisibility() == View.VISIBLE);
		return (MapView2) controls.getChildAt(0);
	}

	private static int count(String text, String regex) {
		int n = 0;
		for (Matcher m = Pattern.compile(regex).matcher(text); m.find(); n++);
		return n;
	}

	/** What drawing the map as the screen shows it puts on a bitmap. */
	private static String description(View map) {
		Bitmap bitmap = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
		map.draw(new Canvas(bitmap));
		return shadowOf(bitmap).getDescription();
	}

	/** Where the map draws its marker, the last bitmap that it draws. */
	private static int[] markerAt(View map) {
		// The greedy (?s).* makes the match land on the last "Bitmap at" of the description.
		Matcher at = Pattern.compile("(?s).*Bitmap at \\((\\d+),(\\d+)\\)").matcher(description(map));
		assertTrue(at.lookingAt());
		return new int[] { Integer.parseInt(at.group(1)), Integer.parseInt(at.group(2)) };
	}

	/** Draws the map as the screen shows it: shapes (each filled and outlined), name labels, facility icons. */
	private static String drawn(View map) {
		String d = description(map);
		// Each shape is drawn twice (fill and outline), hence the halving. Labels are sized
		// bitmaps; icons are drawn through a matrix.
		return count(d, "Path \\[") / 2 + " shapes, " + count(d, "Bitmap \\(\\d+ x \\d+\\) at") + " labels, "
				+ count(d, "using matrix") + " icons";
	}

	private static void touch(View view, int action) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are the same; (5,5) lies inside the button.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, 5, 0));
	}

	@Test
	public void vectorMapLoadsSwitchesFloorsZoomsAndTurnsNorth() {
		MGMNewIndoorMapActivity screen = openFromMall(1, MGMNewIndoorMapActivity.class);
		MapView2 map = loadedMap(screen);
		ViewGroup controls = (ViewGroup) map.getParent();

		// The default floor L1: building, floor and 8 shops, named but for the atrium; onMapLoaded
		// turned it to 45°. Facilities show from scale 1 on.
		assertEquals(1, map.getFloor());
		assertEquals("10 shapes, 7 labels, 0 icons", drawn(map));
		assertEquals(45f, map.getMapRotation(), 0.01f);

		// The camera and the middle of the screen are on the floor's centre (in millionths of a
		// degree); the camera comes back whole from a parcel.
		AMapIndoorCameraPosition camera = screen.indoorview.getAmap().getCameraPosition();
		AMapIndoorLatLng middle = screen.indoorview.getAmap().getAmapIndoorProjection()
				.fromScreenLocation(new Point(map.getWidth() / 2, map.getHeight() / 2));
		// Rounded to whole millionths of a degree, the camera's centre and the screen's middle
		// must print the same.
		assertEquals("39908550,116398200 39908550,116398200", String.format("%.0f,%.0f %.0f,%.0f",
				camera.getCenterLatLng().getLatitude(), camera.getCenterLatLng().getLongitude(), middle.getLatitude(), middle.getLongitude()));
		Parcel parcel = Parcel.obtain();
		parcel.writeParcelable(camera, 0);
		parcel.setDataPosition(0);
		AMapIndoorCameraPosition back = parcel.readParcelable(AMapIndoorCameraPosition.class.getClassLoader());
		assertEquals(45f, back.getCurrentMatrixAngle(), 0.01f);
		// A set size of 1 means both centres are equal and hash alike.
		assertEquals(1, new HashSet<Object>(Arrays.asList(camera.getCenterLatLng(), back.getCenterLatLng())).size());

		ListView floors = (ListView) ((ViewGroup) controls.getChildAt(5)).getChildAt(1);
		String[] names = new String[floors.getChildCount()];
		for (int i = 0; i < names.length; i++) {
			names[i] = ((TextView) floors.getChildAt(i)).getText().toString();
		}
		assertEquals("[B1, L1, L2]", Arrays.toString(names));

		// Zooming in: fewer metres per pixel, as the scale bar tells, and the facilities show.
		float before = screen.indoorview.getAmap().getScalePerPixel();
		View zoomIn = ((ViewGroup) controls.getChildAt(4)).getChildAt(0);
		touch(zoomIn, MotionEvent.ACTION_DOWN);
		touch(zoomIn, MotionEvent.ACTION_UP);
		float after = screen.indoorview.getAmap().getScalePerPixel();
		// One zoom step divides metres per pixel by 1.25, e.g. 0.5 becomes 0.4.
		assertEquals(before / 1.25f, after, 0.0001f);
		assertEquals("10 shapes, 7 labels, 6 icons", drawn(map));
		View scaleBar = controls.getChildAt(3);
		Canvas canvas = new Canvas(Bitmap.createBitmap(scaleBar.getWidth(), scaleBar.getHeight(), Bitmap.Config.ARGB_8888));
		scaleBar.draw(canvas);
		// With after = 0.4, the bar reads 40 × 2 × 0.4 = "32.00米".
		assertEquals(String.format("%.2f米", 40 * 2 * after), shadowOf(canvas).getDrawnTextEvent(0).text);

		// L2 comes back from the disk cache, where the load left every floor.
		String[] cached = new File(app.getCacheDir(), "autonavi/indoor/public/cache/B000A8UIN8,1").list();
		Arrays.sort(cached);
		assertEquals("[-1, 1, 2, building]", Arrays.toString(cached));
		floors.performItemClick(floors.getChildAt(2), 2, 2);
		// Gives the floor switch time to finish before the map is drawn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(2, map.getFloor());
		assertEquals("8 shapes, 6 labels, 3 icons", drawn(map));

		// A marker set at a point of the screen is drawn there (within a pixel), and where it is set next.
		OverLayer marker = new OverLayer(screen.indoorview.getAmap());
		map.addLayer(marker);
		marker.setPixel(new float[] { 100, 200 });
		int[] at = markerAt(map);
		assertEquals(100, at[0], 1);
		assertEquals(200, at[1], 1);
		marker.setPixel(new float[] { 300, 400 });
		at = markerAt(map);
		assertEquals(300, at[0], 1);
		assertEquals(400, at[1], 1);

		// The compass turns the map back north, one step per frame.
		controls.getChildAt(1).performClick();
		// The map has to reach 0° within 60 drawn frames.
		for (int i = 0; i < 60; i++) {
			drawn(map);
		}
		assertEquals(0f, map.getMapRotation(), 0.01f);
	}

	@Test
	public void mapLoadsAgainWhenShownAgainOrAskedForAnotherBuilding() {
		MGMNewIndoorMapActivity screen = openFromMall(1, MGMNewIndoorMapActivity.class);
		final MapView2 map = loadedMap(screen);

		// Hidden and shown again, the map loads its building once more.
		map.setVisibility(View.GONE);
		map.setVisibility(View.VISIBLE);
		waitFor("the map to come back", () -> "10 shapes, 7 labels, 0 icons".equals(drawn(map)));

		// Another building takes the place of the one shown: one the server doesn't know leaves
		// the map empty, and the first one loads again.
		final List<Boolean> loads = new ArrayList<Boolean>();
		AMapIndoor amap = screen.indoorview.getAmap();
		amap.setOnMapLoadedListener((isLoaded, building) -> loads.add(isLoaded));
		// The unknown building reports a failed load and leaves nothing drawn.
		amap.loading("B000UNKNOWN");
		waitFor("the unknown building", () -> loads.size() == 1);
		assertEquals("0 shapes, 0 labels, 0 icons", drawn(map));
		amap.loading("B000A8UIN8");
		waitFor("the building again", () -> loads.size() == 2);
		assertEquals("[false, true]", loads.toString());
		assertEquals(1, map.getFloor());
	}

	@Test
	public void licenceRefusalShowsAsToastAndMapStillLoads() {
		MGMNewIndoorMapActivity screen = Robolectric.buildActivity(MGMNewIndoorMapActivity.class,
				new Intent(app, MGMNewIndoorMapActivity.class).putExtra("poiid", "B000A8UIN8")).setup().get();
		waitFor("the refusal", () -> ShadowToast.shownToastCount() > 0);
		assertEquals(1, loadedMap(screen).getFloor());
		// The refusal is toasted exactly once, with the licence manager's own non-empty message.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(AuthManager.message, ShadowToast.getTextOfLatestToast());
		assertTrue(AuthManager.message.length() > 0);
	}

	/** The floors' names in the strip, the pink one marked; and the floor-plan image of the pager's page. */
	private static String shown(HorizontalListView strip, ExtendedViewPager pager) {
		int pink = strip.getResources().getColor(R.color.pink);
		StringBuilder floors = new StringBuilder();
		for (int i = 0; i < strip.getChildCount(); i++) {
			TextView name = (TextView) strip.getChildAt(i).findViewById(R.id.textview_floor_number);
			floors.append(name.getCurrentTextColor() == pink ? "*" : "").append(name.getText()).append(",");
		}
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The shown page is the child whose left edge equals currentItem × pager width. The
			// size suffix "_WxH" is cut from its URL.
			if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				floors.append(Universial.getLoader(pager.getContext()).getLoadingUriForView((ImageView) pager.getChildAt(i)).replaceAll("_\\d+x\\d+$", ""));
			}
		}
		return floors.toString();
	}

	@Test
	public void floorPlansFollowTheStripAndThePager() {
		MGMIndoorMapActivity screen = openFromMall(2, MGMIndoorMapActivity.class);
		final HorizontalListView strip = (HorizontalListView) screen.findViewById(R.id.horizontial_listview);
		final ExtendedViewPager pager = (ExtendedViewPager) screen.findViewById(R.id.view_pager);
		// Seven cells: the three floors with two blank cells on each side, so any floor can reach
		// the middle.
		waitFor("the floor plans", () -> strip.getChildCount() == 7);
		assertEquals(3, pager.getAdapter().getCount());
		String image = "http://static.storefront.example/images/floor_";
		assertEquals(",,*B1,1F,2F,,," + image + "gray.png", shown(strip, pager));

		// Dragging the strip one cell (a fifth of the width) to the left chooses 1F.
		long t = SystemClock.uptimeMillis();
		// Moving from x = 400 to 256 drags the strip 144 px, one fifth of 720 px, so the strip
		// moves one cell.
		strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 20, 0));
		strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 256, 20, 0));
		strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 256, 20, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(1, pager.getCurrentItem());
		assertEquals(",,B1,*1F,2F,,," + image + "beige.png", shown(strip, pager));

		// Turning the pager to 2F marks it in the strip.
		pager.setCurrentItem(2, true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(",,B1,1F,*2F,,," + image + "gray.png", shown(strip, pager));

		// A mall the backend doesn't know: the load-failure toast, and the screen closes.
		final MGMIndoorMapActivity unknown = Robolectric.buildActivity(MGMIndoorMapActivity.class,
				new Intent(app, MGMIndoorMapActivity.class).putExtra("mall_name", "?").putExtra("mall_id", 99)).setup().get();
		waitFor("the screen to close", () -> unknown.isFinishing());
		assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
	}
}
