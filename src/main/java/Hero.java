/*
 * Holds the local player's state and drives it tick by tick: key presses fill a set of held keys,
 * doKeyAction turns them into direction steps, posture, jumps and shots, and action applies rise,
 * fall and sideways motion before copying everything into a HeroStats snapshot for the network.
 * Board's collision pass feeds back ground and ceiling contacts through setIsOnGround and
 * setJumpDefaults, and nudges x directly. Sprites are loaded from the class's resources on state
 * changes, and the current sprite's size is the collision box. getImage(HeroStats) picks sprites
 * for other players from their received flags.
 */
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

public class Hero implements Serializable {

    //names of image
    private String hero_crouch_static_left = "hero_crouch_static_left.gif";
    private String hero_crouch_static_right = "hero_crouch_static_right.gif";
    private String hero_crouch_to_stand_left = "hero_crouch_to_stand_left.gif";
    private String hero_crouch_to_stand_right = "hero_crouch_to_stand_right.gif";
    private String hero_crouch_walk_left = "hero_crouch_walk_left.gif";
    private String hero_crouch_walk_right = "hero_crouch_walk_right.gif";
    private String hero_stand_static_left = "hero_stand_static_left.gif";
    private String hero_stand_static_right = "hero_stand_static_right.gif";
    private String hero_stand_to_crouch_left = "hero_stand_to_crouch_left.gif";
    private String hero_stand_to_crouch_right = "hero_stand_to_crouch_right.gif";
    private String hero_walking_left = "hero_walking_left.gif";
    private String hero_walking_right = "hero_walking_right.gif";

    private Image image;
    /**
     * Copied into every stats snapshot by fillStats.
     */
    private int id = -1;

    public double x;
    public double y;
    private int width;
    private int height;
    private boolean visible;
    private int checkXNegative; //direction
    private int checkXPositive; // ^
    private int checkY; // ^

    /**
     * Each jumping tick lowers jumpAccTmp by jumpAcc and lifts y by the result, so starting from
     * 2.5 a rise lasts about 83 ticks and covers about 100 px.
     */
    private double jumpHeight = 100;
    private double jumpSpeed = 2.5;
    private double jumpAcc = 0.03;
    private double jumpAccTmp = jumpSpeed;

    /**
     * fallTmp grows by 0.04 per airborne tick until it passes 2.5, so after 63 ticks the hero
     * falls about 2.52 px per tick.
     */
    private double fallSpeed = 2.5;
    private double fallTmp = 0;
    private double fallAcc = 0.04;

    private boolean jump;
    private boolean isOnGround;

    protected ImageIcon ii;
    private boolean isStanding;
    private boolean isLeft;
    private boolean isRunning;

    protected int health = 100;


    /**
     * Held keys are added on press and removed on release; doKeyAction reads only which keys are
     * present, once per tick.
     */
    Map<Integer, Integer> keyMap = new HashMap<Integer, Integer>();
    private HeroStats stats;

    /**
     * Set by keyPressed; doKeyAction fires through it only while space is held, which needs a
     * press first.
     */
    private NetworkClient nc;
    /**
     * Stays true from a shot until canShootTimer clears it RELOAD_TIME ms later, on another
     * thread.
     */
    public boolean shotFired = false;

    private int RELOAD_TIME = 300;

    /**
     * Starts at (10,10), standing, facing right and airborne, so the first ticks fall until
     * collisions report ground; the stats take the sprite size.
     */
    public Hero() {
        x = 10;
        y = 10;
        ImageIcon ii = new ImageIcon(this.getClass().getResource(hero_stand_static_right));
        image = ii.getImage();
        width = image.getWidth(null);
        height = image.getHeight(null);
        visible = true;
        isStanding = true;
        isOnGround = false;
        isLeft = false;
        isRunning = false;
        stats = new HeroStats();

        stats.width = ii.getIconWidth();
        stats.height = ii.getIconHeight();
    }

    /**
     * One tick of movement: rise or fall, then 1 px sideways steps from the held direction keys,
     * then the snapshot is refilled for sending.
     */
    public void action() {
        if (jump) { //for jumping
            jumpAccTmp -= jumpAcc;

            if (jumpAccTmp <= 0) { //check jump
                jump = false;
                jumpAccTmp = jumpSpeed;
            }

            y -= jumpAccTmp;
        }

        //for falling
        if ((!isOnGround) && (!jump)) {
            // Growth stops once fallTmp passes fallSpeed; a grounded or jumping tick resets it, so
            // every fall starts from 0.
            if (fallTmp <= fallSpeed) {
                fallTmp += fallAcc;
            }
            y += fallTmp;
        } else {
            fallTmp = 0;
        }

        //move horizontally
        x += checkXPositive;
        x += checkXNegative;

        // The snapshot is taken after movement, so stats sent later in the tick carry the new
        // position.
        this.stats.fillStats(this.id, this.health, this.x, this.y, this.checkXPositive, this.checkXNegative, this.jump, this.isOnGround, this.isStanding, this.isLeft, this.isRunning);
        // Once the server gives health back the hero is spawned again, so the next death waits
        // for fire.
        if (isAlive()) {
            stats.setSpawned(true);
        }
    }

    public int getX() {
        return (int) x;
    }

    public int getY() {
        return (int) y;
    }

    public Image getImage() {
        return image;
    }

    /**
     * Chooses another player's sprite from posture, facing and running, across eight files; the
     * transition images are never chosen here. A fresh ImageIcon is built on each call and kept in
     * ii.
     */
    public Image getImage(HeroStats player) {
        if (player.isStanding) {
            if (player.isLeft) {
                if (player.isRunning) {
                    ii = new ImageIcon(this.getClass().getResource(hero_walking_left));
                } else {
                    ii = new ImageIcon(this.getClass().getResource(hero_stand_static_left));
                }
            } else {
                if (player.isRunning) {
                    ii = new ImageIcon(this.getClass().getResource(hero_walking_right));
                } else {
                    ii = new ImageIcon(this.getClass().getResource(hero_stand_static_right));
                }
            }
        } else {
            if (player.isLeft) {
                if (player.isRunning) {
                    ii = new ImageIcon(this.getClass().getResource(hero_crouch_walk_left));
                } else {
                    ii = new ImageIcon(this.getClass().getResource(hero_crouch_static_left));
                }
            } else {
                if (player.isRunning) {
                    ii = new ImageIcon(this.getClass().getResource(hero_crouch_walk_right));
                } else {
                    ii = new ImageIcon(this.getClass().getResource(hero_crouch_static_right));
                }
            }
        }

        return ii.getImage();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setIsOnGround(boolean statement) {
        this.isOnGround = statement;
    }

    public void setJump(boolean statement) {
        this.jump = statement;
    }

    public void setHealth(int health) {
        this.health = health;
    }

    public boolean isAlive() {
        if (this.health <= 0) {
            return false;
        } else {
            return true;
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public HeroStats getStats() {
        return this.stats;
    }

    public void setJumpDefaults() {
        jumpHeight = 100;
        jumpSpeed = 2.5;
        jumpAcc = 0.03;
        jumpAccTmp = jumpSpeed;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Uses the current sprite's size, so the collision box grows and shrinks as the image switches
     * between postures.
     */
    public Rectangle getBounds() {
        return new Rectangle((int) x, (int) y, width, height);
    }

    /**
     * Each new key maps to the map's size when it is inserted; repeated presses of a held key are
     * ignored by the containsKey check.
     */
    public void keyPressed(KeyEvent e, NetworkClient nc) {
        this.nc = nc;

        int key = e.getKeyCode();

        if (!keyMap.containsKey(key)) {
            this.keyMap.put(key, this.keyMap.size());
        }
    }

    /**
     * Releasing a direction key clears its step and shows the matching still sprite; releasing
     * down marks standing and shows the crouch-to-stand image. The snapshot is then refilled to
     * match the new flags.
     */
    public void keyReleased(KeyEvent e, NetworkClient nc) {
        int key = e.getKeyCode();
        keyMap.remove(e.getKeyCode());

        if (key == KeyEvent.VK_LEFT) { //walking left
            checkXNegative = 0;
            ImageIcon ii;

            if (isStanding) {
                isLeft = true;
                isRunning = false;
                isStanding = true;
                ii = new ImageIcon(this.getClass().getResource(hero_stand_static_left));
            } else {
                isLeft = true;
                isRunning = false;
                isStanding = false;
                ii = new ImageIcon(this.getClass().getResource(hero_crouch_static_left));
            }

            image = ii.getImage();
            width = image.getWidth(null);
            height = image.getHeight(null);
            image.flush();
        }

        if (key == KeyEvent.VK_RIGHT) { //walking right
            checkXPositive = 0;
            ImageIcon ii;

            if (isStanding) {
                isLeft = false;
                isRunning = false;
                isStanding = true;
                ii = new ImageIcon(this.getClass().getResource(hero_stand_static_right));
            } else {
                isLeft = false;
                isRunning = false;
                isStanding = false;
                ii = new ImageIcon(this.getClass().getResource(hero_crouch_static_right));
            }

            image = ii.getImage();
            width = image.getWidth(null);
            height = image.getHeight(null);
            isLeft = false;
            image.flush();
        }
        if (key == KeyEvent.VK_DOWN) {
            ImageIcon ii;

            if (isLeft) {
                isLeft = true;
                isStanding = true;
                ii = new ImageIcon(this.getClass().getResource(hero_crouch_to_stand_left));
            } else {
                isLeft = false;
                isStanding = true;
                ii = new ImageIcon(this.getClass().getResource(hero_crouch_to_stand_right));
            }

            image = ii.getImage();
            width = image.getWidth(null);
            height = image.getHeight(null);
            image.flush();
        }

        this.stats.fillStats(this.id, this.health, this.x, this.y, this.checkXPositive, this.checkXNegative, this.jump, this.isOnGround, this.isStanding, this.isLeft, this.isRunning);
    }

    /**
     * Runs each tick from the held keys. With left and right both held, the steps -1 and +1
     * cancel, and the right-facing sprite wins because right is handled last.
     */
    public void doKeyAction() {
        if (keyMap.containsKey(KeyEvent.VK_LEFT)) { //walking left
            ImageIcon ii;

            if (isStanding) {
                isLeft = true;
                isRunning = true;
                isStanding = true;
                ii = new ImageIcon(this.getClass().getResource(hero_walking_left));
            } else {
                isLeft = true;
                isRunning = true;
                isStanding = false;
                ii = new ImageIcon(this.getClass().getResource(hero_crouch_walk_left));
            }

            image = ii.getImage();
            width = image.getWidth(null);
            height = image.getHeight(null);
            checkXNegative = -1;
        }

        if (keyMap.containsKey(KeyEvent.VK_RIGHT)) { //walking right
            ImageIcon ii;

            if (isStanding) {
                isLeft = false;
                isRunning = true;
                isStanding = true;
                ii = new ImageIcon(this.getClass().getResource(hero_walking_right));
            } else {
                isLeft = false;
                isRunning = true;
                isStanding = false;
                ii = new ImageIcon(this.getClass().getResource(hero_crouch_walk_right));
            }

            image = ii.getImage();
            width = image.getWidth(null);
            height = image.getHeight(null);
            isLeft = false;
            checkXPositive = 1;
        }
        if (keyMap.containsKey(KeyEvent.VK_UP)) { // jumping
            // Jumps only from the ground. The jump flag then overrides falling in the next action,
            // even if checkCollisions marks ground again later this tick.
            if (isOnGround) {
                isOnGround = false;

                if (!jump) {
                    jump = true;
                }
            }
        }
        if (keyMap.containsKey(KeyEvent.VK_DOWN)) { //crouch
            // Crouching starts only from standing; keyReleased switches back.
            if (isStanding) {
                ImageIcon ii;

                if (isLeft) {
                    isLeft = true;
                    isStanding = false;
                    ii = new ImageIcon(this.getClass().getResource(hero_stand_to_crouch_left));
                } else {
                    isLeft = false;
                    isStanding = false;
                    ii = new ImageIcon(this.getClass().getResource(hero_stand_to_crouch_right));
                }

                image = ii.getImage();
                width = image.getWidth(null);
                height = image.getHeight(null);
                image.flush();
            }
        }
        if (keyMap.containsKey(KeyEvent.VK_SPACE)) { //fire
            // While space is held, a shot goes out about every RELOAD_TIME ms.
            if (!shotFired) {
                nc.makeShot(stats);
                shotFired = true;
                canShootTimer();
            }

            // Fire also respawns a dead hero at (10,10); spawned stays false until action sees
            // positive health again.
            if (health <= 0) {
                setPosition(10, 10);
                stats.setSpawned(false);
            }


        }
    }


    /**
     * A new thread per shot sleeps RELOAD_TIME (300 ms) and then clears shotFired.
     */
    public void canShootTimer() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(RELOAD_TIME); //ms
                    shotFired = false;
                } catch (Exception e) {
                    System.out.println(e);
                }
            }
        };

        thread.start();
    }

    /**
     * Send failures are printed and swallowed, so the game loop keeps ticking without a
     * connection.
     */
    public void sendStats(NetworkClient nc) {
        try {
            nc.send(this.stats);
        } catch (Exception e) {
            System.out.println(e);
        }
    }
}
