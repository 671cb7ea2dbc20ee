/*
 * Every presenter offers destory, which ends its running work when the screen goes.
 */
package cn.renrador.app.base;

public interface BasePresenter {
    void destory();
}
