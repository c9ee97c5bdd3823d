package mustang.math;

/**
 * Stand-in for the mustang library's generator: the minimal standard (Park-Miller) generator.
 */
public class Random1 extends Random {

	private int seed = 1;

	@Override
	public void setSeed(int seed) {
		// 0 would be a fixed point; it is kept in [1, 2^31 - 2].
		this.seed = (int) (((seed & 0x7fffffffL) % 2147483646L) + 1);
	}

	@Override
	public int randomInt() {
		seed = (int) ((seed * 16807L) % 2147483647L);
		return seed;
	}
}
