/*
 * Plain holder for a key, a value and a remark, all defaulting to empty.
 */
package quavaren.so.account.android.config;

public class KeyInfo {
	public String key = "";
	public String value = "";
	public String remark = ""; //备注
}
