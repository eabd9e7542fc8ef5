/*
 * Base for the direct-link fragments that keeps the product choice in static fields, so every
 * subclass reads the same selection. The static initializer loads the product list once per
 * process. selectProduct copies one product's SSID, name, SSID image and WPS images into
 * brandName, titleText, ssidImage and wpsImages. checkNetwork and handleDevice match an already
 * known device to a product and select that product.
 */
package com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager;
import com.blankj.utilcode.util.NetworkUtils;
import com.galsaza.utils.WiFiUtils;
import com.galsaza.utils.anim.AnimationHelper;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.model.ProductInfo;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.FragEasyLinkBackBase;

import com.skin.SkinUtils;

import java.util.ArrayList;
import java.util.List;

public class FragDirectLinkBase extends FragEasyLinkBackBase {

	public String goToWifiHint = SkinUtils
			.getString("adddevice_Go_to_your_iPhone_s_Wi_Fi_settings_and_select_the_Wi_Fi_starting_with____XXXX_to_connect_");

	/**
	 * Static and shared by all subclasses; it stays null until selectProduct finds a non-null
	 * entry.
	 */
	public static ProductInfo selectedProduct = null;

	public static String brandName = SkinUtils.getString("Device_name_header");

	public static String titleText = SkinUtils.getString("title_dev_add");

	public static String launchFlowKey = "launchflow_devicesearchfail_fabriq_001_1";

	public static String ssidImage = "deviceaddflow_directlyconnecthint_001";

	public static List<Integer> wpsImages = null;

	protected static List<ProductInfo> productList = null;
	
	static {
		new ArrayList<>();
		wpsImages = AnimationHelper.getDefaultImages();
		loadProducts();
	}

	private static void loadProducts() {
		productList = ProductInfo.getVifaProducts();
	}

	/**
	 * selectedProduct changes only for a non-null entry, but the four setters run anyway and each
	 * repeats the check. A position outside the list makes productList.get throw.
	 */
	protected void selectProduct(int position) {
		if (productList != null && productList.get(position) != null)
			selectedProduct = productList.get(position);

		setSsid(position);
		setTitle(position);
		setSsidImage(position);
		setWpsImages(position);
		
	}

	protected void applyNone(int position) {
	}

	protected void setTitle(int position) {
		if (productList != null && productList.get(position) != null)
			titleText = productList.get(position).productName;
	}

	protected void setSsid(int position) {
		if (productList != null && productList.get(position) != null)
			brandName = productList.get(position).productSSID;
	}

	protected void setSsidImage(int position) {
		if (productList != null && productList.get(position) != null)
			ssidImage = productList.get(position).productSSIDImage;
	}
	
	protected void setWpsImages(int position) {
		if (productList != null && productList.get(position) != null)
			wpsImages = productList.get(position).productWpsImages;
	}

	/**
	 * Returns true when neither Wi-Fi nor the device access point is connected, when the device
	 * list is null or empty, or when the first device's netstat is 2. Any other netstat returns
	 * false. In both netstat cases, the first device is passed to handleDevice before returning.
	 */
	protected boolean checkNetwork() {
		if (!NetworkUtils.isWifiConnected() && !WiFiUtils.instance.isDeviceApConnected())
			return true;
		
		List<DeviceItem> configedDevs = DeviceManager.getInstance().getDeviceList();
		if (configedDevs != null && configedDevs.size() != 0) {
			DeviceItem device = configedDevs.get(0);
			
			if (device == null)
				return true;
			
			String ssidName = "";
			for (DeviceItem item : configedDevs) {
				ssidName += item.ssidName + ":" + item.devStatus.netstat + ",    ";
			}
			
			if (device.devStatus.netstat != 2) {
				handleDevice(device);
				return false;
			} else {
				handleDevice(device);
			}
		}
		return true;
	}

	/**
	 * Records the device for later steps, then picks the first product whose project is a prefix
	 * of the device project. With no match, index stays 0 and the first product is chosen.
	 */
	protected void handleDevice(DeviceItem device) {
		if (device == null)
			return;
		
		WAApplication.instance.backupDevice = device;
		LinkDeviceAddActivity.selectedSsid = device.ssidName;
		LinkDeviceAddActivity.targetSsid = device.ssidName;
		String devProject = device.project;
		if (productList != null && productList.size() > 0) {
			int index = 0;

			for (int i = 0; i < productList.size(); ++i) {
				ProductInfo product = productList.get(i);
				// A ZX-1708 prefix is rewritten to ZX1708 before matching, so a device project
				// ZX-1708-B matches a product project ZX1708.
				if (devProject.startsWith("ZX-1708"))
					devProject = "ZX1708";
				if (devProject.startsWith(product.project)) {
					index = i;
					break;
				}
			}
			
			if (index < 0)
				index = 0;
			selectProduct(index);
		} 
		
	}
}
