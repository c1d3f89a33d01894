package unnamed;

/**
 * One item of a profile's service group.
 */
public final class DeviceInfo {

	public String code;
	public int flags;
	public String value;
	public String unit;

	public DeviceInfo(String code, int flags, String value, String unit) {
		this.code = code;
		this.flags = flags;
		this.value = value;
		this.unit = unit;
	}
}
