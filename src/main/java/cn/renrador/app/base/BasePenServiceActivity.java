/*
 * Binds an activity to the pen robot service once both storage permissions are held, and relays
 * the service's events to overridable hooks, nearly all of them empty here. Events arrive in the
 * nested RenraDorServiceCallback. Most are posted through its Handler to the main thread; point
 * data is handed to RunnableMessage together with the activity instead. Setup runs from onResume
 * or onRequestPermissionsResult through bindRenraDorService to onServiceConnected, which registers
 * the callback and links it as the binder's death recipient. onDestroy undoes those steps and
 * unbinds. If the service process dies, binderDied starts the same bind path again from the main
 * thread.
 */
package cn.renrador.app.base;

import android.Manifest;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import cn.renrador.app.R;
import cn.renrador.app.utils.PPWriteToast;
import cn.renrador.app.utils.PreferencesUtil;
import cn.renrador.app.utils.Utils;
import cn.renrador.model.db.DaoSession;
import cn.renrador.pen.IRemoteRobotService;
import cn.renrador.pen.IRemoteRobotServiceCallback;
import cn.renrador.pen.RenraDorService;
import cn.renrador.pen.RenraDorServiceImpl;
import cn.renrador.pen.callback.OnUiCallback;
import cn.renrador.pen.pool.RunnableMessage;
import cn.renrador.pen.service.RemoteRobotService;
import cn.renrador.pen.utils.BytesHelper;
import cn.renrador.utils.log.CLog;
import cn.renrador.views.module.NoteManageModule;

import javax.inject.Inject;

/**
 * One instance plays two roles: the activity is passed for both arguments of the bind call, and it
 * is the OnUiCallback that RenraDorServiceCallback forwards events to, so connection events and
 * pen events reach the same object.
 */
public abstract class BasePenServiceActivity extends BaseActivity implements ServiceConnection, OnUiCallback {

    /**
     * Requested together under request code 0; onRequestPermissionsResult relies on this order and
     * checks grantResults[0] as read and grantResults[1] as write.
     */
    private final String[] requiredPermissons = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Assigned only in onServiceConnected and never cleared in this class. bindRenraDorService
     * checks whether its binder is still alive to decide on a rebind, and onDestroy uses it to
     * leave sync or OTA mode and to unregister.
     */
    protected IRemoteRobotService robotServiceBinder;
    /**
     * Created by bindRenraDorService and used in two ways: as the callback registered with the
     * service and as the death recipient of the service binder. A non-null value means a bind has
     * already been started.
     */
    private RenraDorServiceCallback penServiceCallback;
    private RenraDorService renraDorService;
    /**
     * Built without a Looper argument while the activity is constructed, so it posts to the main
     * thread; onDestroy removes a bind that is still queued on it.
     */
    private Handler mHandler = new Handler();

    /**
     * Rebuilt each time bindRenraDorService gets past its guard, using the injected daoSession.
     */
    public NoteManageModule mNoteManageModule;
    public int STATE = 98;

    /**
     * Read in bindRenraDorService, so injection must have run before the first onResume.
     */
    @Inject
    public DaoSession daoSession;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Binding is asked on every resume where both storage permissions are held;
        // bindRenraDorService skips it while the service is bound.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            bindRenraDorService();
        } else {
            //请求权限
            ActivityCompat.requestPermissions(this, requiredPermissons, 0);
        }
    }

    /**
     * Proceeds only for request code 0 with at least two results, both granted. Anything else
     * shows the authorize toast and finishes the activity, including another request code or the
     * empty arrays Android delivers when the dialog is cancelled. For example, read granted and
     * write denied gives {0, -1}; the second check fails and the screen closes.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CLog.d("time",System.currentTimeMillis());
        if (requestCode == 0 && grantResults.length > 1
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1]==PackageManager.PERMISSION_GRANTED) {//获取到权限的操作
            bindRenraDorService();

        } else {//没有获取到权限做的处理
            PPWriteToast.show(R.string.authorize, Toast.LENGTH_SHORT);
            finish();
        }
    }

    /**
     * Creates a fresh callback, service wrapper and note module, then binds on a later turn of the
     * main loop through mHandler. Because the bind is posted, it is dropped if onDestroy clears
     * mHandler before it runs. An exception from the bind call is only printed.
     */
    public void bindRenraDorService() {
        // Bound (or binding) already, unless the service died: a second bind with the same
        // connection brings no second onServiceConnected, so a new callback would never register.
        if (penServiceCallback != null && (robotServiceBinder == null || robotServiceBinder.asBinder().isBinderAlive())) {
            return;
        }
        // Reached on the first call, or when the connected binder is no longer alive. For example,
        // a second onResume with a live binder returns at the guard, while a resume or a
        // binderDied after the service process died passes and replaces all three objects.
        penServiceCallback = new RenraDorServiceCallback(this);
        renraDorService = new RenraDorServiceImpl(this);
        mNoteManageModule = new NoteManageModule(Utils.getContext(), daoSession);
        if (renraDorService != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Both arguments are this activity; onDestroy hands the same pair to
                        // unBindRenraDorService.
                        renraDorService.bindRenraDorService(BasePenServiceActivity.this, BasePenServiceActivity.this);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * The stub is wrapped first, then the callback is registered before the death link and before
     * requestLargeFile(true), so any callback that request triggers already has a receiver. A
     * RemoteException at any step skips the remaining steps and goes to onServiceConnectError.
     * linkToDeath throws one, for instance, if the service died before the link was made.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            // For a binder from another process asInterface returns a proxy; for a service in this
            // process it returns the local object itself.
            robotServiceBinder = IRemoteRobotService.Stub.asInterface(service);
            robotServiceBinder.registCallback(penServiceCallback);
            // The death link is made on the raw binder. onDestroy removes it through
            // robotServiceBinder.asBinder(), which returns this same binder for both a proxy and a
            // local stub.
            service.linkToDeath(penServiceCallback, 0);
            robotServiceBinder.requestLargeFile(true);
        } catch (RemoteException e) {
            e.printStackTrace();
            onServiceConnectError(e.getMessage());
        }
    }

    /**
     * Leaves robotServiceBinder as it is; recovery after the service process dies comes from
     * binderDied in RenraDorServiceCallback instead.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {}

    /**
     * Hook for subclasses, called from onServiceConnected with the RemoteException's message,
     * which may be null.
     */
    public void onServiceConnectError(String msg){}

    /**
     * The empty handlers from here on are the defaults subclasses override. Each is reached
     * through a matching RenraDorServiceCallback method, in most cases after a post to the main
     * thread.
     */
    @Override
    public void onStateChanged(int state, String addr) {}

    @Override
    public void onPenServiceError(String msg) {}

    /**
     * @param deviceType 设备型号
     * @param x          笔尖的X轴和Y轴的坐标
     * @param y
     * @param width      笔迹宽度
     * @param speed      写点速度
     * @param status     书写状态
     * @param pageNumber  页码
     */
    @Override
    public void onRemoteOptimalPoint(int deviceType, float x, float y, float width, float speed, int status, int angle, int timeStamp, int latticeType,
                                     long pageNumber, String data){}

    /**
     * Point-type events do not pass through the callback's Handler; RenraDorServiceCallback gives
     * them to RunnableMessage with this activity as the callback.
     */
    @Override
    public void onPenPositionChanged(int deviceVersion, int x, int y, int p, byte s) {}
    /**
     * @Description:获取点信息
     */
    @Override
    public void onD7Point(int d7, int x, int y, int p, byte s, int page, int angle, int latticetype) {}
    /**
     * @Description:获取读点信息
     */
    @Override
    public void onD7ReadPoint(int d7, int p, byte s) {}
    /**
     * @Description:判断是否支持压感笔校准
     */
    @Override
    public void onSupportPenPressureCheck(boolean isSupport) {
    }

    /**
     * @Description:获取当前保护信息
     */
    @Override
    public void reportProtectInfo(String json) {
    }

    @Override
    public void onOffLineNoteHeadReceived(String json) {}

    @Override
    public void onSyncProgress(String token, int total, int current) {}

    @Override
    public void onOffLineNoteSyncFinished(String token, byte[] body) {}

    @Override
    public void onLargeOffLineNoteSyncFinished(String noteHead, String noteBodys) {
    }

    /**
     * Overwrites the value stored under "shouxiebao_state" in aCache with the state as a decimal
     * string; for example, state 3 is stored as "3".
     */
    @Override
    public void onRobotKeyEvent(int state) {
        aCache.put("shouxiebao_state",""+state);
    }

    @Override
    public void onPageInfo(int lastPage,int newPage) {
    }

    /**
     * Persists only when both values are positive, so a zero or negative page or category leaves
     * the stored values unchanged. The page is narrowed to int: 5 stays 5, but 2147483648 would be
     * saved as -2147483648.
     */
    @Override
    public void onPageNumberAndCategory(long pageNumber, int category) {
        if (pageNumber > 0 && category > 0) {
            PreferencesUtil.savePage((int) pageNumber);
            PreferencesUtil.saveCategory(category);
        }
    }

    @Override
    public void onUpdateFirmwareFinished() {}

    @Override
    public void onWidthAndHeight(int width, int height) {}

    @Override
    public void onUpdateFirmwareProgress(int total, int progress, String key) {
    }

    @Override
    public void onCheckModuleUpdate() {}

    @Override
    public void onCheckModuleUpdateFinish(byte[] body) {}

    @Override
    public void onCheckPressureing() {}

    @Override
    public void onCheckPressurePen() {}

    @Override
    public void onCheckPressureFinish(int state) {
    }

    @Override
    public void onUpdateModuleFinished() {
    }

    @Override
    public void onUpdateBattery(int battery) {
    }

    @Override
    public void setSyncPassWordWithOldPassWord(String oldPassWord, String newPassword) {
    }

    @Override
    public void onSetSyncPassWordWithOldPasswordCallback(int result) {
    }

    @Override
    public void opneReportedData() {
    }

    @Override
    public void closeReportedData() {
    }

    @Override
    public void cleanDeviceDataWithType(int type) {

    }

    @Override
    public void startSyncNoteWithPassWord(String token) {

    }

    @Override
    public void opneReportedDataCallBack(int status) {
    }

    @Override
    public void closeReportedDataCallBack(int status) {

    }

    @Override
    public void cleanDeviceDataWithTypeCallBack(int status) {

    }

    @Override
    public void startSyncNoteWithPassWordCallBack(int status) {

    }

    @Override
    public void requetSleepTimeCallBack(int sleepTime) {

    }

    @Override
    public void onPenPointPositionChanged(int deviceVersion, float x, float y, int p, byte s, long page) {}

    @Override
    public void onPenPointPaperType(int deviceVersion, int x, int y, int p, byte s, long page, int angel, int newRequest,
                                    int pageNumber, String data) {}

    @Override
    public void onPageNumberOnly(long pageNumber) {}

    @Override
    public void onPaperAngle(int angle) {}

    @Override
    public void onWritingDistanceChange(float distance) {}

    @Override
    public void onRenraDorState(int state) {}

    @Override
    public void requetMemorySizeCallBack(int memorySize) {}

    /**
     * Teardown runs in reverse of setup. It first asks the service to leave sync or OTA mode if it
     * is in one, then unregisters the callback and unlinks the death recipient. Next it cancels
     * pending posts on both handlers, and finally it unbinds. Remote failures are only printed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the service never connected, for example after a refused permission; in that
        // case only the handler cleanup and the unbind below run.
        if (robotServiceBinder != null) {
            try {
                // Any mode other than sync or OTA needs no exit call before unregistering.
                byte mode = robotServiceBinder.getCurrentMode();
                if (mode == RemoteRobotService.MODE_SYNC) {
                    robotServiceBinder.exitSyncMode();
                } else if (mode == RemoteRobotService.MODE_OTA) {
                    robotServiceBinder.exitOTA();
                }
                robotServiceBinder.unRegistCallback(penServiceCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // Kept in its own try so it still runs after a RemoteException above. unlinkToDeath
            // throws NoSuchElementException when no link exists, as when linkToDeath failed in
            // onServiceConnected, and the catch absorbs that.
            try {
                robotServiceBinder.asBinder().unlinkToDeath(penServiceCallback, 0);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if (mHandler!=null){
            // Drops a bind runnable from bindRenraDorService that has not run yet.
            mHandler.removeCallbacksAndMessages(null);
        }
        // After this the callback's handler is null. Later remote events that post through it hit
        // a NullPointerException inside their own try and are dropped, except the few that check
        // for null first.
        if (penServiceCallback!=null){
            penServiceCallback.removeHandlerCallback();
        }
        // Null only if bindRenraDorService never got past its guard, for example when finish()
        // followed refused permissions.
        if (null != renraDorService) {
            renraDorService.unBindRenraDorService(this,this);
        }

    }

    /**
     * When the service runs in another process, AIDL calls arrive on binder threads. Each method
     * either posts a Runnable to handler, which was created on the constructing thread, or passes
     * point data to RunnableMessage. The class is static and holds the activity only as
     * OnUiCallback; binderDied casts it back to BasePenServiceActivity.
     */
    static class RenraDorServiceCallback extends IRemoteRobotServiceCallback.Stub implements IBinder.DeathRecipient {

        /**
         * The activity that created this callback. It is kept after removeHandlerCallback, so the
         * methods that check handler for null can still call into it directly.
         */
        private OnUiCallback uiCallback;
        /**
         * Becomes null in removeHandlerCallback, and that null is the only sign of teardown the
         * forwarding methods see.
         */
        private Handler handler;

        /**
         * Must run on a thread with a Looper, because new Handler() throws RuntimeException
         * otherwise; every shown caller of bindRenraDorService runs on the main thread.
         */
        public RenraDorServiceCallback(OnUiCallback uiCallback) {

            this.uiCallback = uiCallback;
            this.handler = new Handler();
        }

        /**
         * Clears every queued post and then nulls handler. A second call finds null and does
         * nothing.
         */
        public void removeHandlerCallback() {

            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
        }

        /**
         * Pattern for most methods below: capture the arguments as finals, post a Runnable that
         * calls the matching OnUiCallback method, and print any exception, such as the
         * NullPointerException from a handler cleared in onDestroy.
         */
        @Override
        public void onRemoteStateChanged(final int state,final String addr){
            try {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        uiCallback.onStateChanged(state,addr);
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        @Override
        public void onRemoteOffLineNoteHeadReceived(final String json){
            try {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        uiCallback.onOffLineNoteHeadReceived(json);
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        @Override
        public void onRemoteSyncProgress(final String token, final int total, final int current){
            try {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        uiCallback.onSyncProgress(token, total,current);
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        @Override
        public void onRemoteOffLineNoteSyncFinished(final String token,final byte[] body){
            try {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        uiCallback.onOffLineNoteSyncFinished(token,body);
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        @Override
        public void onRemoteLargeOffLineNoteSyncFinished(final String noteHead,final String noteBodys){
            try {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        uiCallback.onLargeOffLineNoteSyncFinished(noteHead,noteBodys);
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * RenraDorService触发的错误回调
         */
        @Override
        public void onRemotePenServiceError(final String msg) throws RemoteException {
            try {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        uiCallback.onPenServiceError(msg);
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * RunnableMessage.obtain bundles the values with uiCallback and sendToTarget dispatches
         * them, so this path does not depend on handler. Failures are logged through CLog and also
         * printed.
         */
        @Override
        public void onRemotePenPositionChanged(int deviceVersion, int x, int y, int p, byte s) {
            try {
                RunnableMessage.obtain(deviceVersion,x,y,p,s, uiCallback).sendToTarget();
            } catch (Exception e) {
                CLog.e(e.getMessage());
                e.printStackTrace();
            }

        }

        /**
         * Answers true to every query; changeReportState below has an empty body, so the answer
         * stays true.
         */
        @Override
        public boolean getIsReport() throws RemoteException {
            return true;
        }
        @Override
        public void changeReportState(boolean state) throws RemoteException {}

        /**
         * Unlike the neighbouring point methods it has no try/catch, so an exception from
         * obtainPoint or sendToTarget leaves this method.
         */
        @Override
        public void onRemoteOptimalPoint(int deviceType, float x, float y, float width, float p, int s, int time, int timeStamp,
                                         int latticeType, long pageNumber, String data) throws RemoteException {
            RunnableMessage.obtainPoint(deviceType,x,y,width,p,s,time,timeStamp,latticeType,pageNumber,data, uiCallback).sendToTarget();
        }

        @Override
        public void onRemotePenPointPositionChanged(int deviceVersion, float x, float y, int p, byte s,
                                                    long page) throws RemoteException {
            try {
                RunnableMessage.obtain(deviceVersion,x,y,p,s,page, uiCallback).sendToTarget();
            } catch (Exception e) {
                CLog.e(e.getMessage());
                e.printStackTrace();
            }
        }

        /** 点获取D7 */
        @Override
        public void onRemoteD7Point(int deviceVersion, int x, int y, int p, byte s, int time, int page, int angle)
                throws RemoteException {

            try {
                RunnableMessage.obtain(deviceVersion,x,y,p,s,time,page,angle, uiCallback).sendToTarget();
            } catch (Exception e) {
                CLog.e(e.getMessage());
                e.printStackTrace();
            }
        }

        @Override
        public void onPenPointPaperType(int deviceVersion, int x, int y, int p, byte s, long page, int angel,
                                        int newRequest, int pageNumber, String data) throws RemoteException {
            try {
                RunnableMessage.obtain(deviceVersion,x,y,p,s,page,angel,newRequest,pageNumber,data, uiCallback).sendToTarget();
            } catch (Exception e) {
                CLog.e(e.getMessage());
                e.printStackTrace();
            }
        }

        /**
         * Built with the same argument shape as onPenPointPaperType: s is narrowed to byte, data
         * becomes null and lineWidth is not passed on. For example, s = 300 arrives as (byte) 44.
         */
        @Override
        public void onOptimizationPointPaperType(int deviceVersion, int x, int y, int p, float lineWidth, int s,
                                                 long page, int angel, int newRequest, int pageNumber) throws RemoteException {
            try {
                RunnableMessage.obtain(deviceVersion,x,y,p,(byte) s,page,angel,newRequest,pageNumber,null, uiCallback).sendToTarget();
            } catch (Exception e) {
                CLog.e(e.getMessage());
                e.printStackTrace();
            }
        }

        /**
         * Passes a fixed -89 first, then pressure, then state cast to byte, then read; for
         * example, a state of 200 becomes (byte) -56.
         */
        @Override
        public void onRemoteD7ReadPoint(int state, int read, int pressure) throws RemoteException {
            try {
                RunnableMessage.obtain(-89,pressure,(byte) state,read, uiCallback).sendToTarget();
            } catch (Exception e) {
                CLog.e(e.getMessage());
                e.printStackTrace();
            }
        }

        @Override
        public void onRemoteRobotKeyEvent(final int state) {
            try {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        uiCallback.onRobotKeyEvent(state);
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onPageInfo(final int lastPage, final int newPage) throws RemoteException {
            try {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        uiCallback.onPageInfo(lastPage, newPage);
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onWidthAndHeight(final int width, final int height) throws RemoteException {
            try {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        uiCallback.onWidthAndHeight(width, height);
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onPageNumberAndCategory(final long pageNumber, final int category) throws RemoteException {
            try {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        uiCallback.onPageNumberAndCategory(pageNumber, category);
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * Narrows pageNumber to int before calling onPageNumberOnly, which takes a long, so large
         * values wrap; 4294967297 arrives as 1.
         */
        @Override
        public void onPageNumberOnly(final long pageNumber) throws RemoteException {
            try {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        uiCallback.onPageNumberOnly((int) pageNumber);
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        @Override
        public void onPaperAngle(final int angle) throws RemoteException {
            try {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        uiCallback.onPaperAngle(angle);
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * The status goes to onSetSyncPassWordWithOldPasswordCallback; this class never calls the
         * activity's setSyncPassWordWithOldPassWord.
         */
        @Override
        public void onSetSyncPassWordWithOldPassWord(final int status) throws RemoteException {
            try {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        uiCallback.onSetSyncPassWordWithOldPasswordCallback(status);
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onOpneReportedData(final int status) throws RemoteException {
            try {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        uiCallback.opneReportedDataCallBack(status);
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onCloseReportedData(final int status) throws RemoteException {
            try {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        uiCallback.closeReportedDataCallBack(status);
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onCleanDeviceDataWithType(final int code) throws RemoteException {
            try {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        uiCallback.cleanDeviceDataWithTypeCallBack(code);
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onStartSyncNoteWithPassWord(final int status) throws RemoteException {
            try {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        uiCallback.startSyncNoteWithPassWordCallBack(status);
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onSleeptimeCallBack(final int minute) throws RemoteException {
            try {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        uiCallback.requetSleepTimeCallBack(minute);
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        @Override
        public void onMemorySizeCallBack(final int minute) throws RemoteException {
            try {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        uiCallback.requetMemorySizeCallBack(minute);
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        @Override
        public void reportProtectInfo(final String json) throws RemoteException {
            try {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        uiCallback.reportProtectInfo(json);
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onRemoteWritingDistance(final float distance) throws RemoteException {
            try {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        uiCallback.onWritingDistanceChange(distance);
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onRenraDorState(final int state) throws RemoteException {
            try {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        uiCallback.onRenraDorState(state);
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onRemoteUpdateFirmwareProgress(final int total, final int current,final String name) {

            try {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        uiCallback.onUpdateFirmwareProgress(total, current, name);
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onRemoteUpdateFirmwareFinished() {
            try {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        uiCallback.onUpdateFirmwareFinished();
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * @Description:判断是否支持压感笔校准
         */
        @Override
        public void onSupportPenPressureCheck(final boolean isSupport) throws RemoteException {
            try {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        uiCallback.onSupportPenPressureCheck(isSupport);
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * Routes to onCheckPressurePen; the activity's onCheckPressureing is not called anywhere
         * in this class.
         */
        @Override
        public void checkPenPressusering() throws RemoteException {
            try {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        uiCallback.onCheckPressurePen();
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * Only the fourth byte of data is used, converted by BytesHelper.bytesToInteger when the
         * posted Runnable runs, so the array needs at least four bytes. Without a handler it skips
         * the array and reports 2 directly on the calling thread.
         */
        @Override
        public void checkPenPressureFinish(final byte[] data) throws RemoteException {
            if(handler!=null) {
                final BytesHelper bytesHelper = new BytesHelper();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        uiCallback.onCheckPressureFinish(bytesHelper.bytesToInteger(data[3]));
                    }
                });
            }else{
                uiCallback.onCheckPressureFinish(2);
            }
        }

        /**
         * Delivers the same bytes either way; without a handler the call runs directly on the
         * calling thread instead of being posted.
         */
        @Override
        public void onRequestModuleVersion(final byte[] data) throws RemoteException {
            if(handler!=null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        uiCallback.onCheckModuleUpdateFinish(data);
                    }
                });
            }else{
                uiCallback.onCheckModuleUpdateFinish(data);
            }

        }

        /**
         * Module update progress goes through onUpdateFirmwareProgress, the same hook as firmware
         * progress, with name passed as key.
         */
        @Override
        public void onRemoteUpdateModuleProgress(final int total, final int current, final String name) throws RemoteException {
            try {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        uiCallback.onUpdateFirmwareProgress(total, current, name);
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * Checks handler instead of catching an exception, so after teardown the event is dropped;
         * onRemoteUpdateBattery below behaves the same way.
         */
        @Override
        public void onRemoteUpdateModuleFinished() throws RemoteException {
            if(handler!=null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        uiCallback.onUpdateModuleFinished();
                    }
                });
            }
        }

        @Override
        public void onRemoteUpdateBattery(final int battery) throws RemoteException {
            if(handler!=null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        uiCallback.onUpdateBattery(battery);
                    }
                });
            }
        }

        /**
         * bindRenraDorService then passes its guard, because the old binder is no longer alive,
         * and builds and binds a fresh callback and service wrapper.
         */
        @Override
        public void binderDied() {
            // Rebinds after the service process dies, on the main thread: binderDied runs on a
            // binder thread, which has no Looper for the new callback's Handler. A non-activity
            // callback throws ClassCastException, which is only printed.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ((BasePenServiceActivity)uiCallback).bindRenraDorService();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
