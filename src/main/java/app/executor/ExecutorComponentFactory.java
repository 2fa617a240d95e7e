package app.executor;

import com.google.firebase.annotations.concurrent.Background;
import com.google.firebase.annotations.concurrent.Blocking;
import com.google.firebase.annotations.concurrent.Lightweight;
import com.google.firebase.annotations.concurrent.UiThread;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.components.Qualified;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.ExecutorsKt;

import java.util.concurrent.Executor;

/**
 * Component factory whose type selects which qualified Executor is read from the container. Each
 * result is wrapped in a coroutine dispatcher.
 */
public final class ExecutorComponentFactory implements ComponentFactory {

    /**
     * Types 0, 1 and 2 ask for the Executor qualified by Background, Lightweight and Blocking. Type
     * 3, and any other value, falls to UiThread.
     */
    public static final ExecutorComponentFactory backgroundInstance = new ExecutorComponentFactory(0);

    public static final ExecutorComponentFactory lightweightInstance = new ExecutorComponentFactory(1);

    public static final ExecutorComponentFactory blockingInstance = new ExecutorComponentFactory(2);

    public static final ExecutorComponentFactory uiInstance = new ExecutorComponentFactory(3);

    public final int type;

    public ExecutorComponentFactory(int type) {
        this.type = type;
    }

    @Override
    public final Object create(ComponentContainer container) {
        Executor executor;
        switch (this.type) {
            case 0:
                Object background = container.get(new Qualified(Background.class, Executor.class));
                Intrinsics.checkNotNullExpressionValue(background, "c.get(Qualified.qualifie…a, Executor::class.java))");
                executor = (Executor) background;
                return ExecutorsKt.from(executor);
            case 1:
                Object lightweight = container.get(new Qualified(Lightweight.class, Executor.class));
                Intrinsics.checkNotNullExpressionValue(lightweight, "c.get(Qualified.qualifie…a, Executor::class.java))");
                executor = (Executor) lightweight;
                return ExecutorsKt.from(executor);
            case 2:
                Object blocking = container.get(new Qualified(Blocking.class, Executor.class));
                Intrinsics.checkNotNullExpressionValue(blocking, "c.get(Qualified.qualifie…a, Executor::class.java))");
                executor = (Executor) blocking;
                return ExecutorsKt.from(executor);
            // The default case catches every value above 2, so a new type needs its own case or it
            // silently shares the UiThread executor.
            default:
                Object uiThread = container.get(new Qualified(UiThread.class, Executor.class));
                Intrinsics.checkNotNullExpressionValue(uiThread, "c.get(Qualified.qualifie…a, Executor::class.java))");
                executor = (Executor) uiThread;
                return ExecutorsKt.from(executor);
        }
    }
}
