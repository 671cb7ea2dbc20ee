/*
 * Declares one callback method that receives a String result.
 */
package cn.renrador.app.module.recog;

public interface OnNoteListCallBack {
    void onGetNotesListCallBack(String result);
}
