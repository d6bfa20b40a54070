package ilog.ui;

import ilog.odm.tasksvc.IloProgressMonitor;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.Timer;

/**
 * A glass pane shown while a task runs: the window's captured image, dimmed, a wheel of bars
 * turning and the task's message. It takes the mouse events, so the window under it can't be
 * used.
 */
public class IloInfiniteProgressPanel extends JComponent {
	private static final long serialVersionUID = 1L;
	private static final int BARS = 12;

	private float _fps = 12;
	private boolean _clockwise = true;
	private boolean _showAnimation = true;
	private String _text = "";
	private int _progress = -1;
	private int _step;
	private BufferedImage _background;
	private final Timer _timer;

	public IloInfiniteProgressPanel() {
		setOpaque(false);
		addMouseListener(new MouseAdapter() {
		});
		_timer = new Timer((int) (1000 / _fps), e -> {
			_step = (_step + (_clockwise ? 1 : BARS - 1)) % BARS;
			repaint();
		});
	}

	/** A monitor that shows a task's message and progress on the panel. */
	public IloProgressMonitor getProgressMonitor() {
		return new IloProgressMonitor() {
			private int _total;
			private int _done;

			public void begin(int totalWork) {
				_total = totalWork;
				_done = 0;
				_progress = -1;
			}

			public void worked(int work) {
				_done += work;
				_progress = _total > 0 ? Math.min(100, 100 * _done / _total) : -1;
				repaint();
			}

			public void done() {
				_progress = -1;
				repaint();
			}

			public void setMessage(String name) {
				setText(name);
			}
		};
	}

	public float getFps() {
		return _fps;
	}

	public void setFps(float fps) {
		_fps = fps;
		_timer.setDelay((int) (1000 / Math.max(1, fps)));
	}

	public boolean isClockWise() {
		return _clockwise;
	}

	public void setClockwise(boolean clockwise) {
		_clockwise = clockwise;
	}

	public boolean isShowAnimation() {
		return _showAnimation;
	}

	public void setShowAnimation(boolean show) {
		_showAnimation = show;
		repaint();
	}

	public void setText(String text) {
		_text = text == null ? "" : text;
		repaint();
	}

	/** Keeps the image of the window's content, shown under the animation. */
	public void captureBackgroundImage(JRootPane rootPane) {
		if (rootPane.getWidth() <= 0 || rootPane.getHeight() <= 0) {
			_background = null;
			return;
		}
		_background = new BufferedImage(rootPane.getWidth(), rootPane.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics g = _background.getGraphics();
		rootPane.getContentPane().paint(g);
		g.dispose();
	}

	public void start() {
		setVisible(true);
		_timer.start();
	}

	public void stop() {
		_timer.stop();
		setVisible(false);
		_background = null;
	}

	public boolean isAnimating() {
		return _timer.isRunning();
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		if (_background != null) {
			g2.drawImage(_background, 0, 0, null);
		}
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
		g2.setColor(Color.WHITE);
		g2.fillRect(0, 0, getWidth(), getHeight());
		g2.setComposite(AlphaComposite.SrcOver);
		int cx = getWidth() / 2, cy = getHeight() / 2;
		if (_showAnimation) {
			for (int i = 0; i < BARS; i++) {
				double a = 2 * Math.PI * i / BARS;
				int shade = 80 + 160 * ((i - _step + BARS) % BARS) / BARS;
				g2.setColor(new Color(shade, shade, shade));
				g2.drawLine(cx + (int) (12 * Math.cos(a)), cy + (int) (12 * Math.sin(a)),
						cx + (int) (24 * Math.cos(a)), cy + (int) (24 * Math.sin(a)));
			}
		}
		String text = _progress >= 0 ? _text + " (" + _progress + "%)" : _text;
		if (!text.isEmpty()) {
			g2.setColor(Color.DARK_GRAY);
			int w = g2.getFontMetrics().stringWidth(text);
			g2.drawString(text, cx - w / 2, cy + 44);
		}
		g2.dispose();
	}
}
