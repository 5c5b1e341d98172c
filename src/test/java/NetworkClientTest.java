/*
 * Takes the server's side for one shared NetworkClient on loopback. It reads the HeroStats and
 * shot list the client sends to port 16620, and sends player and shot lists to the client's port
 * 16621. The sending tests step a Hero and check the shots it reports. The receiving tests poll
 * the client's getters until a served datagram has been applied.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;

import javax.swing.JPanel;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Plays the server's side of NetworkClient on loopback port 16620.
 */
public class NetworkClientTest {
    private static DatagramSocket server;
    private static NetworkClient nc;

    @BeforeClass
    public static void connect() throws Exception {
        // The socket is bound before the client is created, so the client's first datagrams have a
        // receiver.
        server = new DatagramSocket(16620, InetAddress.getLoopbackAddress());
        // A missing send fails after 2 seconds with a timeout instead of hanging.
        server.setSoTimeout(2000);
        nc = new NetworkClient();
        assertTrue(nc.connected);
    }

    private static KeyEvent key(int code) {
        return new KeyEvent(new JPanel(), KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED);
    }

    private static void tick(Hero hero, int times) {
        for (int i = 0; i < times; i++) {
            hero.action();
            hero.doKeyAction();
        }
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<Shot> sentShots(Hero hero) throws Exception {
        hero.sendStats(nc);
        DatagramPacket packet = new DatagramPacket(new byte[4096], 4096);
        server.receive(packet);
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(packet.getData(), 0, packet.getLength()));
        HeroStats stats = (HeroStats) in.readObject();
        assertEquals(nc.id, stats.id);
        return (ArrayList<Shot>) in.readObject();
    }

    @Test
    public void sendCarriesTheStatsAndTheShotsFiredSinceTheLastSend() throws Exception {
        Hero hero = new Hero();
        hero.keyPressed(key(KeyEvent.VK_SPACE), nc);
        tick(hero, 3);
        HeroStats stats = hero.getStats();
        ArrayList<Shot> shots = sentShots(hero);
        assertEquals(1, shots.size());
        Shot shot = shots.get(0);
        assertEquals(nc.id, shot.id);
        assertEquals(false, shot.isLeft);
        // Facing right while standing, a shot starts 30 pixels right of and 10 pixels below the
        // hero's position.
        assertEquals((int) stats.x + 30, shot.x);
        assertEquals((int) stats.y + 10, shot.y);
        // A second send right away carries no shots, so each send clears the shots it reported.
        assertEquals(0, sentShots(hero).size());

        // Still holding fire, now crouched facing left: the next shot waits for the reload.
        hero.keyPressed(key(KeyEvent.VK_LEFT), nc);
        hero.keyPressed(key(KeyEvent.VK_DOWN), nc);
        tick(hero, 1);
        assertEquals(0, sentShots(hero).size());
        // A sleep, not more steps, releases the reload, so the reload follows wall-clock time.
        Thread.sleep(400);
        tick(hero, 1);
        shots = sentShots(hero);
        assertEquals(1, shots.size());
        shot = shots.get(0);
        assertEquals(true, shot.isLeft);
        // Facing left while crouched, the shot starts at the hero's x and 30 pixels lower.
        assertEquals((int) stats.x, shot.x);
        assertEquals((int) stats.y + 30, shot.y);
    }

    @Test
    public void theServersListsBecomeTheCollectionShotsAndOwnHealth() throws Exception {
        HeroStats other = new HeroStats();
        other.id = nc.id + 1;
        other.health = 75;
        ArrayList<HeroStats> players = new ArrayList<HeroStats>();
        players.add(other);
        ArrayList<Shot> shots = new ArrayList<Shot>();
        shots.add(new Shot(true, 300, 200, other.id));

        serve(players, shots);
        // With no entry for the client's own id, its health stays at its starting 100.
        assertEquals(100, nc.getHealth());
        assertEquals(1, nc.getShotList().size());
        assertEquals(300, nc.getShotList().get(0).x);

        HeroStats own = new HeroStats();
        own.id = nc.id;
        own.health = 50;
        players.add(own);
        // The empty shot list changes the shot count from 1 to 0, which serve waits on.
        serve(players, new ArrayList<Shot>());
        assertEquals(50, nc.getHealth());
        assertEquals(0, nc.getShotList().size());
    }

    @Test
    public void aDatagramHoldingOtherClassesLeavesTheListsAsTheyWere() throws Exception {
        ArrayList<Shot> shots = new ArrayList<Shot>();
        shots.add(new Shot(true, 300, 200, nc.id + 1));
        shots.add(new Shot(false, 100, 200, nc.id + 1));
        serve(new ArrayList<HeroStats>(), shots);
        ArrayList<Object> others = new ArrayList<Object>();
        others.add(Integer.valueOf(1));
        datagram(others, new ArrayList<Shot>());
        // Nothing signals a rejected datagram, so the test only waits and then checks that the two
        // shots served before are still there.
        Thread.sleep(300);
        assertEquals(0, nc.getCollection().size());
        assertEquals(2, nc.getShotList().size());
    }

    private void serve(ArrayList<HeroStats> players, ArrayList<Shot> shots) throws Exception {
        datagram(players, shots);
        // Every serve's shot count differs from the one before, and the shots are read after the
        // players.
        for (int i = 0; i < 200 && nc.getShotList().size() != shots.size(); i++) {
            Thread.sleep(10);
        }
        assertEquals(players.size(), nc.getCollection().size());
    }

    /**
     * The lists are typed as Object so tests can send lists of other classes.
     */
    private void datagram(Object players, Object shots) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bos);
        out.writeObject(players);
        out.writeObject(shots);
        out.close();
        byte[] buffer = bos.toByteArray();
        server.send(new DatagramPacket(buffer, buffer.length, InetAddress.getLoopbackAddress(), 16621));
    }
}
