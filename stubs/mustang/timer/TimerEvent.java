package mustang.timer;

/**
 * Stand-in for the mustang library's timer event: a listener, a parameter and an interval.
 */
public class TimerEvent {
	private final TimerListener listener;
	private final String parameter;
	private final int interval;

	public TimerEvent(TimerListener listener, String parameter, int interval) {
		this.listener = listener;
		this.parameter = parameter;
		this.interval = interval;
	}

	public TimerListener getTimerListener() {
		return listener;
	}

	public String getParameter() {
		return parameter;
	}

	public int getInterval() {
		return interval;
	}
}
