package mustang.timer;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Stand-in for the mustang library's timer center: fires each added event's listener every
 * interval on a timer thread.
 */
public class TimerCenter {

	private static final TimerCenter millisTimer = new TimerCenter();
	private final Timer timer = new Timer("TimerCenter", true);

	public static TimerCenter getMillisTimer() {
		return millisTimer;
	}

	public void add(final TimerEvent event) {
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// A failing listener must not end the timer thread for the other events.
				try {
					event.getTimerListener().onTimer(event);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}, event.getInterval(), event.getInterval());
	}
}
