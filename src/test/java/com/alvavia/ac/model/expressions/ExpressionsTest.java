/*
 * Tests the device condition expressions on a small topology built in an AirServer: property
 * comparisons, status changes, time intervals, topology relation, group membership and parent
 * checks, and and/or/parens trees of them. setUp places a non-station device ap with a station cpe
 * under it and an unrelated device beside them, gives ap statistics and a netMode text property,
 * and adds a group listing cpe. Conditions that look up server state are prepared against the
 * server before evaluate is called.
 */
package com.alvavia.ac.model.expressions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Properties;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.DevicesGroup;
import com.alvavia.ac.ui.expressions.HasParentExpression;
import com.alvavia.lib.expressions.AndExpression;
import com.alvavia.lib.expressions.BinaryExpression;
import com.alvavia.lib.expressions.Expression;
import com.alvavia.lib.expressions.OrExpression;
import com.alvavia.lib.expressions.ParensExpression;
import com.alvavia.lib.tree.Node;
import com.google.gson.Gson;

import unnamed.AirServer;
import unnamed.BinaryStream;
import unnamed.ExpressionUtils;
import unnamed.Property;
import unnamed.StatProperty;
import unnamed.TimeFormat;

class ExpressionsTest {
	private AirServer server;
	private Device ap, cpe, other;
	private DevicesGroup group;

	@BeforeEach
	void setUp() {
		server = new AirServer(new Properties());
		server.initDefaults();
		ap = device("ap-north", false, server.getTopologyRoot());
		cpe = device("cpe-south", true, ap);
		other = device("other-south", false, server.getTopologyRoot());
		// These values feed the signalStrength and freeMemory conditions below; netMode is set
		// only on ap, so cpe has none.
		ap.allProps.put(StatProperty.SIGNAL_STRENGTH.key(), StatProperty.SIGNAL_STRENGTH.newValue(-52));
		ap.allProps.put(StatProperty.FREE_MEMORY.key(), StatProperty.FREE_MEMORY.newValue(120000));
		ap.allProps.put("netMode", new Property("Bridge"));
		group = new DevicesGroup();
		// The membership test later switches this to 1, after which cpe no longer matches.
		group.inclusionType = 2;
		group.devIdsList.add(cpe.id);
		server.addNode(group, server.getRootNode());
	}

	private Device device(String name, boolean station, Node parent) {
		Device d = new Device();
		d.name = name;
		d.stationMode = station;
		d.adopted = true;
		server.addNode(d, parent);
		return d;
	}

	/**
	 * Builds a property condition, prepares it against the server and evaluates it for one device;
	 * errors from either step reach the caller.
	 */
	private boolean test(String prop, String op, String value, Device d) {
		Expression e = new NodePropValueExpression(prop, op, value);
		e.prepare(server);
		return e.evaluate(d);
	}

	@Test
	void propertyConditionsMatchByOperationOnNumbersAndText() {
		// = on text ignores case, an id value with a leading space still matches, and a property
		// the device lacks gives false.
		assertTrue(test("name", "=", "AP-North", ap));
		assertFalse(test("name", "=", "ap", ap));
		assertTrue(test("id", "=", " " + ap.id, ap));
		assertFalse(test("id", "=", "" + cpe.id, ap));
		assertTrue(test("freeMemory~current", "=", "120000", ap));
		assertTrue(test("netMode", "=", "bridge", ap));
		assertFalse(test("netMode", "=", "bridge", cpe));

		// != is the negation of the same case-insensitive match, and booleans compare by their
		// text form.
		assertFalse(test("name", "!=", "AP-NORTH", ap));
		assertTrue(test("name", "!=", "ap", ap));
		assertTrue(test("id", "!=", "" + cpe.id, ap));
		assertFalse(test("stationMode", "!=", "true", cpe));
		assertTrue(test("stationMode", "!=", "true", ap));

		// > compares numbers numerically, so -52 > -60 holds but -52 > -52 does not; on text it
		// orders strings, putting ap-north above AP and below cpe.
		assertTrue(test("signalStrength@default~current", ">", "-60", ap));
		assertFalse(test("signalStrength@default~current", ">", "-52", ap));
		assertTrue(test("name", ">", "AP", ap));
		assertFalse(test("name", ">", "cpe", ap));

		// ends with is case-sensitive, unlike =.
		assertTrue(test("name", "ends with", "-south", cpe));
		assertFalse(test("name", "ends with", "-SOUTH", cpe));
	}

	@Test
	void unknownFieldsAndUnsupportedOperationsAreRefused() {
		// An unknown field and an operation the field's type lacks fail with messages naming the
		// field or type and the full expression text; a non-numeric value for a numeric field
		// fails with NumberFormatException.
		RuntimeException x = assertThrows(RuntimeException.class, () -> test("color@default", "=", "red", ap));
		assertEquals("field not found with name color in property expression color@default", x.getMessage());
		x = assertThrows(RuntimeException.class, () -> test("id", "ends with", "5", ap));
		assertEquals("operation ends with is not supported for Integer in property expression id", x.getMessage());
		assertThrows(NumberFormatException.class, () -> test("id", ">", "five", ap));
	}

	@Test
	void statusTimeTopologyAndGroupConditions() {
		// The default expression matches ap after online then offline but not cpe, which was only
		// set offline; a target of online rejects ap, -1 matches it again, and an unadopted device
		// does not match.
		StatusChangeExpression offline = new StatusChangeExpression();
		ap.setStatus(Device.STATUS_ONLINE);
		ap.setStatus(Device.STATUS_OFFLINE);
		cpe.setStatus(Device.STATUS_OFFLINE);
		assertTrue(offline.evaluate(ap));
		assertFalse(offline.evaluate(cpe));
		offline.to = Device.STATUS_ONLINE;
		assertFalse(offline.evaluate(ap));
		offline.to = -1;
		assertTrue(offline.evaluate(ap));
		ap.adopted = false;
		assertFalse(offline.evaluate(ap));

		// The interval matches only while now lies inside it, and a reversed one around now
		// matches nothing.
		int now = TimeFormat.currentTime;
		assertTrue(new TimeIntervalExpression(now, now + 60).evaluate(ap));
		assertFalse(new TimeIntervalExpression(now + 3600, now + 7200).evaluate(ap));
		assertFalse(new TimeIntervalExpression(now + 60, now - 60).evaluate(ap));

		// The relation matches ap itself and its descendant cpe, but not other, which hangs from
		// the same root.
		TopologyRelationExpression underAp = new TopologyRelationExpression(ap);
		underAp.prepare(server);
		assertTrue(underAp.evaluate(cpe));
		assertTrue(underAp.evaluate(ap));
		assertFalse(underAp.evaluate(other));

		GroupMembershipExpression inGroup = new GroupMembershipExpression(group);
		inGroup.prepare(server);
		assertTrue(inGroup.evaluate(cpe));
		assertFalse(inGroup.evaluate(ap));
		group.inclusionType = 1;
		assertFalse(inGroup.evaluate(cpe));

		// leaf sits two levels below ap: with directChildOnly it fails and without it passes,
		// while ap itself and other fail both ways; the condition is built from JSON holding only
		// the parent id and the flag.
		Device leaf = device("leaf", true, cpe);
		for (boolean direct : new boolean[] { true, false }) {
			HasParentExpression hasAp = new Gson().fromJson("{\"parentDeviceId\":" + ap.id + ",\"directChildOnly\":" + direct + "}", HasParentExpression.class);
			assertEquals(List.of(false, true, !direct, false), Stream.of(ap, cpe, leaf, other).map(hasAp::evaluate).toList());
		}
	}

	/**
	 * Sets both operands on the binary node and returns it, so trees can be written inline.
	 */
	private static Expression join(BinaryExpression op, Expression lhs, Expression rhs) {
		op.lhs = lhs;
		op.rhs = rhs;
		return op;
	}

	@Test
	void treesCopiedAndLoadedEvaluateTheSame() {
		ParensExpression parens = new ParensExpression();
		parens.enclosedExpression = join(new OrExpression(), new NodePropValueExpression("name", "ends with", "-south"),
				new GroupMembershipExpression(group));
		Expression tree = join(new AndExpression(), parens,
				join(new OrExpression(), new TopologyRelationExpression(ap), new HasParentExpression()));
		// With ap added to the group the bracket is true for ap and cpe, and for other through its
		// -south name; other then fails the right side, neither under ap nor matched by a default
		// HasParentExpression, so each tree yields true, true, false.
		group.devIdsList.add(ap.id);

		// The copy must hold a distinct bracket object, and the copy and the binary round trip
		// must each evaluate like the tree once prepared.
		Expression copy = ExpressionUtils.copy(tree);
		Expression loaded = BinaryStream.load(BinaryStream.save(tree), new AndExpression());
		assertNotSame(parens, ((AndExpression) copy).lhs);
		for (Expression e : List.of(tree, copy, loaded)) {
			e.prepare(server);
			assertEquals(List.of(true, true, false), Stream.of(ap, cpe, other).map(e::evaluate).toList());
		}
	}
}
