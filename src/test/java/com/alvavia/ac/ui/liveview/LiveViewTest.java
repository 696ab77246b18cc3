/*
 * Covers live-view settings: which lock flags apply per view type, binary round trips of a map
 * view with a scene, point conversions between screen and earth coordinates, and time-division
 * nodes in the node tree with visitor dispatch.
 */
package com.alvavia.ac.ui.liveview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvavia.ac.model.nodes.Folder;
import com.alvavia.ac.model.nodes.ViewPoint;
import com.alvavia.lib.glwidgets.EarthPoint;
import com.alvavia.lib.glwidgets.Point;
import com.alvavia.lib.glwidgets.treelist.TimeDivNode;
import com.alvavia.lib.tree.Node;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import unnamed.BinaryStream;
import unnamed.NodeVisitor;
import unnamed.TimeFormat;
import unnamed.Vec2;

class LiveViewTest {

	@Test
	void lockFlagsFollowTheViewType() {
		// A new view starts as a diagram with position and angle locked; setMap leaves flags as
		// they are and only chooses which of them the lock checks read, so the map angle flag
		// survives the switch back.
		ViewInfo view = new ViewInfo("site");
		assertTrue(view.isPositionLocked() && view.isAngleLocked());
		view.setMap(true);
		assertFalse(view.isPositionLocked() || view.isAngleLocked());
		view.flags |= ViewInfo.FLAG_LOCK_ANGLE_MAPVIEW;
		assertTrue(view.isAngleLocked());
		view.setMap(false);
		assertEquals(ViewInfo.FLAG_LOCK_POS_DIAGVIEW | ViewInfo.FLAG_LOCK_ANGLE_DIAGVIEW | ViewInfo.FLAG_LOCK_ANGLE_MAPVIEW, view.flags);
		assertFalse(view.isOsmMapType());
	}

	@Test
	void viewWithScenesSurvivesItsBinaryForm() {
		ViewInfo view = new ViewInfo("site");
		view.setMap(true);
		// Only viewpointMap is set, so viewpointDia loads as null.
		view.mapType = ViewInfo.MAP_TYPE_OSM;
		SceneInfo scene = new SceneInfo("floor 1");
		scene.viewpointMap = new ViewPoint();
		scene.viewpointMap.center = new Point(120, -40);
		scene.viewpointMap.zoom = 2.5f;
		scene.viewpointMap.angle = 90;
		view.scenes = new ArrayList<>(List.of(scene));
		ViewInfo loaded = BinaryStream.load(BinaryStream.save(view), new ViewInfo());
		assertTrue(loaded.isMap() && loaded.isOsmMapType());
		SceneInfo s = loaded.scenes.get(0);
		assertEquals("floor 1", s.name);
		assertEquals(new Point(120, -40), s.viewpointMap.center);
		assertEquals(2.5f, s.viewpointMap.zoom);
		assertEquals(90f, s.viewpointMap.angle);
		assertNull(s.viewpointDia);
		// For this map view getSceneObject returns the scene's own sceneObj3D object.
		s.sceneObj3D = "map scene";
		assertSame(s.sceneObj3D, s.getSceneObject(loaded));
	}

	@Test
	void pointsConvertBetweenScreenAndEarth() {
		Point p = new Point(110, 20);
		// divideOffset subtracts the offset then divides: (110 - 10) / 2 = 50 and (20 - 0) / 2 =
		// 10; scaleAndOffset undoes it.
		assertEquals(new Point(50, 10), p.divideOffset(2, 10, 0));
		assertEquals(p, p.divideOffset(2, 10, 0).scaleAndOffset(2, 10, 0));
		// The float constructor truncates 3.9 and 4.2 to 3 and 4.
		assertEquals(new Point(3, 4), new Point(new Vec2(3.9f, 4.2f)));
		// The point (5000000, 2000000) converts to lon 10 and lat 2.
		EarthPoint e = new EarthPoint(new Point(5000000, 2000000));
		assertEquals(10f, e.lon);
		assertEquals(2f, e.lat);
		Vec2 v = e.vectorTo(new EarthPoint(1, 4));
		assertEquals(6f, v.x);
		assertEquals(1f, v.y);
		// The distance from (0, 0) to (3, 4) is 5, as in a 3-4-5 triangle.
		assertEquals(5f, new EarthPoint(0, 0).distanceTo(new EarthPoint(3, 4)));
		Point undefined = new Point();
		undefined.setUndefined();
		// An undefined point converts to the POS_UNDEFINED latitude.
		assertEquals(EarthPoint.POS_UNDEFINED, new EarthPoint(undefined).lat);
		assertEquals(new Point(7, 8), BinaryStream.load(BinaryStream.save(new Point(7, 8)), new Point()));
	}

	@Test
	void timeDivNodesFormATreeAndAreVisited() {
		Folder root = new Folder("history");
		// The arguments are start and length: the hour node covers 3600 to 7200, as its toString
		// shows.
		TimeDivNode day = new TimeDivNode(0, 86400, "day");
		day.setParent(root);
		TimeDivNode hour = new TimeDivNode(3600, 3600, "hour");
		hour.setParent(day);
		day.divChildren = new ArrayList<>(List.of(hour));
		List<String> seen = new ArrayList<>();
		// The visitor overrides only the TimeDivNode overload, so the Folder root adds nothing and
		// each time node adds its name.
		NodeVisitor visitor = new NodeVisitor() {
			@Override
			public void visit(TimeDivNode node) {
				seen.add(node.name);
			}
		};
		for (Node n : List.of(root, day, hour)) {
			n.accept(visitor);
		}
		assertEquals(List.of("day", "hour"), seen);
		assertSame(day, root.getChildren().get(0));
		// day reports div children through divChildren, while hour, whose divChildren is null,
		// reports a count of 0.
		assertTrue(day.hasDivChildren() && !hour.hasChildren());
		assertEquals(0, hour.getDivChildCount());
		assertEquals("TimeDivNode [name=hour, divChildren=null, interval (" + TimeFormat.format(3600) + "-"
				+ TimeFormat.format(7200) + "), loaded=false]", hour.toString());
	}
}
