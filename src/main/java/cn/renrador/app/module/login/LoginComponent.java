/*
 * Per-activity Dagger component built on BaseActivityComponent and LoginModule. It declares no
 * injection targets or exposed bindings of its own.
 */
package cn.renrador.app.module.login;

import cn.renrador.app.anotations.PerActivity;
import cn.renrador.app.base.BaseActivityComponent;

import dagger.Component;

@PerActivity
@Component(dependencies = {BaseActivityComponent.class}, modules = {LoginModule.class})
public interface LoginComponent {
}
