/*
 * Drives an ExpressionEditor and a FileUploadProgressDialog inside a UIWindow with synthetic
 * pointer and key events. It checks the outcome by flattening the editor's node row and its built
 * Expression to text. The editor helper places GlWidgetsExample.sample() on an 800x600 root.
 * Clicks validate layout first so that widget bounds are current, and keys go to whichever widget
 * holds focus. A Recorder painter turns painting into a comparable string, and two tests cover
 * timing through the hoover thread and ThrottledRunnable.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvavia.ac.ui.dialogs.FileUploadProgressDialog;
import com.alvavia.ac.ui.dialogs.FileUploadProgressDialog.UploadItem;
import com.alvavia.example.GlWidgetsExample;
import com.alvavia.lib.expressions.AndExpression;
import com.alvavia.lib.expressions.BinaryExpression;
import com.alvavia.lib.expressions.Expression;
import com.alvavia.lib.expressions.ParensExpression;
import com.alvavia.lib.expressions.PropValueExpression;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import org.junit.jupiter.api.Test;

class GlWidgetsTest {

	@Test
	void editorLaysOutTheSampleAndEditsItByClicksAndKeys() {
		UIWindow w = new UIWindow();
		ExpressionEditor e = editor(w, false);
		// Key code 39 leaves the selection on node 2, the opening parenthesis of the row a=5 AND (
		// b>2 OR c=x ).
		key(w, 10, 39, '\0');
		assertSame(e.nodes.get(2), e.getSelected());
		assertEquals("a=5 AND ( b>2 OR c=x )", row(e));
		assertEquals("a=5 AND (b>2 OR c=x)", show(e.buildExpression()));
		// Each node starts to the right of the previous node's right edge, so the row never
		// overlaps.
		for (int i = 1; i < e.nodes.size(); i++) {
			assertTrue(e.nodes.get(i).bounds.x > e.nodes.get(i - 1).bounds.getMaxX());
		}
		click(w, e.nodes.get(3));
		// Clicking node 3 (b>2) selects it. The OR button then inserts OR a=5 after it and selects
		// the new condition at index 5.
		click(w, find(w.root, x -> x instanceof Button && ((Button) x).text.equals("OR")));
		assertEquals("a=5 AND ( b>2 OR a=5 OR c=x )", row(e));
		assertSame(e.nodes.get(5), e.getSelected());
		key(w, 10, 37, '\0');
		assertSame(e.nodes.get(3), e.getSelected());
		// Key code 127 on b>2 removes that condition together with the OR that followed it.
		key(w, 10, 127, '\0');
		assertEquals("a=5 AND ( a=5 OR c=x )", row(e));
		assertEquals("a=5 AND (a=5 OR c=x)", show(e.buildExpression()));
	}

	@Test
	void parensAndDeletionKeepTheRowWellFormed() {
		UIWindow w = new UIWindow();
		ExpressionEditor e = editor(w, false);
		e.nodes.get(0).select();
		e.addParens();
		assertEquals("( a=5 ) AND ( b>2 OR c=x )", row(e));
		e.nodes.get(4).select();
		// Deleting node 4, the opening parenthesis, removes both parentheses of that pair but
		// keeps their contents.
		e.deleteSelected();
		assertEquals("( a=5 ) AND b>2 OR c=x", row(e));
		e.nodes.get(6).select();
		// The backspace event with c=x selected removes the condition before it, b>2, and its OR,
		// while c=x stays.
		key(w, 10, 8, '\b');
		assertEquals("( a=5 ) AND c=x", row(e));
		e.nodes.get(4).select();
		e.deleteSelected();
		assertEquals("( a=5 )", row(e));
		// Another delete without a new selection removes the parentheses around the only condition
		// left.
		e.deleteSelected();
		assertEquals("a=5", row(e));
		// The last condition survives a delete, so the built expression is still a=5.
		e.deleteSelected();
		assertEquals("a=5", show(e.buildExpression()));
	}

	@Test
	void conditionFieldsEditPropertyOperationAndValue() {
		UIWindow w = new UIWindow();
		ExpressionEditor e = editor(w, false);
		ConditionNode c = (ConditionNode) e.nodes.get(5);
		click(w, c);
		// Field 2 holds the value. Backspace empties it, and an empty value makes allValid false
		// until yz is typed.
		click(w, c.fields[2]);
		key(w, 10, 8, '\b');
		assertFalse(e.allValid());
		type(w, "yz");
		click(w, c.fields[1]);
		// In field 1, the backspace replaces = with !=. Clicking node 0 afterwards brings the
		// edits into the label and the built expression.
		type(w, "\b!=");
		click(w, e.nodes.get(0));
		// The label spaces the parts as c != yz, while the built expression shows c!=yz.
		assertEquals("c != yz", ((Label) c.children.get(0)).text);
		assertTrue(e.allValid());
		assertEquals("a=5 AND (b>2 OR c!=yz)", show(e.buildExpression()));
	}

	@Test
	void readOnlyEditorHasNoToolbarAndIgnoresClicks() {
		UIWindow w = new UIWindow();
		ExpressionEditor e = editor(w, true);
		assertNull(find(w.root, x -> x instanceof Button));
		click(w, e.nodes.get(3));
		assertFalse(e.nodes.get(3).selected);
	}

	@Test
	void uploadDialogColoursRowsAndClosesOnlyWhenEnabled() {
		UIWindow w = new UIWindow();
		w.root.setBounds(0, 0, 800, 600);
		FileUploadProgressDialog d = new FileUploadProgressDialog();
		for (int i = 0; i < 3; i++) {
			// Sizes are i + 1, so f0..f2 get 1..3.
			d.uploadItems.add(new UploadItem(d, "f" + i, i + 1));
		}
		d.setItemStatus(d.uploadItems.get(0), UploadItem.STATUS_UPLOAD_SUCCESSFUL, "Done");
		assertTrue(FileUploadProgressDialog.getHasPendingUploads(d));
		d.setItemStatus(d.uploadItems.get(1), UploadItem.STATUS_UPLOAD_FAILED, "Broken");
		d.setItemStatus(d.uploadItems.get(2), UploadItem.STATUS_UPLOADING, "Sending");
		// After one success, two items still had their first status and uploads were pending. Once
		// the others are failed and uploading, none count as pending.
		assertFalse(FileUploadProgressDialog.getHasPendingUploads(d));
		d.show(w);
		Recorder p = new Recorder();
		((Widget) d).children.get(0).paint(p);
		// ffffff is the first fill logged. Each row then logs its fill colour before its size,
		// name and message: e5fcea for the successful row and fce5e5 for the failed one. The
		// uploading row logs no fill.
		assertEquals("ffffff,e5fcea,1,e5fcea,f0,e5fcea,Done,fce5e5,2,fce5e5,f1,fce5e5,Broken,3,f2,Sending", String.join(",", p.log));
		click(w, d.cancelButton);
		// Cancel leaves the dialog open until closing is enabled.
		assertSame(d, w.dialog);
		FileUploadProgressDialog.setCloseEnabled(d, true);
		click(w, d.cancelButton);
		assertNull(w.dialog);
	}

	@Test
	void restingPointerShowsTheTooltipThroughTheHooverThread() throws Exception {
		UIWindow w = new UIWindow();
		editor(w, false);
		w.root.validate();
		Widget left = find(w.root, x -> "Left".equals(x.tooltip));
		w.mousePosition.setLocation(left.bounds.getCenterX(), left.bounds.getCenterY());
		// The interrupt wakes the hoover thread at once. The loop then polls up to 100 times, 5
		// seconds in all, letting queued event-thread work finish before each check.
		w.hooverThread.interrupt();
		for (int i = 0; i < 100 && w.tooltip == null; i++) {
			Thread.sleep(50);
			EventQueue.invokeAndWait(() -> {
			});
		}
		assertEquals("Left", w.tooltip);
	}

	@Test
	void refreshIsThrottledButTasksAlwaysRun() {
		AtomicInteger refreshes = new AtomicInteger();
		UIWindow w = new UIWindow() {
			@Override
			public void refresh() {
				refreshes.incrementAndGet();
			}
		};
		AtomicInteger runs = new AtomicInteger();
		ThrottledRunnable task = new ThrottledRunnable(w, runs::incrementAndGet, true);
		// Both calls run the task, but the second falls inside the throttle window and skips the
		// refresh. Moving nextRefreshTime into the past lets the third call refresh again.
		task.run();
		task.run();
		assertEquals(2, runs.get());
		assertEquals(1, refreshes.get());
		w.nextRefreshTime = System.currentTimeMillis() - 1;
		task.run();
		assertEquals(2, refreshes.get());
	}

	/** Records what a widget paints instead of drawing it. */
	static class Recorder extends Painter {
		final List<String> log = new ArrayList<>();
		private Color color;

		@Override
		public void setColor(Color color) {
			this.color = color;
		}

		@Override
		public void fillRect(Rectangle r) {
			// Alpha is masked off, so the log holds six hex digits such as ffffff for white.
			// Rectangles and lines log nothing, which leaves only fills and text in the log.
			log.add(Integer.toHexString(color.getRGB() & 0xffffff));
		}

		@Override
		public void drawText(String s, int x, int y) {
			log.add(s);
		}

		@Override
		public void drawRect(Rectangle r) {
		}

		@Override
		public void drawLine(int x1, int y1, int x2, int y2) {
		}
	}

	static ExpressionEditor editor(UIWindow w, boolean readOnly) {
		w.root.setBounds(0, 0, 800, 600);
		ExpressionEditor e = new ExpressionEditor();
		w.root.addConstrained(e);
		e.setReadOnly(readOnly);
		e.setExpression(GlWidgetsExample.sample());
		e.initialize();
		return e;
	}

	static void click(UIWindow w, Widget target) {
		w.root.validate();
		// A shown dialog is laid out too, so its buttons have bounds to click.
		if (w.dialog != null) {
			w.dialog.validate();
		}
		UIPointerEvent event = new UIPointerEvent();
		event.type = 20;
		// The event lands on the centre of the target's current bounds.
		event.x = (int) target.bounds.getCenterX();
		event.y = (int) target.bounds.getCenterY();
		UIWindow.handlePointerEvent(w, event);
	}

	static void key(UIWindow w, int type, int code, char c) {
		UIKeyEvent event = new UIKeyEvent();
		event.type = type;
		event.keyCode = code;
		event.keyChar = c;
		// Keys go to w.focus, so they reach whatever the last click focused.
		w.dispatch(w.focus, event);
	}

	static void type(UIWindow w, String text) {
		for (char c : text.toCharArray()) {
			if (c == '\b') {
				// A backspace is sent as type 10 with code 8. Any other character is sent as type
				// 11 with code 0, carrying only the char.
				key(w, 10, 8, c);
			} else {
				key(w, 11, 0, c);
			}
		}
	}

	/**
	 * Depth-first and pre-order, returning the first match, which may be root itself, or null when
	 * nothing matches.
	 */
	static Widget find(Widget root, Predicate<Widget> p) {
		if (p.test(root)) {
			return root;
		}
		for (Widget child : root.children) {
			Widget found = find(child, p);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static String row(ExpressionEditor e) {
		List<String> parts = new ArrayList<>();
		for (ExpressionNode n : e.nodes) {
			// Parentheses print as ( or ), binary nodes as AND or OR, and every other node as its
			// expression. The parts are joined with single spaces.
			parts.add(n instanceof ParensNode ? (((ParensNode) n).closing ? ")" : "(")
					: n instanceof BinaryNode ? (n.getExpression() instanceof AndExpression ? "AND" : "OR") : show(n.getExpression()));
		}
		return String.join(" ", parts);
	}

	static String show(Expression x) {
		if (x instanceof PropValueExpression) {
			PropValueExpression p = (PropValueExpression) x;
			return p.propName + p.operation + p.valueStr;
		}
		if (x instanceof ParensExpression) {
			return "(" + show(((ParensExpression) x).enclosedExpression) + ")";
		}
		// Anything that is not a condition or parentheses is cast to BinaryExpression. Parentheses
		// get no inner spaces, unlike row.
		BinaryExpression b = (BinaryExpression) x;
		return show(b.lhs) + (x instanceof AndExpression ? " AND " : " OR ") + show(b.rhs);
	}
}
