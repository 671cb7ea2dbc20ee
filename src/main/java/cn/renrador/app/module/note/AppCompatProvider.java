/*
 * One static lookup that tool buttons use before they show a dialog.
 */
package cn.renrador.app.module.note;

import android.content.Context;
import android.content.ContextWrapper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Finds the AppCompatActivity that hosts a view, so the tool buttons can show their dialogs on
 * its support FragmentManager.
 */
public class AppCompatProvider {

    /**
     * Walks the view's context through its wrappers; null when no AppCompatActivity hosts it.
     */
    public static AppCompatActivity getAppCompatActivity(View view) {
        Context context = view.getContext();
        // A view's context may be a wrapper around the activity, such as a ContextThemeWrapper.
        // The loop checks each base context in turn and stops at the first context that is not a
        // wrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof AppCompatActivity) {
                return (AppCompatActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
