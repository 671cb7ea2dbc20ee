/*
 * The view reports a delete request through onDeleted. The presenter removes the record and
 * answers with onRecodRemoved, which the view uses to drop the row.
 */
package cn.renrador.app.module.device;

import java.util.List;

import cn.renrador.app.base.BaseView;
import cn.renrador.pen.model.DeviceDescriptor;

/**
 * The paired pens' list and the deletion of a record.
 */
public interface PairedDeviceContract {

    interface View extends BaseView {
        void onRecodRemoved(DeviceDescriptor descriptor);

        /**
         * The user asked to delete this record.
         */
        void onDeleted(DeviceDescriptor descriptor);

        void onRecodLoaded(List<DeviceDescriptor> data);
    }

    interface Presenter {
        void loadPairedRecord();

        void removeRecord(DeviceDescriptor descriptor);
    }
}
