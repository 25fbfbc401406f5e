/*
 * Stand-in for the map vendor's location fix (see LocationClient): only its district.
 */
package com.baidu.location;

public class BDLocation {

	private final String district;

	public BDLocation(String district) {
		this.district = district;
	}

	public String getDistrict() {
		return district;
	}
}
