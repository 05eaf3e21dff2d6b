/*
 * Runs the game screen. A thread started by init ticks the game every 70 ms unless the menu is up
 * or no game exists, and it repaints in any case. tick, paint and the key handlers are
 * synchronized on the canvas, so a key changes state between frames, not during one. tick handles,
 * in turn, the end banner, the ending, the section fade and the dialogue slide. Unless the map is
 * being observed, it then steps the player, monsters, spikes, camera and tile columns, mostly
 * through static state shared with Player, Scene, HudPanel and TileMap.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// 游戏画布：菜单、游戏线程、按键，以及每帧的更新与绘制
final class GameCanvas extends Canvas implements Runnable {

	/**
	 * Rebuilt by resetScene from the current checkpoint's spawn table. tick and paint walk every
	 * entry, so it must be set before the first tick with a player.
	 */
	static Monster[] monsters;
	static boolean dialogOpen;                                          //开场对话进行中
	static boolean levelDone;                                           //游戏结束（失败或通关）
	static boolean menuVisible;
	static int fadeTimer;                                               //换关计时

	private static Scene scene;
	Player player;
	HudPanel hud = new HudPanel();
	Thread thread;                                                      //置空即停止游戏线程
	private int bannerTimer;                                            //结束横幅的显示计时

	void init() {
		setFullScreenMode(true);
		openMenu();
		// openMenu runs on every call, but a loop starts only while thread is null, so a second
		// init does not start a second loop.
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	}

	public void run() {
		// The loop exits once thread is set to null or replaced, as on quit.
		while (thread == Thread.currentThread()) {
			if (!menuVisible && player != null) {
				tick();
			}
			repaint();
			try {
				Thread.sleep(70);
			} catch (InterruptedException e) {
			}
		}
	}

	private void openMenu() {
		menuVisible = true;
		HudPanel.showMenu = true;
		hud.selection = 0;
	}

	// 菜单第一项：能继续时为“继续游戏”，否则为“开始游戏”
	private boolean resumable() {
		// Fire on the first entry resumes only when a game exists, no ending is shown, and the
		// game did not end with player.fell set. Otherwise fire starts a new game.
		return player != null && !HudPanel.showEnding && !(levelDone && player.fell);
	}

	private void newGame() {
		// A pending action 5 would carry the last game's defeats into the new Player.
		Player.pendingAction = 0;
		player = new Player();
		scene = new Scene();
		scene.resetPlatforms();
		hud.reset();
		dialogOpen = true;
		levelDone = false;
		fadeTimer = 0;
		TileMap.loadMapFile(Player.checkpoint);
		resetScene();
	}

	static void resetScene() {
		// Each spawn row supplies the three constructor values of one Monster. scene must already
		// exist, so this needs a prior newGame.
		int[][] spawns = ActionRules.spawnTable[Player.checkpoint];
		monsters = new Monster[spawns.length];
		for (int i = 0; i < spawns.length; i++) {
			monsters[i] = new Monster(spawns[i][0], spawns[i][1], spawns[i][2]);
		}
		scene.reset();
	}

	synchronized void tick() {
		if (levelDone) {
			// The banner shows while action 5 is pending, then the menu opens.
			if (++bannerTimer > 30) {
				// The banner lasts 31 ticks, until bannerTimer passes 30. The counter then resets
				// for the next end and the menu opens.
				bannerTimer = 0;
				openMenu();
			}
			return;
		}
		if (HudPanel.showEnding) {
			openMenu();
			return;
		}
		if (fadeTimer > 0) {
			// Nothing else moves during a fade, and the tick that brings fadeTimer to zero clears
			// Player.transitioning.
			if (--fadeTimer == 0) {
				Player.transitioning = false;
			}
			return;
		}
		if (HudPanel.hidden) {
			// 对话框滑入
			hud.swingPos = Math.min(172, hud.swingPos + 43);
			// The box counts as active only at exactly 172, for example after 43, 86, 129 and 172
			// from 0, and nextLine ignores keys until then.
			HudPanel.active = hud.swingPos == 172;
			if (hud.showBubble) {
				hud.pos = Math.max(-109, hud.pos - 40);
				// The lower bubble rises 40 px a tick to -109 and only then counts as shown, which
				// nextLine needs in stage 1.
				hud.showLower = hud.pos == -109;
			}
		}
		// 地图观察时游戏暂停
		if (Scene.observing) {
			return;
		}
		// Cleared each tick before the player's checks run, so the tip lasts only while a later
		// step sets it again.
		HudPanel.showTip = false;
		player.runAction(Player.pendingAction);
		player.checkBounds();
		player.updateShot();
		player.updateEffect();
		player.updateHitEffect();
		player.updateShotHitEffect();
		player.updateGlow();
		player.updateBlink();
		player.updateBubble();
		player.updateFade();
		Player.updateCombo();
		for (int i = 0; i < monsters.length; i++) {
			monsters[i].update(i);
		}
		Scene.tickSpikes();
		Scene.updateSpikes();
		Scene.checkSpikeHit();
		Scene.updateCamera();
		TileMap.updateColumns();
	}

	protected synchronized void paint(Graphics g) {
		g.setClip(0, 0, 240, 320);
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		if (player != null) {
			Scene.paintBackground(g);
			TileMap.drawTiles(TileMap.firstRow, TileMap.lastRow, TileMap.firstCol, TileMap.lastCol, g);
			Scene.paintPlatforms(g);
			Scene.paintSpikes(g);
			for (int i = 0; i < monsters.length; i++) {
				monsters[i].draw(g, monsters[i].hitState);
			}
			player.draw(g, Player.pendingAction);
			scene.paintHud(g);
			Scene.paintNumber(g, Player.hitCount);
			Scene.paintMarker(g);
			hud.render(g);
			if (HudPanel.showHint) {
				hud.drawTopDialog(g, -172, 30, 152, 1, -20, -172, 20, 65, hud.hintText);
			}
			// Restores the full-screen clip after the HUD and hint drawing, so the tip and the
			// fade cover the whole screen.
			g.setClip(0, 0, 240, 320);
			if (HudPanel.showTip) {
				g.setColor(0xFFFFFF);
				g.drawString("消灭本关妖怪后才能前进", 120, 70, Graphics.TOP | Graphics.HCENTER);
			}
			if (fadeTimer > 0) {
				g.setColor(0);
				// The cover shrinks with the timer: 50 fills all 320 px and 25 fills 160.
				g.fillRect(0, 0, 240, fadeTimer * 320 / 50);
			}
		}
		if (HudPanel.showMenu) {
			g.setColor(0x161616);
			g.fillRect(60, 120, 120, 70);
			for (int i = 0; i < 2; i++) {
				g.setColor(i == hud.selection ? 0xFFD000 : 0xE0E0C0);
				g.drawString(i == 1 ? "退出游戏" : resumable() ? "继续游戏" : "开始游戏", 120, 130 + i * 28, Graphics.TOP | Graphics.HCENTER);
			}
		}
	}

	protected synchronized void keyPressed(int keyCode) {
		// -6 and -7 are the soft keys
		int action = keyCode == -6 || keyCode == -7 ? 0 : getGameAction(keyCode);
		if (menuVisible) {
			if (action == UP || action == DOWN) {
				hud.selection = 1 - hud.selection;
			} else if (action == FIRE && hud.selection == 1) {
				thread = null;
				ActMIDlet.quit();
			} else if (action == FIRE) {
				if (!resumable()) {
					newGame();
				} else if (levelDone) {
					// 失败后继续：本关重来，已击败的妖怪不再出现
					player.reset();
					levelDone = false;
				}
				menuVisible = false;
				HudPanel.showMenu = false;
			}
			return;
		}
		if (player == null) {
			return;
		}
		if (keyCode == -6 || keyCode == -7) {
			openMenu();
		} else if (HudPanel.hidden) {
			nextLine();
		} else if (HudPanel.showHint) {
			// 提示逐段显示，显示完后按键关闭
			hud.text = "";
			if (hud.showNextLine) {
				HudPanel.showHint = false;
			} else {
				hud.typing = true;
			}
		} else if (keyCode == KEY_NUM0) {
			// Checked before the observing branch, so key 0 both starts and ends observation.
			Scene.observing = !Scene.observing;
		} else if (Scene.observing) {
			if (action == LEFT || action == RIGHT) {
				// With 55 columns, the view ranges from 0 to (55<<5) - 240 = 1520 in steps of 16.
				Scene.scrollX = Math.max(0, Math.min((ResourceUtil.mapCols << 5) - 240, Scene.scrollX + (action == LEFT ? -16 : 16)));
			} else if (action == UP || action == DOWN) {
				Scene.scrollY = Math.max(-128, Math.min(0, Scene.scrollY + (action == UP ? -16 : 16)));
			}
		} else if (action == LEFT || action == RIGHT) {
			Player.facing = action == LEFT ? -1 : 1;
			player.trigger();
		} else if (Player.pendingAction > 1) {
			// 攻击中再按开火键，连击加长
			if (action == FIRE && Player.pendingAction == 2 && player.level < 2) {
				player.level++;
			}
		} else if (action == FIRE) {
			player.level = 0;
			Player.pendingAction = 2;
		} else if (action == UP) {
			Player.pendingAction = 3;
			Player.jumpPhase = 1;
			player.comboStep = 1;
			player.saveAnchor();
			player.hasDropped = true;
		} else if (action == GAME_A || action == GAME_B || action == GAME_C) {
			// 1、3、7 键：特技 6、7、8
			Player.pendingAction = action - GAME_A + 6;
			player.busy = true;
		}
	}

	protected synchronized void keyReleased(int keyCode) {
		// Releasing an arrow stops only a run, action 1. Other actions end by themselves.
		if (Player.pendingAction == 1 && keyCode != -6 && keyCode != -7) {
			int action = getGameAction(keyCode);
			if (action == LEFT || action == RIGHT) {
				Player.pendingAction = 0;
			}
		}
	}

	// 对话：上方对话框逐段打字，一行完后交给下方对话框；两组对白完后开始游戏
	private void nextLine() {
		// Keys wait until the box has slid in and, in stage 1, until the lower bubble is up.
		if (!HudPanel.active || hud.stage == 1 && !hud.showLower) {
			return;
		}
		// 每段文字单独显示
		hud.text = "";
		if (hud.stage == 0 && hud.showNextLine) {
			hud.showNextLine = false;
			hud.stage = 1;
			hud.showBubble = true;
		} else if (hud.stage == 0) {
			hud.typing = true;
		} else if (!hud.pageDone) {
			hud.nextPage = true;
		} else {
			hud.pageDone = false;
			hud.nextPage = true;
			hud.typing = true;
			// count walks pages[1], so the lines alternate between the upper and lower box. With
			// two lines each, four lines play before the hint opens.
			if (hud.count < hud.pages[1].length - 1) {
				hud.lineText++;
				hud.count++;
				hud.stage = 0;
			} else {
				HudPanel.hidden = false;
				HudPanel.finished = true;
				dialogOpen = false;
				HudPanel.showHint = true;
			}
		}
	}
}
