package mustang.timer;

/**
 * Stand-in for the mustang library's timer callback.
 */
public interface TimerListener {
	void onTimer(TimerEvent e);
}
