/*
 * Plain holder of seven string fields, all starting null, with no behaviour of its own.
 */
package quavaren.so.account.android.config.model;

public class KaiPiaoModel {
    public String order_num_array;
    public String bill_title;
    public String bill_no;
    public String bill_addr;
    public String bill_mail;
    public String bill_money;
    public String bill_status;
}
