/*
 * Declares everything a screen can hear from the pen: connection state, pen points in several
 * formats, page and paper changes, offline-note sync, firmware and module updates, and answers to
 * settings commands. The six point methods are the ones RunnableMessage calls, one for each of its
 * message kinds, after it has posted itself to the main thread. Several request-named methods have
 * a matching CallBack method that carries the pen's answer.
 */
package cn.renrador.pen.callback;

/**
 * The pen service's events as a screen receives them, on the main thread.
 */
public interface OnUiCallback {

    void onStateChanged(int state, String addr);

    void onPenServiceError(String msg);

    /**
     * RunnableMessage calls this for its OPTIMAL kind, with obtainPoint's values in the same
     * order.
     */
    void onRemoteOptimalPoint(int deviceType, float x, float y, float width, float speed, int status, int angle,
                              int timeStamp, int latticeType, long pageNumber, String data);

    /**
     * Called for POSITION messages, which carry integer coordinates.
     */
    void onPenPositionChanged(int deviceVersion, int x, int y, int p, byte s);

    /**
     * Called for POINT_POSITION messages, which carry float coordinates and a long page.
     */
    void onPenPointPositionChanged(int deviceVersion, float x, float y, int p, byte s, long page);

    /**
     * Called for D7_POINT messages.
     */
    void onD7Point(int d7, int x, int y, int p, byte s, int page, int angle, int latticetype);

    /**
     * Called for D7_READ messages, which carry no coordinates.
     */
    void onD7ReadPoint(int d7, int p, byte s);

    /**
     * Called for PAPER_TYPE messages, with every value given to that obtain overload.
     */
    void onPenPointPaperType(int deviceVersion, int x, int y, int p, byte s, long page, int angel, int newRequest,
                             int pageNumber, String data);

    void onSupportPenPressureCheck(boolean isSupport);

    void reportProtectInfo(String json);

    void onOffLineNoteHeadReceived(String json);

    void onSyncProgress(String token, int total, int current);

    void onOffLineNoteSyncFinished(String token, byte[] body);

    void onLargeOffLineNoteSyncFinished(String noteHead, String noteBodys);

    void onRobotKeyEvent(int state);

    void onPageInfo(int lastPage, int newPage);

    void onPageNumberAndCategory(long pageNumber, int category);

    void onPageNumberOnly(long pageNumber);

    void onPaperAngle(int angle);

    void onUpdateFirmwareFinished();

    void onWidthAndHeight(int width, int height);

    void onUpdateFirmwareProgress(int total, int progress, String key);

    void onCheckModuleUpdate();

    void onCheckModuleUpdateFinish(byte[] body);

    void onCheckPressureing();

    void onCheckPressurePen();

    void onCheckPressureFinish(int state);

    void onUpdateModuleFinished();

    void onUpdateBattery(int battery);

    void setSyncPassWordWithOldPassWord(String oldPassWord, String newPassword);

    void onSetSyncPassWordWithOldPasswordCallback(int result);

    void opneReportedData();

    void closeReportedData();

    void cleanDeviceDataWithType(int type);

    void startSyncNoteWithPassWord(String token);

    void opneReportedDataCallBack(int status);

    void closeReportedDataCallBack(int status);

    void cleanDeviceDataWithTypeCallBack(int status);

    void startSyncNoteWithPassWordCallBack(int status);

    void requetSleepTimeCallBack(int sleepTime);

    void requetMemorySizeCallBack(int memorySize);

    void onWritingDistanceChange(float distance);

    void onRenraDorState(int state);
}
