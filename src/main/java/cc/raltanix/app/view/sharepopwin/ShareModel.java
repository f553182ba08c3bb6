/*
 * Plain holder for one share panel entry: its display name, its drawable resource id, and the item
 * id that ShareModelHelper maps to it.
 */
package cc.raltanix.app.view.sharepopwin;

/**
 * 分享item实体类
 * 
 *
 */
public class ShareModel {
	private String name;
	private int iconResId;
	private int id;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}


	public int getIconResId() {
		return iconResId;
	}

	public void setIconResId(int iconResId) {
		this.iconResId = iconResId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
