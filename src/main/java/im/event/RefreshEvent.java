/*
 * Immutable event carrying a single int type, given at construction.
 */
package im.event;

public class RefreshEvent {
	
	private int type;

	public int getType() {
		return type;
	}

	public RefreshEvent(int type) {
		this.type = type;
	}

}
