/*
 * Shows the loading screen. init starts a thread that runs ActMIDlet.showLoading with this canvas
 * and then switches to the menu state. step sets progress to ActMIDlet.loopIndex plus one, and
 * paint draws it as a bar and a count.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// 加载画面：后台线程加载图片并显示进度，完成后进入菜单
final class Codes extends Canvas implements Runnable {

	private int progress;                                               //已加载图片数

	void init() {
		setFullScreenMode(true);
		new Thread(this).start();
	}

	public void run() {
		ActMIDlet.showLoading(this);
		ActMIDlet.switchState(ActMIDlet.menuState);
	}

	void step() {
		progress = ActMIDlet.loopIndex + 1;
	}

	void pause(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	protected void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		g.setColor(0xE0E0C0);
		g.drawRect(40, 150, 160, 10);
		// The bar is scaled to 157 px, so for example 5 of 10 loaded fills 78 px.
		g.fillRect(42, 152, progress * 157 / ActMIDlet.pageCount, 7);
		g.drawString(progress + "/" + ActMIDlet.pageCount, 120, 170, Graphics.TOP | Graphics.HCENTER);
	}
}
