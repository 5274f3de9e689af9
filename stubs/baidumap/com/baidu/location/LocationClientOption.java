// Stand-in for the Baidu map SDK (not served, cannot run on a JVM): location options. They are taken and not used: the
// stand-in always hands on the device's last known fix as it is.
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	public void setTimeOut(int timeOut) {
	}

	public void setProdName(String prodName) {
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
	}
}
