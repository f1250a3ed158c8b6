/*
 * Each test builds a fresh Game harness and drives the title menu as a state machine, moving it by
 * ticking frames and sending left, right, up, down and fire keys. The tests then check the menu
 * state number, screen pixels, the canvas scene id and the music player's state. Most tests start
 * from toMenu, whose argument picks sound on or off at the prompt. In the main menu, state 3, the
 * seven items reached by moving down from the top lead to states or scenes that each test checks
 * in turn.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class TitleMenuTest {
    /** Whether the menu's highlight bar of that item is on screen. */
    private static boolean highlighted(Game game, int item) {
        // Item rows sit 18 pixels apart from y=95, so item 2 is probed at (160, 131).
        return game.pixel(160, 95 + item * 18) == 0xe8e0c8;
    }

    @Test
    public void logoThenSoundPromptLeftTurnsMusicOn() throws Exception {
        Game game = new Game();
        game.tick(1);
        assertEquals(0, game.canvas.titleMenu.state);
        assertEquals(0xffffff, game.pixel(2, 2));
        // tickUntil keeps advancing frames until the condition holds.
        game.tickUntil(() -> game.canvas.titleMenu.state == 1);
        game.left();
        assertTrue(game.canvas.titleMenu.soundOn);
        // Choosing left at the prompt starts the music at once, before any further tick.
        assertEquals(Player.STARTED, game.canvas.music.player.getState());
        assertEquals(2, game.canvas.titleMenu.state);
    }

    @Test
    public void soundPromptRightLeavesMusicOff() throws Exception {
        Game game = new Game();
        game.tickUntil(() -> game.canvas.titleMenu.state == 1);
        game.right();
        assertEquals(2, game.canvas.titleMenu.state);
        assertFalse(game.canvas.titleMenu.soundOn);
        assertTrue(game.canvas.music.player.getState() != Player.STARTED);
    }

    @Test
    public void bannerRevealsBarsThenMenuHighlightFollowsUpAndDown() throws Exception {
        Game game = new Game();
        game.tickUntil(() -> game.canvas.titleMenu.state == 1);
        game.right();
        game.tickUntil(() -> game.canvas.titleMenu.state == 4);
        game.tick(1);
        // One frame into state 4, this pixel is still black.
        assertEquals(0, game.pixel(160, 236));
        game.tickUntil(() -> game.canvas.titleMenu.state == 3);
        game.tick(1);
        assertTrue(highlighted(game, 0));
        // Two downs from item 0 land on item 2.
        game.down(2);
        game.tick(1);
        assertTrue(highlighted(game, 2));
        assertFalse(highlighted(game, 0));
        // Three ups from item 2 wrap past the top: 2 - 3 = -1 becomes item 6, so the list has
        // seven items.
        game.up(3);
        // The highlight is only redrawn on the next frame, hence a tick before each pixel check.
        game.tick(1);
        assertTrue(highlighted(game, 6));
    }

    @Test
    public void startStopsMusicAndEntersBattle() throws Exception {
        Game game = new Game().toMenu(true);
        game.fire();
        // Fire stops the music to PREFETCHED at once, but the scene change shows only after the
        // next tick.
        assertEquals(Player.PREFETCHED, game.canvas.music.player.getState());
        game.tick(1);
        assertEquals(14, game.canvas.sceneId);
    }

    @Test
    public void continueEntersCamp() throws Exception {
        Game game = new Game().toMenu(false);
        game.down(1);
        game.fire();
        game.tick(1);
        assertEquals(11, game.canvas.sceneId);
    }

    @Test
    public void moreGamesRightGoesBackLeftRequestsUrlAndEnds() throws Exception {
        Game game = new Game().toMenu(false);
        game.down(2);
        game.fire();
        assertEquals(8, game.canvas.titleMenu.state);
        game.right();
        assertEquals(3, game.canvas.titleMenu.state);
        game.fire();
        assertNotNull(game.canvas.music.player);
        game.left();
        assertNull(game.canvas.music.player);
        // Left on this page releases the player but keeps state 8 and sets no exit request.
        assertTrue(game.canvas.titleMenu.state == 8 && !Settings.exitRequested);
    }

    @Test
    public void helpPagesWithUpAndDownAndGoesBack() throws Exception {
        Game game = new Game().toMenu(false);
        game.down(3);
        game.fire();
        assertEquals(6, game.canvas.titleMenu.state);
        Font help = (Font) Game.field(game.canvas.titleMenu, "helpView");
        assertTrue(help.lineCount > help.pageLines);
        assertEquals("【菜单】", ((java.util.Vector) Game.field(help, "lines")).elementAt(0));
        game.down(1);
        // One down scrolls by pageLines - 1, so one line from the previous page stays visible.
        assertEquals(help.pageLines - 1, help.topLine);
        game.down(5);
        // Extra downs clamp so the last page still ends on the final line; five ups then return to
        // the top.
        assertTrue(help.topLine < help.lineCount && help.topLine + help.pageLines >= help.lineCount);
        game.up(5);
        assertEquals(0, help.topLine);
        game.right();
        assertEquals(3, game.canvas.titleMenu.state);
    }

    @Test
    public void aboutShowsItsTextAndGoesBack() throws Exception {
        Game game = new Game().toMenu(false);
        game.down(4);
        game.fire();
        assertEquals(5, game.canvas.titleMenu.state);
        // The about text is loaded into the shared Font instance.
        assertEquals(9, Font.getInstance().lineCount);
        game.left();
        assertEquals(3, game.canvas.titleMenu.state);
    }

    @Test
    public void soundToggleStopsAndStartsMusic() throws Exception {
        Game game = new Game().toMenu(true);
        game.down(5);
        // Each fire on item 5 flips soundOn and stops or restarts the player.
        game.fire();
        assertFalse(game.canvas.titleMenu.soundOn);
        assertEquals(Player.PREFETCHED, game.canvas.music.player.getState());
        game.fire();
        assertTrue(game.canvas.titleMenu.soundOn);
        assertEquals(Player.STARTED, game.canvas.music.player.getState());
    }

    @Test
    public void exitConfirmationNoGoesBackYesLeadsToExitPageThatEnds() throws Exception {
        Game game = new Game().toMenu(false);
        // One up from item 0 wraps to the last item, the exit prompt.
        game.up(1);
        game.fire();
        assertEquals(7, game.canvas.titleMenu.state);
        game.right();
        assertEquals(3, game.canvas.titleMenu.state);
        game.fire();
        game.left();
        assertEquals(8, game.canvas.titleMenu.state);
        game.right();
        assertTrue(Settings.exitRequested);
        // Running the canvas loop lets it act on the exit request and release the player.
        game.canvas.start();
        // This polls for up to 50 × 20 ms, about one second, for the player to be cleared.
        for (int i = 0; i < 50 && game.canvas.music.player != null; i++) {
            Thread.sleep(20);
        }
        assertNull(game.canvas.music.player);
    }
}
