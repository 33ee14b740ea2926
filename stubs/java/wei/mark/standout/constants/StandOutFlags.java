package wei.mark.standout.constants;

/**
 * Working replacement, written for this project, for the StandOut floating-window library's
 * window flags, as returned by StandOutWindow.getFlags(id). FLAG_WINDOW_FOCUS_INDICATOR_DISABLE
 * is honoured by drawing no focus indicator at all.
 */
public class StandOutFlags {

	/** The window's owner may move it by dragging its body. */
	public static final int FLAG_BODY_MOVE_ENABLE = 1;

	/** A tap brings the window above the service's other windows. */
	public static final int FLAG_WINDOW_BRING_TO_FRONT_ON_TOUCH = 1 << 1;

	/** New positions are kept inside the screen. */
	public static final int FLAG_WINDOW_EDGE_LIMITS_ENABLE = 1 << 2;

	public static final int FLAG_WINDOW_FOCUS_INDICATOR_DISABLE = 1 << 3;

	/** hide(id) hides the window behind a notification; without it hide(id) closes it. */
	public static final int FLAG_WINDOW_HIDE_ENABLE = 1 << 4;

	/** Two fingers on the window resize it. */
	public static final int FLAG_WINDOW_PINCH_RESIZE_ENABLE = 1 << 5;
}
