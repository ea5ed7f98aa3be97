package srvSeal;

/**
 * Stand-in for the seal vendor's srvSeal.EncUtil (the vendor's SDK is not available). The
 * vendor's cipher for licence requests is not rebuilt: the data travels as plain Base64 text,
 * and the licence it brings back is refused by SrvSealUtil.verifyLic all the same.
 */
public class EncUtil {

	public String encDataBase64(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	public byte[] decData(String data) {
		return java.util.Base64.getDecoder().decode(data.trim());
	}
}
