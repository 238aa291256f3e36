/*
 * Gives views a single yellow look: background drawables for plain views, buttons, titles and edit
 * boxes, a flat yellow background, yellow text for text views and buttons, and a small yellow
 * icon. Each method applies one fixed resource.
 */
package quavaren.so.account.android.skin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import quavaren.so.com.android.R;

public class SkinManager {

	public static  void setViewBg(View v,int type){
		v.setBackgroundResource(R.drawable.shape_round_bg_yellow);
	}
	/**
	 * Returns the resolved color int, not the resource id, so it can go straight to setTextColor
	 * or setBackgroundColor.
	 */
	public static  int getColor(Context context,int type){
		int color = 0;
		color = context.getResources().getColor(R.color.yellow);
		return color;
	}
	
	public static  void setButtonBg(View v,int type){
		v.setBackgroundResource(R.drawable.btn_bg_yellow);
	}	
	
	public static  void setTitleBg(View v,int type){
		
		v.setBackgroundResource(R.drawable.shape_title_bg_yellow);
	}	
	
	
	public static  void setEditBg(View v,int type){
		v.setBackgroundResource(R.drawable.edit_bg_yellow);
	}	
	
	/**
	 * The bounds are set to 10 by 10 pixels because a Drawable has empty bounds until set and
	 * would draw at zero size.
	 */
	public static  Drawable getIcon(Context context){
		Drawable icon = null;
		icon = context.getResources().getDrawable(R.drawable.shape_icon_yellow);
		icon.setBounds(0, 0, 10, 10);
		return icon;
	}
	
	
	/**
	 * Uses a plain color, unlike setViewBg, so any rounded shape from the drawable is lost.
	 */
	public static void setViewBgColor(Context context,View v){
		
          v.setBackgroundColor(context.getResources().getColor(R.color.yellow));
		
	}	
	
public static void setTextColor(Context context,TextView v){
		
       v.setTextColor(context.getResources().getColor(R.color.yellow));
		
	}
	
public static void setButtonTextColor(Context context,Button v){
	
	v.setTextColor(context.getResources().getColor(R.color.yellow));
	
	
}

}
