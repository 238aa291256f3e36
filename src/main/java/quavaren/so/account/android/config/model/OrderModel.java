/*
 * Plain data holder for one order that nests the address, driver, user, fee, time and kaipiao
 * models, each created with the order so nested fields can be reached at once.
 */
package quavaren.so.account.android.config.model;

public class OrderModel {
	public int id;
 	public String no="";
	public SiteModel startAddr=new SiteModel();
	public SiteModel endAddr=new SiteModel();
	public SiteModel nowAddr=new SiteModel();
	public DriverModel siji=new DriverModel();
	public UserModel faHuoUser=new UserModel();
	public UserModel shouHuoUser=new UserModel();
	public UserModel lxUser=new UserModel();
	public FeeModel fee=new FeeModel();
	public int type;
	/**
	 * Each TimeModel constructor reads the clock, so all three times start at the moment this
	 * order object was built.
	 */
	public TimeModel orderTime=new TimeModel();
	public TimeModel yunSongTime=new TimeModel();
	public TimeModel daoDaTime=new TimeModel();
	public int status;
	public String num;
	public String weight;
	public String net;
	public int isMySiJi;
	public String info;
	public String remark;
	public int label;
	public String labelText;
	public int huanjingtype;
	public int carType;
	public String  statusText;
	public String  typeText;
	public String  title;
	public KaiPiaoModel kaipiao=new KaiPiaoModel();
}
