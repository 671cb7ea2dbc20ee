/*
 * Callback contract of ten methods, each taking one String result; RecognitionActivity implements
 * it, but only onRecogBlockCallBack, onNotesItemRecog and onRecogBlockKeyCallBack have bodies
 * there.
 */
package cn.renrador.app.module.recog;

public interface OnResultCallback {
    void onCreateCloudNoteCallBack(String result);

    void onCreateBlocksNoteCallBack(String result);

    void onBlocksNoteCallBack(String result);

    void onSingleTrailsCallBack(String result);

    void onTrailsCreateItemsCallBack(String result);

    void onNotesItemRecog(String result);

    void onGetNotesListCallBack(String result);

    void onSearchNotesListCallBack(String result);

    void onRecogBlockCallBack(String result);

    void onRecogBlockKeyCallBack(String result);

}
