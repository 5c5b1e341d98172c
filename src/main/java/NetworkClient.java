/*
 * Exchanges game state with a server over UDP using Java serialization. The constructor binds a
 * datagram socket on the local port and starts a background thread that loops forever, turning
 * each incoming packet into a hero list and a shot list that replace the shared fields. The random
 * client id is chosen only after that thread has started. Callers queue shots with makeShot, and
 * send packs the given stats plus the queued shots into one datagram to the server port. getHealth
 * reads this client's entry from the latest received list.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Random;

public class NetworkClient {
	/**
	 * Accepts only ArrayList, Object, HeroStats and Shot, with arrays of up to 4096 elements, and
	 * the trailing !* rejects every other class.
	 */
	public static final ObjectInputFilter RECEIVED_CLASSES = ObjectInputFilter.Config.createFilter("java.util.ArrayList;java.lang.Object;HeroStats;Shot;maxarray=4096;!*");
	/**
	 * The receive thread swaps in a new list rather than editing this one, and volatile lets other
	 * threads see the new reference.
	 */
	volatile ArrayList<HeroStats> list = new ArrayList<HeroStats>();
	/**
	 * Holds shots made since the last successful send.
	 */
	private ArrayList<Shot> myShotList = new ArrayList<Shot>();
	private volatile ArrayList<Shot> shotList = new ArrayList<Shot>();
	private HeroStats refreshStat;
	protected int id = -1;
	protected boolean connected = false;
	/**
	 * Server host comes from the server.address system property, falling back to the built-in
	 * default.
	 */
	String address = System.getProperty("server.address", "203.0.113.10");
	private InetAddress host;
	// Current Client Server
	private int port = 16621;
	// Target Server
	private int serverPort = 16620;
	private Socket s = null;
	private Socket s2 = null;
	private DatagramSocket dsoc = null;
	OutputStream os = null;
	ObjectOutputStream oos = null;
	InputStream is = null;
	ObjectInputStream ois = null;

	public NetworkClient() {
		establishConnection();
		Random random = new Random();
		id = random.nextInt();
	}

	public ArrayList<Shot> getShotList() {
		return shotList;
	}

	public ArrayList<HeroStats> getCollection() {
		return list;
	}

	/**
	 * Offsets the shot from the hero's position: +30 on x when facing right, and +10 on y when
	 * standing or +30 when not. For example, a standing hero facing right at (100, 200) fires from
	 * (130, 210).
	 */
	public void makeShot(HeroStats stat) {
		boolean isLeft = stat.isLeft;
		boolean isStanding = stat.isStanding;
		if (isStanding) {
			if (isLeft) {
					myShotList.add(
								new Shot(stat.isLeft, (int) stat.x, (int) stat.y + 10,
										id));
			} else {
				myShotList.add(
							new Shot(stat.isLeft, (int) stat.x + 30, (int) stat.y + 10,
									id));
			}
		} else {
			if (isLeft) {
					myShotList.add(
								new Shot(stat.isLeft, (int) stat.x, (int) stat.y + 30,
										id));
		
			} else {
				myShotList.add(
							new Shot(stat.isLeft, (int) stat.x + 30, (int) stat.y + 30,
									id));
			}
		}
	}

	/**
	 * Returns 100 when no entry in the list has this id, for example before the first packet has
	 * arrived.
	 */
	public int getHealth() {
		for (HeroStats s : list) {
			if (id == s.id) {
				return s.health;
			}
		}
		return 100;
	}

	public void establishConnection() {
		try {
			// The socket must exist before receive starts, because the thread reads from dsoc.
			dsoc = new DatagramSocket(port);
			host = InetAddress.getByName(address);
			receive();
			connected = true;
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("Cannot establish connection");
			connected = false;
		}
	}


	public void send(HeroStats stats) throws IOException {
		try {
			// Stamps the stats with this client's id so the server can tell clients apart.
			stats.id = id;
			byte[] buffer = gameObjectsToBytes(stats, myShotList);
			dsoc.send(new DatagramPacket(buffer, buffer.length, host,
					serverPort));
			// If the send throws, this line is skipped and the queued shots go out with the next
			// send.
			myShotList.clear();
		} catch (IOException e) {
			connected = false;
			e.printStackTrace();
			System.out.println("Server IO send error");
		} catch (Exception e) {
			connected = false;
			e.printStackTrace();
			System.out.println("Server send error");

		}
	}
	

	
	@SuppressWarnings("unchecked")
	public void receive(){
	    Thread refresh = new Thread() {		
	        @SuppressWarnings("resource")
			public void run() {
	            for (;;) {
	                byte[] buffer = new byte[4096];
	                DatagramPacket dpack = new DatagramPacket(buffer, buffer.length);
	                ObjectInputStream in = null;
					ByteArrayInputStream bis = null;

	                try {
	                    dsoc.receive(dpack);
	                    bis = new ByteArrayInputStream(buffer);
	                    in = new ObjectInputStream(bis);
	                    // The filter must be set before the first readObject call.
	                    in.setObjectInputFilter(RECEIVED_CLASSES);
	                    
	                    // Reads the hero list first, then the shot list. If the second read fails,
	                    // list is already updated but shotList keeps its previous value.
	                    list = (ArrayList<HeroStats>) in.readObject();
	                    shotList = (ArrayList<Shot>) in.readObject();    
					} catch (IOException e) {
						e.printStackTrace();
						System.out.println("Receive packet IO error");
					} catch (Exception e) {
						e.printStackTrace();
						System.out.println("Receive packet error");
					} finally {
		                    try {
		                      bis.close();
		                      if (in != null) {
		                        in.close();
		                      }
		                    } catch (Exception ex) {/*ignore*/}
		                  }
	                }
	               
	            }
	        };
	    refresh.start();
	}



	/**
	 * Writes the stats and then the shot list into a single serialization stream, so both fit in
	 * one datagram.
	 */
	public byte[] gameObjectsToBytes(HeroStats stat, ArrayList<Shot> shots)
			throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutput out = null;
		byte[] bytes = new byte[4096];
		try {
			out = new ObjectOutputStream(bos);
			out.writeObject(stat);
			out.writeObject(shots);
			
			// Replaces the preallocated array with exactly the serialized bytes.
			bytes = bos.toByteArray();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException ex) {
				// ignore close exception
			}
			try {
				bos.close();
			} catch (IOException ex) {
				// ignore close exception
			}
		}
		return bytes;
	}


}
