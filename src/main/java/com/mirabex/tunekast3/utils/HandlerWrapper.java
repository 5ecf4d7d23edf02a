package com.mirabex.tunekast3.utils;

import android.content.Context;
import android.os.Handler;

/**
 * Posts to a handler on behalf of an entity; a runnable that comes due after the entity closed
 * does not run.
 */
public class HandlerWrapper {

    private final Handler handler;
    private final ClosableEntity entity;

    public HandlerWrapper(Context context, Handler handler, ClosableEntity entity) {
        this.handler = handler;
        this.entity = entity;
    }

    public void post(final Runnable action) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the action comes due, not when it is posted, so an entity that
                // closes in between drops it.
                if (!entity.isClosed()) {
                    action.run();
                }
            }
        });
    }
}
