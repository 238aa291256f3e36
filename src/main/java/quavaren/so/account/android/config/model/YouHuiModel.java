/*
 * Plain holder of coupon_ fields, all strings, plus isSelect, which starts false and is not set
 * anywhere in this class.
 */
package quavaren.so.account.android.config.model;

public class YouHuiModel {
	public String coupon_id;	
	public String coupon_num ;
	public String coupon_start_time ;
	public String coupon_end_time ;
	public String coupon_status;
	public String coupon_type;
	public boolean isSelect;
}
