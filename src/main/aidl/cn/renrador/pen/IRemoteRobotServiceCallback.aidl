package cn.renrador.pen;

/**
 * What the pen service reports to a bound screen. Calls arrive on a binder thread.
 * States: 0 disconnected, 1 connecting, 2 connected, 3 connection failed, 5 sync mode refused,
 * 6 pen information received.
 */
interface IRemoteRobotServiceCallback {
    void onRemoteStateChanged(int state, String addr);
    void onRemoteOffLineNoteHeadReceived(String json);
    void onRemoteSyncProgress(String token, int total, int current);
    void onRemoteOffLineNoteSyncFinished(String token, in byte[] body);
    void onRemoteLargeOffLineNoteSyncFinished(String noteHead, String noteBodys);
    void onRemotePenServiceError(String msg);
    void onRemotePenPositionChanged(int deviceVersion, int x, int y, int p, byte s);
    boolean getIsReport();
    void changeReportState(boolean state);
    void onRemoteOptimalPoint(int deviceType, float x, float y, float width, float p, int s, int time, int timeStamp, int latticeType, long pageNumber, String data);
    void onRemotePenPointPositionChanged(int deviceVersion, float x, float y, int p, byte s, long page);
    void onRemoteD7Point(int deviceVersion, int x, int y, int p, byte s, int time, int page, int angle);
    void onPenPointPaperType(int deviceVersion, int x, int y, int p, byte s, long page, int angel, int newRequest, int pageNumber, String data);
    void onOptimizationPointPaperType(int deviceVersion, int x, int y, int p, float lineWidth, int s, long page, int angel, int newRequest, int pageNumber);
    void onRemoteD7ReadPoint(int state, int read, int pressure);
    void onRemoteRobotKeyEvent(int state);
    void onPageInfo(int lastPage, int newPage);
    void onWidthAndHeight(int width, int height);
    void onPageNumberAndCategory(long pageNumber, int category);
    void onPageNumberOnly(long pageNumber);
    void onPaperAngle(int angle);
    void onSetSyncPassWordWithOldPassWord(int status);
    void onOpneReportedData(int status);
    void onCloseReportedData(int status);
    void onCleanDeviceDataWithType(int code);
    void onStartSyncNoteWithPassWord(int status);
    void onSleeptimeCallBack(int minute);
    void onMemorySizeCallBack(int size);
    void reportProtectInfo(String json);
    void onRemoteWritingDistance(float distance);
    void onRenraDorState(int state);
    void onRemoteUpdateFirmwareProgress(int total, int current, String name);
    void onRemoteUpdateFirmwareFinished();
    void onSupportPenPressureCheck(boolean isSupport);
    void checkPenPressusering();
    void checkPenPressureFinish(in byte[] data);
    void onRequestModuleVersion(in byte[] data);
    void onRemoteUpdateModuleProgress(int total, int current, String name);
    void onRemoteUpdateModuleFinished();
    void onRemoteUpdateBattery(int battery);
}
