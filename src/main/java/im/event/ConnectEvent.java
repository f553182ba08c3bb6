/*
 * Mutable event carrying a single int status, which is set through setStatus after construction.
 */
package im.event;

public class ConnectEvent {

	private int status;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	
}
