/*
 * A serializable snapshot of one player's state that Hero refills before each send and that Board
 * reads back from the network client's collection to draw other players. It also carries leaving
 * and respawn flags and derives a hit box from posture.
 */
import java.awt.Rectangle;
import java.io.Serializable;

public class HeroStats implements Serializable {

    public int id;
    public double x;
    public double y;
    public int checkXPositive;
    public int checkXNegative;

    /**
     * These defaults hold until Hero's constructor overwrites them with the sprite size.
     */
    public int width = 30;
    public int height = 50;

    public boolean jump;
    public boolean isOnGround;
    public boolean isStanding;
    public boolean isLeft;
    public boolean isRunning;
    public boolean disconnect = false;

    public int health;

    public boolean spawned = true;

    public HeroStats() {
        x = 0;
    }

    public HeroStats(int id, int health, double x, double y, int checkXPositive, int checkXNegative, boolean jump, boolean isOnGround, boolean isStanding, boolean isLeft, boolean isRunning) {
        this.id = id;
        this.health = health;
        this.x = x;
        this.y = y;
        this.checkXPositive = checkXPositive;
        this.checkXNegative = checkXNegative;
        this.jump = jump;
        this.isOnGround = isOnGround;
        this.isStanding = isStanding;
        this.isLeft = isLeft;
        this.isRunning = isRunning;
    }

    public void fillStats(int id, int health, double x, double y, int checkXPositive, int checkXNegative, boolean jump, boolean isOnGround, boolean isStanding, boolean isLeft, boolean isRunning) {
        this.id = id;
        this.health = health;
        this.x = x;
        this.y = y;
        this.checkXPositive = checkXPositive;
        this.checkXNegative = checkXNegative;
        this.jump = jump;
        this.isOnGround = isOnGround;
        this.isStanding = isStanding;
        this.isLeft = isLeft;
        this.isRunning = isRunning;
    }

    public void disconnect() {
        disconnect = true;
    }

    public void setSpawned(boolean spawned) {
        this.spawned = spawned;
    }

    /**
     * The hit box is trimmed by 5 px on the left. With the 30 by 50 defaults at (100,200), a
     * standing player gives (105,200,25,50) and a crouching one gives (105,185,25,35), whose top
     * is 15 px higher.
     */
    public Rectangle getRectangle() {
        if (isStanding) {
            return new Rectangle((int) this.x + 5, (int) this.y, this.width - 5, this.height);
        } else {
            return new Rectangle((int) this.x + 5, (int) this.y - 15, this.width - 5, this.height - 15);
        }
    }
}
