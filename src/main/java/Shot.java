/*
 * Serializable projectile holding position, facing, owner id, size and damage, sent between client
 * and server. getRectangle returns an axis-aligned box anchored at (x, y).
 */
import java.awt.Rectangle;
import java.io.Serializable;

public class Shot implements Serializable {
	public boolean isLeft;
	public int x;
	public int y;
	public int q;
	public int c;
	public int id = -1;
	public int serverId = -1;
	public int size = 5;
	/**
	 * Default damage per shot.
	 */
	public int damage = 25;

	public Shot(int x, int y) {
		this.x = x;
		this.y = y;
		this.q = 0;
		this.c = 0;
	}

	public Shot(boolean isLeft, int x, int y, int id) {
		this.isLeft = isLeft;
		this.x = x;
		this.y = y;
		this.q = 0;
		this.c = 0;
		this.id = id;
	}

	public Shot(int x, int y, int q, int c) {
		this.x = x;
		this.y = y;
		this.q = q;
		this.c = c;
	}

	public Shot(int x, int y, int q, int c, int id) {
		this.x = x;
		this.y = y;
		this.q = q;
		this.c = c;
		this.id = id;
	}
	
	public Rectangle getRectangle(){
		// Uses the square side size. A shot at (130, 210) gives the box (130, 210, 5, 5).
		return new Rectangle(x, y, size, size);		
	}
	
	public Rectangle getRectangle(int sizeX, int sizeY){
		return new Rectangle(x, y, sizeX, sizeY);		
	}
	

}
