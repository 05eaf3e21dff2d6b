final class ValidatorThreadA extends Thread {

    private final GameCanvas Runner_class;

    ValidatorThreadA(GameCanvas GameCanvas) {
        this.Runner_class = GameCanvas;
    }

    /**
     * Runs the first check on a background thread and stores the result state.
     */
    public final void run() {
        // The result goes back only through state: 998 when validate returns true, otherwise 997.
        if (GameCanvas.validate(Codes.entered, Codes.firstCode)) {
            Runner_class.state = 998;
            return;
        }
        Runner_class.state = 997;
    }
}
