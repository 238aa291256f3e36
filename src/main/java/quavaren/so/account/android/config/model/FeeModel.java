/*
 * Plain holder for an order's charges in which each amount, status and type is an int with a
 * matching String text field; nothing here keeps the two in step.
 */
package quavaren.so.account.android.config.model;

public class FeeModel {
public int money;
public String moneyText;
public int distance;
public String distanceText;
public int baseMoney;
public String baseMoneyText;
public int distanceMoney;
public String distanceMoneyText;
public int youHuiMoney;
public String youHuiMoneyText;
public String youHuiID;
public int payMoney;
public String payMoneyText;
public int payStatus;
public String payStatusText;
public int payType;
public String payTypeText;
 }
