package cc.raltanix.app.constants;

public class UserStatus {

	/**
	 * Whether the status string is "0" (case-insensitive).
	 */
	public static boolean isStatusZero(String status) {
		// Null gives false; spaces are not trimmed, so " 0" is false.
		return status != null && status.equalsIgnoreCase("0");
	}

}
