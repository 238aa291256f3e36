/*
 * Plain data holder for a driver record whose site, userInfo and car members are created together
 * with the object, so their fields can be read or set without a null check until someone replaces
 * them.
 */
package quavaren.so.account.android.config.model;

public class DriverModel {
public int id;
public String no;
public SiteModel site=new SiteModel();
public UserModel userInfo=new UserModel();
public CarModel car=new CarModel();
public int status;
public int pingJia;
public int num; 
public int num1; 
public int num2; 
public int num3; 
public int num4; 
public int num5; 
public int num6; 
public int num7; 
public int num8; 
public int num9; 
public int num10; 
public String info;
public String remark;
public String statusText;
}
