/*
 * Performs ARouter injection for DeviceSourceFragment: it casts the target and copies the
 * serializable "mMenuItem" and "mDeviceItem" arguments into the fields of the same names.
 */
package com.galsaza.view.pagesdevcenter.audioinput.devicesource.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class DeviceSourceFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    DeviceSourceFragment substitute = (DeviceSourceFragment)target;
    // Needs the fragment to have arguments, and a key absent from the bundle leaves its field
    // null.
    substitute.mMenuItem = (com.galsaza.view.pagesdevcenter.audioinput.devicesource.data.model.MenuItem)substitute.getArguments().getSerializable("mMenuItem");
    substitute.mDeviceItem = (com.galsaza.model.DeviceItem)substitute.getArguments().getSerializable("mDeviceItem");
  }
}
