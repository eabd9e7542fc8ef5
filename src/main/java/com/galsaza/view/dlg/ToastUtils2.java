/*
 * Builds and shows toasts from a custom layout, or a plain shared system toast for quick text. The
 * two factory methods inflate a fresh view on each call using the application instance, and do not
 * use their context argument. An icon resource of 0 hides the icon, and a null message keeps the
 * layout's own text. The show helpers pass the factories' output to ToastHelper.
 */
package com.galsaza.view.dlg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zentalia.wiimu.common.utils.ToastHelper;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;

public class ToastUtils2 {	
	/**
	 * Created lazily by showToast and reused afterwards, so each call replaces the text of this
	 * one toast instead of creating another.
	 */
	private static Toast sharedToast = null;

	public static Toast createToast(Context context, int resId, String messge){
		
        View layout = inflateToastView(WAApplication.instance);
        
        TextView title_view = (TextView) layout.findViewById(R.id.vtitle);
        ImageView icon = (ImageView) layout.findViewById(R.id.vicon);
        
        Toast toast = new Toast(WAApplication.instance);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        
        // A non-zero icon is applied as the view background, not as its image source.
        if(resId == 0)
        	icon.setVisibility(View.GONE);
        else
        	icon.setBackgroundResource(resId);
        
        if(messge != null)
        	title_view.setText(messge);
        
        return toast;
	}
	
	/**
	 * Differs from createToast by its dark background, its short duration and the caller's gravity
	 * with zero x and y offsets.
	 */
	public static Toast createGravityToast(Context context, int resId, String messge, int gravity){
		
        View layout = inflateToastView(WAApplication.instance);
        layout.setBackgroundResource(R.drawable.dlg_toast_bgshape_balck);
        
        TextView title_view = (TextView) layout.findViewById(R.id.vtitle);
        ImageView icon = (ImageView) layout.findViewById(R.id.vicon);
        
        Toast toast = new Toast(WAApplication.instance);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.setGravity(gravity, 0, 0);
        
        if(resId == 0)
        	icon.setVisibility(View.GONE);
        else
        	icon.setBackgroundResource(resId);
        
        if(messge != null)
        	title_view.setText(messge);
        
        return toast;
	}

	
	private static View inflateToastView(Context context){
		LayoutInflater inflater = LayoutInflater.from(context);
		return inflater.inflate(R.layout.dlg_toast_view, null);
	}
	
	public static Toast showToast(String msg)
	{
		if(sharedToast == null){
			sharedToast = Toast.makeText(WAApplication.instance, "", Toast.LENGTH_SHORT);
		}
		
		sharedToast.setText(msg);
		sharedToast.show();
		return sharedToast;
	}
	
	public static void showMessageToast(Context context,String str) {
		ToastHelper.show(createToast(context, 0, str));
	}
	
	public static void showGravityToast(Context context,String str, int gravity) {
		ToastHelper.show(createGravityToast(context, 0, str, gravity));
	}
}
