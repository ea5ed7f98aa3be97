package srvSeal;

/**
 * Stand-in for the seal vendor's srvSeal.Base64 (the vendor's SDK is not available): standard
 * Base64 text of bytes.
 */
public class Base64 {

	public static String encodeToString(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
