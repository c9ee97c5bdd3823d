package mustang.math;

/**
 * Stand-in for the mustang library's seeded generator.
 */
public abstract class Random {

	public abstract void setSeed(int seed);

	public abstract int randomInt();
}
