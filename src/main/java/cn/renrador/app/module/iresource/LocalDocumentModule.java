/*
 * Builds the document picker's adapter, layout manager and upload manager around the activity it
 * is given. Nothing is scoped, so each call makes a new object.
 */
package cn.renrador.app.module.iresource;

import android.support.v7.widget.LinearLayoutManager;

import cn.renrador.app.anotations.LinearLayoutManagerVertical;
import cn.renrador.app.http.FileUploadManager;

import dagger.Provides;

@dagger.Module
public class LocalDocumentModule {
    private final LocalDocumentActivity act;

    public LocalDocumentModule(LocalDocumentActivity act) {
        this.act = act;
    }

    @Provides
    LocalDocumentAdapter provideAdapter() {
        // getTypeRes is read at injection time, so the activity must be able to answer it by then.
        return new LocalDocumentAdapter(act.getTypeRes());
    }

    @Provides
    @LinearLayoutManagerVertical
    LinearLayoutManager provideLinearLayoutManager() {
        return new LinearLayoutManager(act);
    }

    @Provides
    FileUploadManager provideFileUploadManager() {
        return new FileUploadManager();
    }
}
