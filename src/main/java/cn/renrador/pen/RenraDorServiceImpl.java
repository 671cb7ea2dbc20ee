/*
 * Implements the screen-side access by sending explicit Intents for RemoteRobotService to the
 * given Context and by reading the last paired pen from PairedRecoder. No state is held between
 * calls: each method acts on the context it is given.
 */
package cn.renrador.pen;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import cn.renrador.pen.model.DeviceDescriptor;
import cn.renrador.pen.service.RemoteRobotService;
import cn.renrador.pen.utils.PairedRecoder;

/**
 * Starts and binds {@link RemoteRobotService}.
 */
public class RenraDorServiceImpl implements RenraDorService {

    /**
     * The context is not kept; every method takes its own.
     */
    public RenraDorServiceImpl(Context context) {
    }

    @Override
    public void startRenraDorService(Context context, boolean restart) {
        Intent intent = new Intent(context, RemoteRobotService.class);
        if (restart) {
            // Stopping before starting lets a new instance run onCreate again, which is where the
            // last pen is reconnected.
            context.stopService(intent);
        }
        context.startService(intent);
    }

    @Override
    public void bindRenraDorService(Context context, ServiceConnection connection) {
        // BIND_AUTO_CREATE creates the service if it is not running, so binding alone is enough to
        // start the connection attempt in onCreate.
        context.bindService(new Intent(context, RemoteRobotService.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void unBindRenraDorService(Context context, ServiceConnection connection) {
        try {
            // unbindService throws IllegalArgumentException for a connection that is not bound, so
            // a second unbind does nothing.
            context.unbindService(connection);
        } catch (IllegalArgumentException e) {
            // not bound
        }
    }

    @Override
    public DeviceDescriptor getLastConnectDevice() {
        return PairedRecoder.getLast();
    }
}
