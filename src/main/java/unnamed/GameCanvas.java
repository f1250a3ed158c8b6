package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The full-screen canvas that runs the game: one tick every 100 ms applies a pending scene change,
 * updates the battle (in scene 14) and the scene, then paints. Scene ids: 0 the title, 11 the
 * camp, 12 the item shop, 13 the smithy, 14 the battle.
 */
public final class GameCanvas extends Canvas implements Runnable {
    public TitleMenu titleMenu;
    public ScoreBoard scoreBoard;
    public EnhanceScreen enhanceScreen;
    public BattleScreen battleScreen;
    public Camp camp;
    public Profile profile = new Profile();
    public Music music = new Music();
    Scene scene;
    int sceneId = -1;
    /**
     * Starts at 0 so the first tick opens the title; -1 means no change is pending.
     */
    private int nextScene = 0;
    private Thread thread;
    private boolean destroyed;
    private boolean painted;
    // Held while scenes change or update, and while they paint, so that no scene is painted once
    // it has been released.
    private final Object lock = new Object();

    public GameCanvas() {
        setFullScreenMode(true);
        Display.width = getWidth();
        Display.height = getHeight();
        titleMenu = new TitleMenu(this);
        scoreBoard = new ScoreBoard(this);
        enhanceScreen = new EnhanceScreen(this);
        battleScreen = new BattleScreen(this);
        camp = new Camp(this);
    }

    /**
     * The change waits for the next tick, so the current scene finishes its update first.
     */
    public void changeScene(int id, int arg) {
        nextScene = id;
    }

    public void start() {
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }

    public void stop() {
        // run() ends after its current tick; start() then makes a new thread.
        thread = null;
    }

    public void run() {
        // The loop lasts only while this is the current thread, so stop() or a later start() ends
        // it.
        while (thread == Thread.currentThread()) {
            if (Settings.exitRequested) {
                cat.platform.j2me.MainLet.instance.exit();
                return;
            }
            long start = System.currentTimeMillis();
            tick();
            // Sleeps out the rest of 100 ms; a tick that takes longer is followed at once.
            long wait = 100 - (System.currentTimeMillis() - start);
            if (wait > 0) {
                try {
                    Thread.sleep(wait);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    void tick() {
        // Presses move in before updating and are cleared only after the paint, so both update and
        // paint can read them.
        Display.beginTick();
        synchronized (lock) {
            if (nextScene >= 0) {
                switchScene(nextScene);
            }
            // The battle updates before its screen, so BattleScreen reads this tick's values.
            if (sceneId == 14) {
                BattleData.activeBattle.update();
            }
            scene.update();
        }
        // A scene may have ended the MIDlet; its screen is gone then.
        if (!destroyed) {
            // Cleared before the repaint so that only this tick's paint ends the wait.
            painted = false;
            repaint();
            serviceRepaints();
            // serviceRepaints() can return while the paint still runs: wait for it, a tick at most.
            synchronized (lock) {
                if (!painted) {
                    try {
                        lock.wait(100);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }
        Display.endTick();
    }

    private void switchScene(int id) {
        // Cleared first so that a changeScene() call made while the new scene loads is kept.
        nextScene = -1;
        if (scene != null) {
            scene.onPause();
            scene.onHide();
            scene.release();
        }
        // Leaving the title: "start" begins a new game, "continue" reads the saved one.
        if (sceneId == 0) {
            profile = new Profile();
            // The shop and smithy are rebuilt together with the profile so that a new game starts
            // with none of the last one's items or levels.
            scoreBoard = new ScoreBoard(this);
            enhanceScreen = new EnhanceScreen(this);
            if (titleMenu.choice == 1) {
                profile.load(scoreBoard, enhanceScreen);
            }
        }
        if (id == 14) {
            // The battle must exist before battleScreen loads, since the battle scene reads
            // activeBattle.
            BattleData.activeBattle = new BattleData(this);
        }
        sceneId = id;
        // Any id other than 0, 11, 12 and 13 gives the battle screen.
        scene = id == 0 ? titleMenu : id == 11 ? camp : id == 12 ? scoreBoard : id == 13 ? enhanceScreen : battleScreen;
        scene.load();
        scene.onShow();
        scene.onResume();
    }

    protected void paint(Graphics g) {
        synchronized (lock) {
            // Until the first tick there is no scene, and nothing is drawn.
            if (scene == null) {
                return;
            }
            // Clears to black, then draws the battle field under the scene.
            g.setClip(0, 0, Display.width, Display.height);
            g.setColor(0);
            g.fillRect(0, 0, Display.width, Display.height);
            if (sceneId == 14) {
                BattleData.activeBattle.paint(g);
            }
            scene.paint(g);
            painted = true;
            lock.notifyAll();
        }
    }

    protected void keyPressed(int keyCode) {
        Display.press(keyCode, getGameAction(keyCode));
    }

    protected void keyReleased(int keyCode) {
        Display.release(keyCode);
    }

    public void destroy() {
        // Stops tick() from painting once the MIDlet has ended.
        destroyed = true;
        titleMenu.onDestroy();
        camp.onDestroy();
        scoreBoard.onDestroy();
        enhanceScreen.onDestroy();
        battleScreen.onDestroy();
        music.close();
    }
}
