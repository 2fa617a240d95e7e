// Stand-in for a merged Play services / androidx.core class (internal, no public counterpart) in
// the two roles the code gives it: new c_2(10) (app.map.MapUtils) is the latch a thread waits on
// until a task succeeds, fails or is cancelled (i: the CountDownLatch); new c_2(window, decor)
// (ui.WindowInsetsHandler) is WindowInsetsControllerCompat, whose i is the per-SDK controller
// (Q.H0_2, Q.F0_2 or Q.E0_2).
package V2;

import android.os.Build;
import android.view.View;
import android.view.Window;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.concurrent.CountDownLatch;

public final class c_2 implements OnSuccessListener<Object>, OnFailureListener, OnCanceledListener {
    public final Object i;

    public c_2(int kind) {
        this.i = new CountDownLatch(1);
    }

    /**
     * The decor view goes unused and each controller gets null, whereas
     * WindowInsetsControllerCompat makes a SoftwareKeyboardControllerCompat from that view.
     */
    public c_2(Window window, View decor) {
        if (Build.VERSION.SDK_INT >= 30) {
            Q.H0_2 controller = new Q.H0_2(window.getInsetsController(), null);
            controller.b = window;
            this.i = controller;
        } else if (Build.VERSION.SDK_INT >= 26) {
            this.i = new Q.F0_2(window, null);
        } else {
            this.i = new Q.E0_2(window, null);
        }
    }

    @Override
    public void onSuccess(Object result) {
        ((CountDownLatch) i).countDown();
    }

    @Override
    public void onFailure(Exception exception) {
        ((CountDownLatch) i).countDown();
    }

    @Override
    public void onCanceled() {
        ((CountDownLatch) i).countDown();
    }
}
