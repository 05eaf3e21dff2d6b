/**
 * Off the calling thread, sets target.a_2 to 995 when i.a(c.a_8, c.c_5) holds, else 994.
 */
final class ValidateAltThread extends Thread {

	private final i target;

	ValidateAltThread(i target) {
		this.target = target;
	}

	public final void run() {
		if (i.a(c.a_8, c.c_5)) {
			target.a_2 = 995;
		} else {
			target.a_2 = 994;
		}
	}
}
