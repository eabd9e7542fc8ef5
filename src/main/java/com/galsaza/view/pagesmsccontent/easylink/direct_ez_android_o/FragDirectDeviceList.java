/*
 * Shows the add-device screen where the user picks a product from the shared product list and then
 * moves on to a setup step. onCreateView inflates the layout once and runs initView, bindSlots and
 * initUtils in that order, because the listeners and the theme code use views that initView looks
 * up. The first product at startup and any row picked in the drop-down popup both go through
 * selectProduct, which fills the static selection in FragDirectLinkBase. onClickNext then reads
 * selectedProduct.setupMode and feature flags to pick the next step of LinkDeviceAddActivity.
 */
package com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.FragBLELink3Base;
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.FragBLELink3IndicatorNotOn;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.model.ProductInfo;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.List;

public class FragDirectDeviceList extends FragDirectLinkBase {
   	
	private Button btn_next;
	
	private TextView tv_txt2, tv_select_speaker;
	
	private ImageView iv_speaker_img;
	
	View rootView = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is kept across calls, so returning to this fragment reuses the earlier layout
		// and selection instead of rebuilding them and resetting to the first product.
		if (rootView == null) {		
			rootView = inflater.inflate(R.layout.frag_direct_link_select_speaker, null);
			initView();
			bindSlots();
	        initUtils();
	        
	        bindSlots4StepPrevNext(rootView);
		}

        return rootView;
	}
	
	@Override
	public void onClickNext() {
		super.onClickNext();
		
		// With followProductSetupMode on, the product's setupMode decides the route. blelink goes
		// to the BLE power-on step. directlink goes to the BLE indicator fragment when
		// preferBleLink is set, and to the direct select step otherwise. easylink or any other
		// value leaves the screen as it is.
		if (FeatureFlags.followProductSetupMode) {
			AppLogger.appLog.e("MUZO-UI", "Setup Mode: " + selectedProduct.setupMode);
			
			if (TextUtils.equals(selectedProduct.setupMode, "blelink")) {
				// FragBLELink3Base reads the product from this static field, so it is set before
				// every switch to a BLE step.
				FragBLELink3Base.productInfo = selectedProduct;
				((LinkDeviceAddActivity) getActivity()).switchToStep(LinkDeviceAddActivity.STEPLINK.LINK_BLE3_POWERON, false);
			} else if (TextUtils.equals(selectedProduct.setupMode, "directlink")) {
				if (FeatureFlags.preferBleLink) {
					FragBLELink3Base.productInfo = selectedProduct;
					((LinkDeviceAddActivity) getActivity()).showFragment(new FragBLELink3IndicatorNotOn(), true);
				} else {
					if (getActivity() != null && getActivity() instanceof LinkDeviceAddActivity) {
						((LinkDeviceAddActivity)getActivity()).goToStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_SELECT_DEVICE);
					}
				}
			} else if (TextUtils.equals(selectedProduct.setupMode, "easylink")) {
				// no step is started for easylink here
			}
		} else {
			// Without followProductSetupMode, preferBleLink sends every product to the BLE
			// power-on step. Otherwise only setupMode blelink does, and any other mode, including
			// null, goes to the direct select step.
			if (getActivity() != null && getActivity() instanceof LinkDeviceAddActivity) {
				if (FeatureFlags.preferBleLink) {
					FragBLELink3Base.productInfo = selectedProduct;
					((LinkDeviceAddActivity) getActivity()).switchToStep(LinkDeviceAddActivity.STEPLINK.LINK_BLE3_POWERON, false);
				} else {
					if (TextUtils.equals(selectedProduct.setupMode, "blelink")) {
						FragBLELink3Base.productInfo = selectedProduct;
						((LinkDeviceAddActivity)getActivity()).switchToStep(LinkDeviceAddActivity.STEPLINK.LINK_BLE3_POWERON, false);
					} else {
						((LinkDeviceAddActivity)getActivity()).goToStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_SELECT_DEVICE);
					}
				}
			}
		}
	}
	
	@Override
	public void onClickPrev() {
		super.onClickPrev();
		// When the activity forbids going back, prev does nothing beyond the base handling;
		// otherwise it closes the whole add-device activity.
		if (!LinkDeviceAddActivity.disableBack)
			if (getActivity() != null) {
				getActivity().finish();
			}
	}
	
	public void initView()
    {
		tv_txt2 = (TextView) rootView.findViewById(R.id.select_txt);
		btn_next = (Button) rootView.findViewById(R.id.btn_connect_speaker);
		tv_select_speaker = (TextView) rootView.findViewById(R.id.tv_select_speaker);
		iv_speaker_img = (ImageView) rootView.findViewById(R.id.iv_speaker_icon);
		
		// The prev control's visibility follows disableBack, the same flag that onClickPrev
		// checks.
		if (LinkDeviceAddActivity.disableBack) {
			showPrevViewInVisible(rootView, false);
		} else {
			showPrevViewInVisible(rootView,  true);
		}
        showNextViewInVisible(rootView, false);
        setHeaderTitle(rootView, SkinUtils.getString("adddevice_Add_Device"));

        String select_txt = SkinUtils.getString("adddevice_Please_select_your_device");
        
        tv_txt2.setText(select_txt);
		btn_next.setText(SkinUtils.getString("adddevice_Next"));
		
		// The label and image start from the first product, and selectProduct(0) makes it the
		// selection before the popup is ever opened. With an empty or null list, nothing is shown
		// or selected.
		if (productList != null && productList.size() > 0) {
			ProductInfo productInfo = productList.get(0);
			tv_select_speaker.setText(productInfo.productName);
			// An empty image name clears the icon rather than trying to load a drawable.
			if (TextUtils.isEmpty(productInfo.productImage))
				iv_speaker_img.setImageDrawable(null);
			else {
				int type = 0;
				Drawable img_bg = SkinUtils.loadDrawable(WAApplication.instance, type,
						productInfo.productImage);
				iv_speaker_img.setImageDrawable(img_bg);
			}
			selectProduct(0);
		} 
    }
	
	
	public void bindSlots()
	{
		btn_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickNext();
			}
		});
		
		tv_select_speaker.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showSpeakerPopup(tv_select_speaker);
			}
		});
	}
	
	private void showSpeakerPopup(View parent){
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		View view = inflater.inflate(R.layout.pop_select_speaker, null);
		
		ListView lv = (ListView) view.findViewById(R.id.vlist);
		final SpeakerAdapter2 adapter = new SpeakerAdapter2(getActivity());
		
		if (productList != null && productList.size() > 0) {
			lv.setAdapter(adapter);
			adapter.setProducts(productList);
			// The current label text decides which row shows the check image.
			adapter.setSelectedName(tv_select_speaker.getText().toString());
		} 		
		
		// The popup is as wide as the label and one label height per product plus 20 pixels tall.
		// For example, 5 products with a 60 px label give 5*60+20 = 320 px. With no products the
		// adapter count is 0 and only the 20 px remain.
		final PopupWindow popupWnd = new PopupWindow(view, parent.getMeasuredWidth(), parent.getMeasuredHeight()*adapter.getCount() + 20);
		popupWnd.setFocusable(true);
		popupWnd.setOutsideTouchable(true);
		popupWnd.setBackgroundDrawable(new BitmapDrawable());
		
		// For more than 14 products the height is halved so the list scrolls inside a shorter
		// window; 15 products at 60 px give (900+20)/2 = 460 px.
		if (productList != null && productList.size() > 14) {
			popupWnd.setHeight(popupWnd.getHeight() / 2);
		}

		// The negative y offset of one label height places the popup over the label itself rather
		// than below it.
		popupWnd.showAsDropDown(parent, 0, -parent.getMeasuredHeight());
		
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				if (adapter == null || adapter.getItem(position) == null)
					return;
	
				ProductInfo info = (ProductInfo) adapter.getItem(position);
				tv_select_speaker.setText(info.productName);
				
				if (TextUtils.isEmpty(info.productImage))
					iv_speaker_img.setImageDrawable(null);
				else {
					int type = 0;
					Drawable img_bg = SkinUtils.loadDrawable(WAApplication.instance, type, info.productImage);
					iv_speaker_img.setImageDrawable(img_bg);
				}
				// Same update path as initView: label, then image, then selectProduct with the
				// tapped position, which indexes the same productList the adapter shows.
				selectProduct(position);
				
				if (popupWnd != null)
					popupWnd.dismiss();
			}
		});
	}
	
	/**
	 * Lists product names for the popup and shows the arrow image on the rows whose name equals
	 * selectedName.
	 */
	private class SpeakerAdapter2 extends BaseAdapter{

		private Context context;
		private List<ProductInfo> products;
		private String selectedName = "";
		
		public SpeakerAdapter2(Context c){
			this.context = c;
		}
		
		public void setSelectedName(String selected) {
			selectedName = selected;
		}
		
		public void setProducts(List<ProductInfo> products) {
			this.products = products;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			if (products == null)
				return 0;
			return products.size();
		}
		
		@Override
		public Object getItem(int index) {
			if(products==null)
				return "";
			return products.get(index);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled: a row is inflated and its views cached in a ViewHolder tag only
			// when convertView is null. A reused row gets its text and arrow visibility set again
			// every time, so nothing carries over from an earlier position.
			if(convertView==null){
				convertView = LayoutInflater.from(context).inflate(R.layout.select_speaker_item, null);
				holder = new ViewHolder();
				holder.vName = (TextView)convertView.findViewById(R.id.tv_name);
				holder.arrowImage = (ImageView) convertView.findViewById(R.id.iv_arrow);
				convertView.setTag(holder);
			}
			else{
				holder = (ViewHolder)convertView.getTag();
			} 
			
			String name = products.get(position).productName;
			holder.vName.setText(name);
			holder.arrowImage.setBackgroundResource(R.drawable.global_choice_an);
			// Matching is by name, so two products with the same name would both show the arrow.
			if (name.equals(selectedName)) {
				holder.arrowImage.setVisibility(View.VISIBLE);
			} else {
				holder.arrowImage.setVisibility(View.INVISIBLE);
			}
			
			return convertView;
		}

		class ViewHolder{
			TextView vName;
			ImageView arrowImage;
		}
	}
	
	public void initUtils()
    {
		updateTheme();
    }
	
	private void refreshSelection() {

	}
	
	@Override
	public void onResume() {
		super.onResume();
		refreshSelection();
	}
	
	/**
	 * Tints the button background with a tint built from progressColor and borderColor, and
	 * colours the select label to match. This runs after initView because btn_next must already be
	 * found.
	 */
	private void updateTheme() {
		applyTheme(rootView);
		btn_next.setTextColor(ThemeColors.titleColor);
		Drawable btnNor = WAApplication.instance.getResources().getDrawable(R.drawable.btn_background);
		btnNor =  SkinUtils.wrapDrawable(btnNor);
		Drawable stateButton = SkinUtils.tintDrawable(btnNor, SkinUtils.createTint(ThemeColors.progressColor, ThemeColors.borderColor));
		btn_next.setBackground(stateButton);
		if(tv_select_speaker!=null) {
			tv_select_speaker.setTextColor(ThemeColors.titleColor);
			tv_select_speaker.setBackgroundColor(ThemeColors.progressColor);
		}
	}
}
