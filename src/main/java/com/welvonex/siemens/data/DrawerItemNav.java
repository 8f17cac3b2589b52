package com.welvonex.siemens.data;

/**
 * A row of the navigation drawer: either the profile header or an item with a name and an icon.
 */
public class DrawerItemNav {

	private String ItemName;
	private int imgResID;
	private boolean isProfile;

	public DrawerItemNav(boolean isProfile) {
		this.isProfile = isProfile;
	}

	public DrawerItemNav(String ItemName, int imgResID) {
		this.ItemName = ItemName;
		this.imgResID = imgResID;
	}

	public boolean isProfile() {
		return isProfile;
	}

	public String getItemName() {
		return ItemName;
	}

	public int getImgResID() {
		return imgResID;
	}
}
