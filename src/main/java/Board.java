/*
 * Runs the game screen: a Swing timer ticking every 5 ms moves the local hero, sends its stats
 * through the network client, takes back its health, resolves collisions and repaints. Painting
 * draws the local hero or a respawn hint, then each other player from the client's collection,
 * then the level and the current shots. Key events go to the hero, which keeps the held keys until
 * the next tick reads them. The level exists twice, as fill calls in paint and as rectangles in
 * loadCollisionList, and the two must match.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.Timer;

public class Board extends JPanel implements ActionListener {
    private Timer timer;
    private Hero hero;
    private static NetworkClient nc;
    ArrayList<HeroStats> collection;

    private ArrayList<Rectangle> collisionList = new ArrayList<Rectangle>();
    private ArrayList<Shot> shotList;
    private boolean isAlive;

    public Board() {
        addKeyListener(new TAdapter());
        setFocusable(true);
        setBackground(Color.WHITE);
        setDoubleBuffered(true);

        hero = new Hero();
        nc = new NetworkClient();
        isAlive = true;

        // When the game closes, the stats go out once more marked as leaving, so the server drops
        // this player.
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                hero.getStats().disconnect();
                hero.sendStats(nc);
            }
        });

        loadCollisionList();

        // A Swing timer fires actionPerformed on the event thread, so ticks, painting and key
        // events all run on that one thread.
        timer = new Timer(5, this);
        timer.start();
    }

    /**
     * Green fades to red as health drops: health 100 gives 2.55*100, which truncates to 254, so
     * (1,254,0); health 50 gives 127, so (128,127,0). Zero or less gives blue.
     */
    public Color getHealthBarColor(int health) {
        if (health <= 0) {
            return new Color(0, 0, 255);
        } else {
            // Only health up to 100 keeps both components inside 0..255; Color's constructor
            // throws IllegalArgumentException outside that range.
            double calcul = (2.55 * health);
            return new Color(255 - (int) calcul, (int) calcul, 0);
        }
    }

    /**
     * Bar length is 0.3 px per health point: 100 gives 30, the default sprite width in HeroStats;
     * 50 gives 15; 3 gives 0.
     */
    public int getHealthBarSize(int health) {
        if (health > 0) {
            return (int) (0.3 * health);
        } else {
            return 0;
        }
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        Graphics2D g2d = (Graphics2D) g;

        // isAlive is only updated while connected, so the hint stays until health comes back
        // through the network client.
        if (isAlive) {
            g.setColor(getHealthBarColor(hero.health));
            g.fillRect(hero.getX(), hero.getY() - 10, getHealthBarSize(hero.health), 3);

            g2d.drawImage(hero.getImage(), hero.getX(), hero.getY(), this);
        } else {
            String text = "press fire button";
            g2d.setFont(new Font("VERDANA", 1, 20));
            g.drawString(text, 400, 400);
        }

        collection = nc.getCollection();
        for (HeroStats tmp : collection) {
            // An entry carrying the client's own id is left to the local drawing above.
            if (tmp.id != nc.id) {

                g.setColor(getHealthBarColor(tmp.health));
                g.fillRect((int) tmp.x, (int) tmp.y - 10, getHealthBarSize(tmp.health), 3);

                // Dead remote players get no sprite, and their bar has length 0.
                if (tmp.health > 0) {
                    g2d.drawImage(hero.getImage(tmp), (int) tmp.x, (int) tmp.y, this);
                }
            }
        }

        g.setColor(Color.BLUE);

        //borders
        g.fillRect(0, 0, 1008, 5);
        g.fillRect(0, 0, 5, 740);
        g.fillRect(0, 710, 1008, 5);
        g.fillRect(1008, 0, 5, 740);

        //platforms
        g.fillRect(100, 650, 250, 5);
        g.fillRect(200, 590, 400, 5);
        g.fillRect(400, 530, 205, 5);
        g.fillRect(600, 480, 5, 50);
        g.fillRect(650, 480, 5, 50);
        g.fillRect(650, 530, 500, 5);
        g.fillRect(600, 480, 50, 5);
        g.fillRect(850, 470, 150, 5);
        g.fillRect(800, 680, 20, 30);
        g.fillRect(100, 410, 800, 5);

        g.setColor(Color.BLACK);
        shotList = nc.getShotList();
        try {
            for (Shot tmp : shotList) {
                g.fillRect(tmp.x, tmp.y, 20, 3);
            }
        } catch (Exception e) {
            System.out.println(e + " chyba ve vykresleni strel, asi uz v tento moment neexistuje");
        }

        Toolkit.getDefaultToolkit().sync();
        g.dispose();
    }

    /**
     * Horizontally mirrored icon: with x=10 and width 30, the image's first column is painted at
     * 39 and its last at 10, inside the same 10..39 span.
     */
    class MirrorImageIcon extends ImageIcon {

        public MirrorImageIcon(String filename) {
            super(filename);
        }

        @Override
        public synchronized void paintIcon(Component c, Graphics g, int x, int y) {
            // Works on a copy of the context so the flip does not carry into later drawing on g.
            Graphics2D g2 = (Graphics2D) g.create();
            // Shift by twice x plus the icon width before mirroring so the flipped image lands on
            // the same x range instead of left of it.
            g2.translate(2 * x + getIconWidth(), 0);
            g2.scale(-1d, 1d);
            super.paintIcon(c, g2, x, y);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Each tick runs physics and key state first, then sends stats and takes health back, and
        // ends with collisions setting ground and walls for the next tick's physics.
        hero.action();
        hero.doKeyAction();
        if (nc.connected) {
            hero.sendStats(nc);
            hero.setHealth(nc.getHealth());

            isAlive = hero.isAlive();
        }
        checkCollisions();
        repaint();
    }

    /**
     * The platform rectangles repeat paint's drawn coordinates; editing one list without the other
     * leaves invisible solids or drawn shapes the hero passes through. The side walls here are 10
     * px wide, the left one starting at -5.
     */
    public void loadCollisionList() {
        collisionList.add(new Rectangle(0, 0, 1008, 5));
        collisionList.add(new Rectangle(-5, 0, 10, 740));
        collisionList.add(new Rectangle(0, 710, 1008, 5));
        collisionList.add(new Rectangle(1008, 0, 10, 740));

        //platforms
        collisionList.add(new Rectangle(100, 650, 250, 5));
        collisionList.add(new Rectangle(200, 590, 400, 5));
        collisionList.add(new Rectangle(400, 530, 205, 5));
        collisionList.add(new Rectangle(600, 480, 5, 50));
        collisionList.add(new Rectangle(650, 480, 5, 50));
        collisionList.add(new Rectangle(650, 530, 500, 5));
        collisionList.add(new Rectangle(600, 480, 50, 5));
        collisionList.add(new Rectangle(850, 470, 150, 5));
        collisionList.add(new Rectangle(800, 680, 20, 30));
        collisionList.add(new Rectangle(100, 410, 800, 5));

    }

    public void checkCollisions() {
        boolean standingSolid = false;
        Rectangle heroRectangle = hero.getBounds();

        for (Rectangle tmp : collisionList) {
            // Landing, worked: a hero 50 tall at y=600 over a platform at y=650 has its bottom at
            // 650. Edges that only touch do not intersect, so ground is found only once the bottom
            // sinks to 651..653.
            if ((heroRectangle.getY() + heroRectangle.getHeight() >= tmp.getY()) && ((heroRectangle.getY() + heroRectangle.getHeight()) - tmp.getY()) < 4 && tmp.intersects(heroRectangle)) {
                standingSolid = true;
                hero.setIsOnGround(true);
            }

            //collision ceiling
            if (heroRectangle.getY() >= tmp.getY() && (heroRectangle.getY() - tmp.getY()) < 5 && !(heroRectangle.getX() + heroRectangle.getWidth() / 2 < tmp.getX()) && !(heroRectangle.getX() + heroRectangle.getWidth() / 2 > tmp.getX() + tmp.getWidth())) {
                // Taken when the hero's top is 0..4 px below a rectangle's top and its horizontal
                // centre lies within that rectangle; the rise stops and the next jump starts at
                // full speed.
                hero.setJumpDefaults();
                hero.setJump(false);
            }

            //collition walls
            Rectangle wall = new Rectangle(heroRectangle);

            // Raising the box 1 px and trimming 2 off its height keeps a hero sunk up to 3 px into
            // a platform from counting as a wall hit: at y=603 and 50 tall, the box spans 602..650
            // and only touches a top at 650.
            wall.y--;
            wall.height -= 2;

            if (tmp.intersects(wall)) {
                // Pushes 1 px per tick away from the side the hero starts on; a hero whose edges
                // both lie inside the rectangle is not moved.
                if (heroRectangle.getX() <= tmp.getX()) {
                    hero.x -= 1;
                } else if (heroRectangle.getX() + heroRectangle.getWidth() >= tmp.getX() + tmp.getWidth()) {
                    hero.x += 1;

                }
            }
        }

        /*for viset na jedne plosine
           player muze vypadnou
        */
        if (!standingSolid) {
            hero.setIsOnGround(false);
        }
    }

    private class TAdapter extends KeyAdapter {
        @Override
        public void keyReleased(KeyEvent e) {
            hero.keyReleased(e, nc);
        }

        @Override
        public void keyPressed(KeyEvent e) {
            hero.keyPressed(e, nc);
        }
    }


}
