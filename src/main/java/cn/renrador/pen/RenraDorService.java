/*
 * Lets the screens start, bind and unbind the pen service, and look up the pen connected last,
 * without touching the service class.
 */
package cn.renrador.pen;

import android.content.Context;
import android.content.ServiceConnection;

import cn.renrador.pen.model.DeviceDescriptor;

/**
 * How the screens reach the pen service.
 */
public interface RenraDorService {

    /**
     * Starts the service, which reconnects the pen connected last.
     *
     * @param restart stop a running service first, dropping its pen
     */
    void startRenraDorService(Context context, boolean restart);

    /**
     * The connection receives the service's binder once binding completes. Call
     * unBindRenraDorService later with the same connection object.
     */
    void bindRenraDorService(Context context, ServiceConnection connection);

    void unBindRenraDorService(Context context, ServiceConnection connection);

    /**
     * The pen connected last, or null if none ever was.
     */
    DeviceDescriptor getLastConnectDevice();
}
