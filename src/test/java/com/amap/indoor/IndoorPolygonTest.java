package com.amap.indoor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Point-in-polygon hit testing, as a tap on a shop and the map's bounds checks use it.
 */
public class IndoorPolygonTest {

	private static IndoorPolygon polygon(float... xy) {
		PolygonBuilder builder = IndoorPolygon.builder();
		// The coordinates must come in x, y pairs; an odd count would read past the array.
		for (int i = 0; i < xy.length; i += 2) {
			builder.addPoint(new Point2D(xy[i], xy[i + 1]));
		}
		return builder.build();
	}

	/** Which of the points (x, y pairs) the polygon holds, as a string of 1s and 0s. */
	private static String hits(IndoorPolygon polygon, float... xy) {
		StringBuilder hits = new StringBuilder();
		for (int i = 0; i < xy.length; i += 2) {
			hits.append(polygon.contains(new Point2D(xy[i], xy[i + 1])) ? 1 : 0);
		}
		return hits.toString();
	}

	@Test
	public void containsOnlyPointsInsideTheOutline() {
		// A shop: inside, and beyond each side.
		IndoorPolygon shop = polygon(80, 620, 560, 620, 560, 1020, 80, 1020);
		// Each outside point lies 40 or more units beyond one side, so edge points are not tested.
		assertEquals("10000", hits(shop, 300, 800, 40, 800, 600, 800, 300, 600, 300, 1100));

		// Sloped edges: the half of the box below the diagonal only.
		IndoorPolygon triangle = polygon(0, 0, 200, 200, 0, 200);
		assertEquals("1100", hits(triangle, 50, 150, 10, 190, 150, 50, 190, 10));

		// Concave (a U open at the bottom): both arms and the bar, not the notch between the arms.
		IndoorPolygon u = polygon(0, 0, 300, 0, 300, 200, 200, 200, 200, 100, 100, 100, 100, 200, 0, 200);
		// 120,190 falls in the notch (x 100 to 200, y 100 to 200) and is open to the bottom.
		assertEquals("11100", hits(u, 50, 150, 250, 150, 150, 50, 150, 150, 120, 190));

		// Turned 45° as the map shows it at first: a diamond, whose corners of the box lie outside.
		IndoorPolygon diamond = polygon(100, 0, 200, 100, 100, 200, 0, 100);
		// A point is inside when |x-100|+|y-100| ≤ 100: 60,120 gives 60, and box corner 190,190
		// gives 180.
		assertEquals("11000", hits(diamond, 100, 100, 60, 120, 10, 10, 190, 190, 180, 30));
	}
}
