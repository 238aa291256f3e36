/*
 * Plain location holder whose string fields, coordinates included, all start as empty strings
 * rather than null.
 */
package quavaren.so.account.android.config.model;

public class SiteModel {
public int id;
public String no="";
public String lng="";
public String lat="";
public String prov="";
public String city="";
public String area="";
public String addr="";
public String info="";
public String remark="";
}
