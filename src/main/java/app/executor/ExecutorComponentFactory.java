package app.executor;

import A2.b_2;
import A2.c_2;
import A2.d_2;

import B2.f_2;
import B2.v_2;
import B2.x_2;

import F5.i;

import O5.T_2;

import java.util.concurrent.Executor;

/**
 * Component factory whose type selects which qualified Executor is read from the container. Each
 * result is wrapped in a new T_2.
 */
public final class ExecutorComponentFactory implements f_2 {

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
    public final Object a(x_2 container) {
        Executor executor;
        switch (this.type) {
            case 0:
                Object objCreated = container.d(new v_2(A2.a_2.class, Executor.class));
                i.d(objCreated, "c.get(Qualified.qualifie…a, Executor::class.java))");
                executor = (Executor) objCreated;
                return new T_2(executor);
            case 1:
                Object objCreated2 = container.d(new v_2(c_2.class, Executor.class));
                i.d(objCreated2, "c.get(Qualified.qualifie…a, Executor::class.java))");
                executor = (Executor) objCreated2;
                return new T_2(executor);
            case 2:
                Object objCreated3 = container.d(new v_2(b_2.class, Executor.class));
                i.d(objCreated3, "c.get(Qualified.qualifie…a, Executor::class.java))");
                executor = (Executor) objCreated3;
                return new T_2(executor);
            // The default case catches every value above 2, so a new type needs its own case or it
            // silently shares the d_2 executor.
            default:
                Object objCreated4 = container.d(new v_2(d_2.class, Executor.class));
                i.d(objCreated4, "c.get(Qualified.qualifie…a, Executor::class.java))");
                executor = (Executor) objCreated4;
                return new T_2(executor);
        }
    }
}
