/*
 * Base of presenters. Subscriptions passed to collectSubscribes are kept together, alongside the
 * single subscription field. destory unsubscribes them all when the screen goes.
 */
package cn.renrador.app.base;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Keeps the presenter's subscriptions, so that destory() ends every request still running.
 */
public abstract class BaseActivityPresenter implements BasePresenter {

    protected Subscription subscription;

    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public void collectSubscribes(Subscription s) {
        if (s != null) {
            subscriptions.add(s);
        }
    }

    public void unsubscribe(Subscription s) {
        if (s != null && !s.isUnsubscribed()) {
            s.unsubscribe();
        }
        // Removing from a CompositeSubscription also unsubscribes the removed entry.
        subscriptions.remove(s);
    }

    @Override
    public void destory() {
        unsubscribe(subscription);
        // clear unsubscribes every collected entry but leaves the composite usable, so the
        // presenter can collect again afterwards.
        subscriptions.clear();
    }
}
