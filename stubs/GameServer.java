/*
 * Stand-in for the game's server, which this project does not hold: it keeps every player's
 * HeroStats and every shot in flight, and sends them all to every player every 5 ms.
 * Start it after the build: java -cp target/classes stubs/GameServer.java
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GameServer {
	private static Map<Integer, HeroStats> players = new HashMap<Integer, HeroStats>();
	private static Map<Integer, SocketAddress> addresses = new HashMap<Integer, SocketAddress>();
	private static ArrayList<Shot> shots = new ArrayList<Shot>();

	public static void main(String[] args) throws Exception {
		DatagramSocket dsoc = new DatagramSocket(16620);
		Thread receiver = new Thread() {
			@SuppressWarnings("unchecked")
			public void run() {
				for (;;) {
					try {
						DatagramPacket dpack = new DatagramPacket(new byte[4096], 4096);
						dsoc.receive(dpack);
						ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(dpack.getData(), 0, dpack.getLength()));
						in.setObjectInputFilter(NetworkClient.RECEIVED_CLASSES);
						HeroStats stats = (HeroStats) in.readObject();
						ArrayList<Shot> newShots = (ArrayList<Shot>) in.readObject();
						synchronized (players) {
							arrived(stats, newShots, dpack.getSocketAddress());
						}
					} catch (Exception e) {
						System.out.println(e);
					}
				}
			}
		};
		receiver.start();
		for (;;) {
			Thread.sleep(5);
			synchronized (players) {
				moveShots();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				ObjectOutputStream out = new ObjectOutputStream(bos);
				out.writeObject(new ArrayList<HeroStats>(players.values()));
				out.writeObject(shots);
				out.close();
				byte[] buffer = bos.toByteArray();
				for (SocketAddress address : addresses.values()) {
					dsoc.send(new DatagramPacket(buffer, buffer.length, address));
				}
			}
		}
	}

	// The server owns health: a known player keeps the health it has here, and one that is dead
	// gets 100 back when it asks to spawn.
	private static void arrived(HeroStats stats, ArrayList<Shot> newShots, SocketAddress address) {
		if (stats.disconnect) {
			players.remove(stats.id);
			addresses.remove(stats.id);
			return;
		}
		HeroStats known = players.get(stats.id);
		if (known != null) {
			stats.health = (known.health <= 0 && !stats.spawned) ? 100 : known.health;
		}
		players.put(stats.id, stats);
		addresses.put(stats.id, address);
		shots.addAll(newShots);
	}

	// Each shot flies 3 pixels a step and is dropped outside the board or on the first living
	// player other than its shooter, who loses the shot's damage.
	private static void moveShots() {
		for (Iterator<Shot> it = shots.iterator(); it.hasNext();) {
			Shot shot = it.next();
			shot.x += shot.isLeft ? -3 : 3;
			boolean gone = shot.x < 0 || shot.x > 1008;
			for (HeroStats player : players.values()) {
				if (!gone && player.id != shot.id && player.health > 0 && shot.getRectangle().intersects(player.getRectangle())) {
					player.health -= shot.damage;
					gone = true;
				}
			}
			if (gone) {
				it.remove();
			}
		}
	}
}
