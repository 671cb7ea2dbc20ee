/*
 * Declares the per-activity graph for LocalDocumentActivity, built from LocalDocumentModule on top
 * of BaseActivityComponent and implemented by DaggerLocalDocumentComponent.
 */
package cn.renrador.app.module.iresource;

import cn.renrador.app.anotations.PerActivity;
import cn.renrador.app.base.BaseActivityComponent;

import dagger.Component;

@PerActivity
@Component(modules = {LocalDocumentModule.class}, dependencies = {BaseActivityComponent.class})
public interface LocalDocumentComponent {
    void inject(LocalDocumentActivity activity);
}
