/*
 * Flattens one home-page item into a single ORMLite row of table db_homePageDataInfo: the
 * inherited Info fields plus the item's own type and typename.
 */
package cc.raltanix.app.models;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "db_homePageDataInfo")
public class HomePageDataInfo extends HomePageDataReturn.ItemData.Info {
	@Expose
	@DatabaseField
	private String typeInfo;// 对应itemData的type
	@Expose
	@DatabaseField
	private String typename;// 对应itemData的typename
	
	
	
	/**
	 * ORMLite creates the objects it reads back through this no-argument constructor.
	 */
	public HomePageDataInfo() {
		super();
	}

	/**
	 * itemData and its getInfos() result must both be non-null. setType below copies Info's own
	 * type, which is separate from typeInfo, the item-level type.
	 */
	public HomePageDataInfo(HomePageDataReturn.ItemData itemData) {
		super();
		this.typeInfo = itemData.getType();
		this.typename = itemData.getTypename();

		HomePageDataReturn.ItemData.Info info = itemData.getInfos();
		this.setId(info.getId());
		this.setName(info.getName());
		this.setAuthor(info.getAuthor());
		this.setThumb(info.getThumb());
		this.setMp3(info.getMp3());
		this.setHeart(info.getHeart());
		this.setForward(info.getForward());
		this.setTitle(info.getTitle());
		this.setType(info.getType());
		this.setDate(info.getDate());
		
		// Each Info field is copied one by one, so a field added to Info later is carried over
		// only if a line is added here.
		this.setContent(info.getContent());
		this.setSubname(info.getSubname());
		this.setUrl(info.getUrl());
		this.setFrom(info.getFrom());
		this.setMp4(info.getMp4());
		this.setIs_zan(info.getIs_zan());
		this.setIs_fav(info.getIs_fav());
		this.setView(info.getView());
		this.setIntro(info.getIntro());
		this.setWidth(info.getWidth());
		this.setHeight(info.getHeight());
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public String getTypeInfo() {
		return typeInfo;
	}

	public void setTypeInfo(String typeInfo) {
		this.typeInfo = typeInfo;
	}

}
