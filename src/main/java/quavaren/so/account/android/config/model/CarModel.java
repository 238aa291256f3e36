/*
 * Plain data holder for one vehicle: no, pic, color, pinPai, info and remark start as empty
 * strings, while typeText, net, weight and changKuaGao start as null.
 */
package quavaren.so.account.android.config.model;

public class CarModel {
	public int id;
	public int type;
	public String typeText;
	public String no="";
	public String net;
	public String pic="";
	public String weight;
	public String changKuaGao;
	public String color="";
	public String pinPai="";
	public String info="";
	public String remark="";
}
