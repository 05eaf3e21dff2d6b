/**
 * On a background thread, runs Codes' check, preparation and application steps in order, then sets
 * Codes.status from the total or failure.
 */
final class ValidateThread extends Thread {
	private final Codes game;
	ValidateThread(Codes game) {
		this.game = game;
	}

	public final void run() {
		if (Codes.check(Codes.values, Codes.ready)) {
			Codes.prepare();
			Codes.apply();
			System.out.println(Codes.total());
			if (Codes.total() >= Codes.threshold(game)) {
				Codes.status = 102;
				return;
			}
		} else {
			Codes.status = 101;
		}
	}
}
