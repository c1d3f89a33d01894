package unnamed;

import javax.bluetooth.DeviceClass;

public final class DeviceClassUtil {

	public static final int getMajorMinorClass(DeviceClass theClass) {
		// special method to get the major + minor class but not service
		// class info
		return (theClass.getMajorDeviceClass() + theClass.getMinorDeviceClass()) >> 2;
	}

	/**
	 * Tests only bit 0x80 of the value passed in.
	 */
	public static final boolean isBit7Set(int iCod) {
		if ((iCod & 0x080) != 0) return true;
		return false;
	}
}
