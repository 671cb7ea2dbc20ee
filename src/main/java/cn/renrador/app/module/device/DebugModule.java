/*
 * Keeps the DebugActivity passed to its constructor and returns that same instance each time the
 * graph asks for one.
 */
package cn.renrador.app.module.device;

import dagger.Provides;

/**
 * The debug screen's module: it only hands on the screen itself.
 */
@dagger.Module
public class DebugModule {
    private final DebugActivity activity;

    public DebugModule(DebugActivity activity) {
        this.activity = activity;
    }

    @Provides
    DebugActivity provideDebugActivity() {
        return activity;
    }
}
