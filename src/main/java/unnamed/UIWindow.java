package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLCapabilities;
import javax.media.opengl.GLProfile;
import javax.media.opengl.awt.GLCanvas;
import javax.swing.Timer;

/**
 * A frame whose GL canvas shows a widget tree and a dialog over it. Input becomes widget events handled
 * on the AWT event thread; the screen is refreshed at most once per refresh interval, and a resting
 * pointer shows the tooltip under it.
 */
public class UIWindow {
	/**
	 * A rest whose key equals the first entry shows a tooltip; a rest of any other length clears
	 * it.
	 */
	static int[] hooverDelays = { 600, 5000 };
	static long refreshInterval = 40;
	public final Widget root = new Panel();
	public ValueListener wheelListener = new NoopListener(this);
	public GLCanvas canvas;
	final Thread hooverThread;
	final Point mousePosition = new Point();
	long nextRefreshTime;
	BaseDialog dialog;
	Widget focus;
	String tooltip;
	private Painter painter;

	public UIWindow() {
		root.window = this;
		// Daemon thread, so it doesn't keep the VM alive once the frame is gone.
		hooverThread = new Thread(new HooverThread(this));
		hooverThread.setDaemon(true);
		hooverThread.start();
	}

	/** Opens the frame with its canvas. */
	public void open(String title, int width, int height) {
		canvas = new GLCanvas(new GLCapabilities(GLProfile.get(GLProfile.GL2)));
		canvas.addGLEventListener(new CanvasListener(this));
		Input input = new Input();
		canvas.addMouseListener(input);
		canvas.addMouseMotionListener(input);
		canvas.addMouseWheelListener(input);
		canvas.addKeyListener(input);
		// Repaints every 500 ms even without input. It is stopped on close so it doesn't keep
		// firing.
		Timer ticker = new Timer(500, e -> refresh());
		Frame frame = new Frame(title);
		frame.add(canvas);
		frame.setSize(width, height);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				ticker.stop();
				frame.dispose();
			}
		});
		frame.setVisible(true);
		// The canvas needs focus to get key events.
		canvas.requestFocusInWindow();
		ticker.start();
	}

	/** Runs a task on the event thread, then refreshes unless the last refresh is too recent. */
	void post(Runnable task) {
		// Widget work is queued on the AWT event thread.
		EventQueue.invokeLater(new ThrottledRunnable(this, task, true));
	}

	public void refresh() {
		if (canvas != null) {
			canvas.repaint();
		}
	}

	public void handleError(Throwable e) {
		Log.LOGGER.error("UI failure", e);
	}

	/** Hands an event to the target, then up its containers until one takes it. */
	void dispatch(Widget target, UIEvent event) {
		// A null target ends at once. Otherwise it stops at the first widget returning true, or
		// past the root.
		for (Widget w = target; w != null && !w.handleEvent(event); w = w.container) {
		}
	}

	static void reshape(UIWindow w, GLAutoDrawable drawable, int x, int y, int width, int height) {
		// The root always fills the drawable. The dialog isn't its child, so it is relaid out
		// separately.
		w.root.setBounds(0, 0, width, height);
		if (w.dialog != null) {
			w.dialog.relayout();
		}
	}

	static void init(UIWindow w, GLCanvas canvas) {
		w.painter = new Painter();
	}

	static void display(UIWindow w, GLAutoDrawable drawable) {
		Painter p = w.painter;
		p.begin(drawable.getGL().getGL2(), drawable.getWidth(), drawable.getHeight());
		// Validate before painting, so pending layout changes show in this frame.
		w.root.validate();
		w.root.paint(p);
		// The dialog paints after the root, so it lies on top; the tooltip comes last of all.
		if (w.dialog != null) {
			w.dialog.validate();
			w.dialog.paint(p);
		}
		if (w.tooltip != null) {
			Label tip = new Label(w.tooltip).withPadding(3);
			Dimension d = tip.getPreferredSize();
			// The tooltip sits 12 right of and 16 below the pointer, sized to its text plus
			// padding 3.
			tip.setBounds(w.mousePosition.x + 12, w.mousePosition.y + 16, d.width, d.height);
			p.setColor(Colors.fromRgb(0xffffe1));
			p.fillRect(tip.bounds);
			p.setColor(Color.GRAY);
			p.drawRect(tip.bounds);
			tip.paint(p);
		}
	}

	/** The pointer has rested for the given time: queues a pointer event for it. */
	static void pointerRested(UIWindow w, int delay) {
		w.post(new PointerEventTask(w, delay));
	}

	/** Hands a pointer event to the widget under it (the dialog first); a resting pointer shows its tooltip. */
	static void handlePointerEvent(UIWindow w, UIPointerEvent event) {
		// The dialog is checked first because it covers the root.
		Widget target = w.dialog != null ? w.dialog.widgetAt(event.x, event.y) : null;
		if (target == null) {
			target = w.root.widgetAt(event.x, event.y);
		}
		if (event.type != 29) {
			w.dispatch(target, event);
			return;
		}
		// Cleared first, so a rest of another length, or no tooltip up the chain, leaves none.
		w.tooltip = null;
		// Walks up the containers until one has a tooltip.
		for (Widget t = target; t != null && w.tooltip == null && event.key == hooverDelays[0]; t = t.container) {
			w.tooltip = t.tooltip;
		}
	}

	private final class Input extends MouseAdapter implements KeyListener {

		@Override
		public void mousePressed(MouseEvent e) {
			canvas.requestFocusInWindow();
			// Values are copied from the MouseEvent now, since the task runs later.
			UIPointerEvent event = new UIPointerEvent();
			event.type = 20;
			event.x = e.getX();
			event.y = e.getY();
			event.key = e.getButton();
			post(() -> handlePointerEvent(UIWindow.this, event));
		}

		@Override
		public void mouseMoved(MouseEvent e) {
			mousePosition.setLocation(e.getX(), e.getY());
			hooverThread.interrupt();
			// Clearing is posted so the tooltip is changed on the event thread.
			post(() -> tooltip = null);
		}

		@Override
		public void mouseDragged(MouseEvent e) {
			mouseMoved(e);
		}

		@Override
		public void mouseWheelMoved(MouseWheelEvent e) {
			// Called directly on the AWT thread, not posted.
			wheelListener.valueChanged(0, (float) e.getPreciseWheelRotation(), false);
		}

		@Override
		public void keyPressed(KeyEvent e) {
			key(10, e);
		}

		@Override
		public void keyTyped(KeyEvent e) {
			key(11, e);
		}

		@Override
		public void keyReleased(KeyEvent e) {
		}

		private void key(int type, KeyEvent e) {
			UIKeyEvent event = new UIKeyEvent();
			event.type = type;
			event.keyCode = e.getKeyCode();
			event.keyChar = e.getKeyChar();
			// Goes to the focused widget; with no focus, nothing handles it.
			post(() -> dispatch(focus, event));
		}
	}
}
