package m6world;

/**
 * Animation durations read from the platform's resources by MainActivity.
 */
public class Tool
{
	public static int SHORT_DURATION, MEDIUM_DURATION, LONG_DURATION;
}
