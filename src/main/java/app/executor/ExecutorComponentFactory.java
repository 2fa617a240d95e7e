package app.executor;

import com.google.firebase.annotations.concurrent.Background;
import com.google.firebase.annotations.concurrent.Blocking;
import com.google.firebase.annotations.concurrent.Lightweight;
import com.google.firebase.annotations.concurrent.UiThread;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.components.Qualified;

import kotlin.jvm.internal.Intrinsics;

import O5.T_2;

import java.util.concurrent.Executor;

/**
 * Component factory whose type selects which qualified Executor is read from the container. Each
 * result is wrapped in a new T_2.
 */
public final class ExecutorComponentFactory implements ComponentFactory {

    /**
     * Types 0, 1 and 2 ask for the Executor qualified by A2.a_2, c_2 and b_2. Type 3, and any
     * other value, falls to d_2.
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
                Object objCreated = container.get(new Qualified(Background.class, Executor.class));
                Intrinsics.checkNotNullExpressionValue(objCreated, "c.get(Qualified.qualifie…a, Executor::class.java))");
                executor = (Executor) objCreated;
                return new T_2(executor);
            case 1:
                Object objCreated2 = container.get(new Qualified(Lightweight.class, Executor.class));
                Intrinsics.checkNotNullExpressionValue(objCreated2, "c.get(Qualified.qualifie…a, Executor::class.java))");
                executor = (Executor) objCreated2;
                return new T_2(executor);
            case 2:
                Object objCreated3 = container.get(new Qualified(Blocking.class, Executor.class));
                Intrinsics.checkNotNullExpressionValue(objCreated3, "c.get(Qualified.qualifie…a, Executor::class.java))");
                executor = (Executor) objCreated3;
                return new T_2(executor);
            // The default case catches every value above 2, so a new type needs its own case or it
            // silently shares the d_2 executor.
            default:
                Object objCreated4 = container.get(new Qualified(UiThread.class, Executor.class));
                Intrinsics.checkNotNullExpressionValue(objCreated4, "c.get(Qualified.qualifie…a, Executor::class.java))");
                executor = (Executor) objCreated4;
                return new T_2(executor);
        }
    }
}
