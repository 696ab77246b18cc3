/*
 * Draws with OpenGL 2 fixed-function calls in a top-left-origin pixel space. begin must run first
 * each frame: it stores the GL object the other methods use, sets the projection, enables alpha
 * blending and clears to white. The colour is kept here as well as in GL state, and images are
 * loaded from the class path once per path.
 */
package unnamed;

import com.jogamp.opengl.util.awt.TextRenderer;
import com.jogamp.opengl.util.texture.Texture;
import com.jogamp.opengl.util.texture.TextureCoords;
import com.jogamp.opengl.util.texture.TextureIO;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.media.opengl.GL;
import javax.media.opengl.GL2;

/**
 * Draws lines, rectangles, text and images with OpenGL in window coordinates (origin top left).
 */
public class Painter {
	private static final Font FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
	private static final FontRenderContext FRC = new FontRenderContext(null, true, true);
	/**
	 * Measured once from a fixed 12-point font, so every line of text has the same height.
	 */
	private static final int ASCENT = Math.round(FONT.getLineMetrics("Ag", FRC).getAscent());
	static final int TEXT_HEIGHT = Math.round(FONT.getLineMetrics("Ag", FRC).getHeight());
	private final TextRenderer text = new TextRenderer(FONT, true, false);
	private final Map<String, Texture> images = new HashMap<>();
	private GL2 gl;
	private int width;
	private int height;
	private Color color = Color.BLACK;

	static int textWidth(String s) {
		return (int) Math.ceil(FONT.getStringBounds(s, FRC).getWidth());
	}

	void begin(GL2 gl, int width, int height) {
		this.gl = gl;
		this.width = width;
		this.height = height;
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL2.GL_PROJECTION);
		gl.glLoadIdentity();
		// Top 0 and bottom height flip the y axis so y grows downward.
		gl.glOrtho(0, width, height, 0, -1, 1);
		gl.glMatrixMode(GL2.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glEnable(GL.GL_BLEND);
		gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
		gl.glClearColor(1, 1, 1, 1);
		gl.glClear(GL.GL_COLOR_BUFFER_BIT);
	}

	public void setColor(Color color) {
		this.color = color;
		// Components of 0 to 255 are cast to byte; glColor4ub reads them as unsigned, so 200 stays
		// 200.
		gl.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(), (byte) color.getAlpha());
	}

	public void setLineWidth(float width) {
		gl.glLineWidth(width);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		gl.glBegin(GL.GL_LINES);
		// The half-pixel offset puts a one-pixel line on pixel centres so it covers a single row
		// or column.
		gl.glVertex2f(x1 + 0.5f, y1 + 0.5f);
		gl.glVertex2f(x2 + 0.5f, y2 + 0.5f);
		gl.glEnd();
	}

	public void drawRect(Rectangle r) {
		gl.glBegin(GL.GL_LINE_LOOP);
		gl.glVertex2f(r.x + 0.5f, r.y + 0.5f);
		gl.glVertex2f(r.x + r.width - 0.5f, r.y + 0.5f);
		gl.glVertex2f(r.x + r.width - 0.5f, r.y + r.height - 0.5f);
		gl.glVertex2f(r.x + 0.5f, r.y + r.height - 0.5f);
		gl.glEnd();
	}

	public void fillRect(Rectangle r) {
		gl.glRecti(r.x, r.y, r.x + r.width, r.y + r.height);
	}

	/** Draws text with its top at y. */
	public void drawText(String s, int x, int y) {
		text.beginRendering(width, height);
		text.setColor(color);
		// TextRenderer places the baseline with y up: in a 600-high window, top 10 with ascent 12
		// gives 600 - 10 - 12 = 578.
		text.draw(s, x, height - y - ASCENT);
		text.endRendering();
		// Text rendering changes GL colour state, so the current colour is set again.
		setColor(color);
	}

	/** Draws an image from the class path at its own size, centred in r. */
	public void drawImage(String path, Rectangle r) {
		// A path that cannot be loaded leaves no entry, since computeIfAbsent stores nothing for
		// null, so it is tried again on every draw.
		Texture t = images.computeIfAbsent(path, this::load);
		if (t == null) {
			return;
		}
		int x = r.x + (r.width - t.getImageWidth()) / 2;
		int y = r.y + (r.height - t.getImageHeight()) / 2;
		TextureCoords c = t.getImageTexCoords();
		t.enable(gl);
		t.bind(gl);
		gl.glColor4f(1, 1, 1, 1);
		gl.glBegin(GL2.GL_QUADS);
		gl.glTexCoord2f(c.left(), c.top());
		gl.glVertex2i(x, y);
		gl.glTexCoord2f(c.right(), c.top());
		gl.glVertex2i(x + t.getImageWidth(), y);
		gl.glTexCoord2f(c.right(), c.bottom());
		gl.glVertex2i(x + t.getImageWidth(), y + t.getImageHeight());
		gl.glTexCoord2f(c.left(), c.bottom());
		gl.glVertex2i(x, y + t.getImageHeight());
		gl.glEnd();
		t.disable(gl);
		setColor(color);
	}

	private Texture load(String path) {
		try (InputStream in = Painter.class.getClassLoader().getResourceAsStream(path)) {
			return in == null ? null : TextureIO.newTexture(in, false, TextureIO.PNG);
		} catch (IOException x) {
			Log.LOGGER.warn("Cannot load image " + path, x);
			return null;
		}
	}
}
