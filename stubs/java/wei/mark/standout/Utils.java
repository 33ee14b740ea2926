package wei.mark.standout;

/**
 * Working replacement, written for this project, for the StandOut floating-window library's
 * Utils: the flag test that the window services use.
 */
public class Utils {

	public static boolean isSet(int flags, int flag) {
		return (flags & flag) == flag;
	}
}
