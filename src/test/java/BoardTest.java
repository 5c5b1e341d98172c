/*
 * Runs one shared Board with its timer stopped and advances it by calling its action handler
 * directly, so each step is deterministic. Before each test, a fresh Hero is written into the
 * board's private field by reflection. Key presses reach the board's listeners synchronously. The
 * tests check walking, jumping, crouching, platform landing, wall push-back, the health bar
 * formulas and respawn. The respawn test needs the board's network client to be connected.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.lang.reflect.Field;
import java.util.ArrayList;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Drives one Board tick by tick with its timer stopped, pressing keys through its key listener.
 */
public class BoardTest {
    /**
     * Built once for the whole class, so the board's other state carries over from test to test.
     */
    private static Board board;
    private Hero hero;

    @BeforeClass
    public static void createBoard() throws Exception {
        board = new Board();
        ((Timer) field("timer").get(board)).stop();
        // The empty task returns only after events already queued on the Swing thread have run, so
        // none of them runs during a test.
        SwingUtilities.invokeAndWait(() -> { });
    }

    @Before
    public void newHero() throws Exception {
        hero = new Hero();
        // Swapping the hero gives each test a fresh one without building a new Board.
        field("hero").set(board, hero);
    }

    private static Field field(String name) throws Exception {
        // getDeclaredField throws if Board has no field with this name; setAccessible lets the
        // test read and write private fields.
        Field field = Board.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private void key(boolean pressed, int code) {
        // The listeners are called directly, not through the event queue, so the key takes effect
        // before key() returns.
        KeyEvent e = new KeyEvent(board, pressed ? KeyEvent.KEY_PRESSED : KeyEvent.KEY_RELEASED, 0, 0, code, KeyEvent.CHAR_UNDEFINED);
        for (KeyListener listener : board.getKeyListeners()) {
            if (pressed) {
                listener.keyPressed(e);
            } else {
                listener.keyReleased(e);
            }
        }
    }

    private void tick(int times) {
        for (int i = 0; i < times; i++) {
            // Passing null means Board's handler must not read the event.
            board.actionPerformed(null);
        }
    }

    @Test
    public void arrowsWalkWhileHeldAndStopOnRelease() {
        // A fresh hero starts in the air; 400 steps let it land before walking.
        tick(400);
        int start = hero.getX();
        key(true, KeyEvent.VK_RIGHT);
        tick(20);
        // Walking must cover more than 15 pixels in 20 steps.
        assertTrue(hero.getX() > start + 15);
        key(false, KeyEvent.VK_RIGHT);
        int stopped = hero.getX();
        tick(20);
        assertEquals(stopped, hero.getX());

        key(true, KeyEvent.VK_LEFT);
        tick(10);
        assertTrue(hero.getX() < stopped - 5);
        key(false, KeyEvent.VK_LEFT);
        stopped = hero.getX();
        tick(20);
        assertEquals(stopped, hero.getX());
    }

    @Test
    public void jumpStartsOnlyFromTheGroundRisesThenFalls() {
        // The fresh hero is still falling, so up must not lift it and y keeps growing, since
        // screen y grows downward.
        key(true, KeyEvent.VK_UP);
        int inAir = hero.getY();
        tick(30);
        assertTrue(hero.getY() > inAir);
        key(false, KeyEvent.VK_UP);

        tick(400);
        int floor = hero.getY();
        key(true, KeyEvent.VK_UP);
        tick(40);
        key(false, KeyEvent.VK_UP);
        int top = hero.getY();
        // The peak falls between samples, so the lowest y over 100 single steps is kept.
        for (int i = 0; i < 100; i++) {
            tick(1);
            top = Math.min(top, hero.getY());
        }
        // The jump must rise more than 80 pixels above the floor.
        assertTrue(top < floor - 80);
        tick(400);
        assertTrue(hero.getStats().isOnGround);
        // Landing may settle up to 3 pixels from the first floor height.
        assertEquals(floor, hero.getY(), 3);
    }

    @Test
    public void downCrouchesAndReleaseStands() {
        tick(400);
        key(true, KeyEvent.VK_DOWN);
        tick(2);
        assertFalse(hero.getStats().isStanding);
        key(false, KeyEvent.VK_DOWN);
        tick(1);
        assertTrue(hero.getStats().isStanding);
    }

    @Test
    public void landsOnPlatformAndWallsPushBack() {
        // Platform (100,650,250,5): the 50 high hero stands with its top at 600..603.
        hero.setPosition(150, 500);
        tick(300);
        // Three steps of sinking below the platform top are tolerated.
        assertTrue(hero.getY() >= 600 && hero.getY() < 604);
        assertTrue(hero.getStats().isOnGround);

        // Post (800,680,20,30) on the floor stops walking into it from either side.
        hero.setPosition(740, 660);
        key(true, KeyEvent.VK_RIGHT);
        tick(100);
        key(false, KeyEvent.VK_RIGHT);
        assertTrue(hero.getX() <= 771);
        hero.setPosition(850, 660);
        key(true, KeyEvent.VK_LEFT);
        tick(100);
        key(false, KeyEvent.VK_LEFT);
        // The post's right edge is at x 820, so at most one pixel of overlap from the right is
        // allowed.
        assertTrue(hero.getX() >= 819);
    }

    @Test
    public void healthBarFadesToRedShrinksAndTurnsBlueAtZero() {
        // At half health, red is 128 and green 127; zero and negative health give blue.
        assertEquals(new Color(128, 127, 0), board.getHealthBarColor(50));
        assertEquals(Color.BLUE, board.getHealthBarColor(0));
        assertEquals(Color.BLUE, board.getHealthBarColor(-25));
        // These points match health times 30 over 100, with 0 for zero or negative health.
        assertEquals(30, board.getHealthBarSize(100));
        assertEquals(15, board.getHealthBarSize(50));
        assertEquals(0, board.getHealthBarSize(0));
        assertEquals(0, board.getHealthBarSize(-25));
    }

    @Test
    public void fireWhileDeadRespawnsAtTheStartOnce() throws Exception {
        Field ncField = field("nc");
        // nc is static, so it is read with a null instance.
        NetworkClient nc = (NetworkClient) ncField.get(null);
        assertTrue(nc.connected);
        tick(400);
        // Writing the client's list directly simulates a server reply with the hero's own health
        // at 0.
        nc.list = ownEntry(nc, 0);
        tick(1);
        assertFalse(hero.isAlive());

        key(true, KeyEvent.VK_SPACE);
        tick(1);
        key(false, KeyEvent.VK_SPACE);
        // Respawn puts the hero back at x 10, but spawned stays false until the server gives
        // health back.
        assertEquals(10, hero.getX());
        assertFalse(hero.getStats().spawned);

        // The server gives health back; the next death waits for fire again.
        nc.list = ownEntry(nc, 100);
        tick(2);
        assertTrue(hero.isAlive());
        assertTrue(hero.getStats().spawned);
    }

    private ArrayList<HeroStats> ownEntry(NetworkClient nc, int health) {
        HeroStats own = new HeroStats();
        // The entry carries the client's own id, so the board takes it as this hero's stats.
        own.id = nc.id;
        own.health = health;
        ArrayList<HeroStats> list = new ArrayList<HeroStats>();
        list.add(own);
        return list;
    }
}
