/**
 * Runs GameCanvas.validate on Codes.entered and Codes.secondCode off the calling thread, then sets
 * the canvas state to 995 when it returns true and 994 otherwise.
 */
final class ValidatorThreadB extends Thread {

    private final GameCanvas Runner_class;

    ValidatorThreadB(GameCanvas GameCanvas) {
        this.Runner_class = GameCanvas;
    }

    /**
     * Similar to thread A, handles the second check.
     */
    public final void run() {
        if (GameCanvas.validate(Codes.entered, Codes.secondCode)) {
            Runner_class.state = 995;
            return;
        }
        Runner_class.state = 994;
    }
}
