/*
 * Each call goes straight to PairedRecoder and answers the view before it returns; nothing runs in
 * the background.
 */
package cn.renrador.app.module.device;

import cn.renrador.pen.model.DeviceDescriptor;
import cn.renrador.pen.utils.PairedRecoder;

/**
 * Reads and deletes the paired records for the paired-pens screen.
 */
public class PairedDevicePresenter implements PairedDeviceContract.Presenter {

    private final PairedDeviceContract.View view;

    public PairedDevicePresenter(PairedDeviceContract.View view) {
        this.view = view;
    }

    @Override
    public void loadPairedRecord() {
        view.onRecodLoaded(PairedRecoder.getPairedHistory());
    }

    @Override
    public void removeRecord(DeviceDescriptor descriptor) {
        // The record is removed from the store before the view is told, so a reload right after
        // onRecodRemoved won't bring it back.
        PairedRecoder.remove(descriptor.getMac());
        view.onRecodRemoved(descriptor);
    }
}
