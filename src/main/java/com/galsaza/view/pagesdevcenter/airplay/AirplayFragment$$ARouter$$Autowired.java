/*
 * Fills AirplayFragment's two autowired fields from the fragment's arguments bundle when ARouter
 * injects it, using the same keys that AirplayFragment.go puts into the route request.
 */
package com.galsaza.view.pagesdevcenter.airplay;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AirplayFragment$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance()
                .navigation(SerializationService.class);
        AirplayFragment substitute = (AirplayFragment) target;
        // getArguments must be non-null here, or this first lookup throws; when a key is absent,
        // the field keeps its current value.
        substitute.isCurrentItem = substitute.getArguments()
                .getBoolean("isCurrentItem", substitute.isCurrentItem);
        substitute.whichCasting = substitute.getArguments()
                .getString("whichCasting", substitute.whichCasting);
    }
}
