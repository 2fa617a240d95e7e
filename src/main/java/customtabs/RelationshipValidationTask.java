/*
 * A Runnable that captures the arguments of a relationship validation result so they can be
 * delivered later to the session's CustomTabsCallback.
 */
package customtabs;

import android.net.Uri;
import android.os.Bundle;

public final class RelationshipValidationTask implements Runnable {
  public final Bundle extras;
  public final CallbackSession callback;
  public final int relation;
  public final Uri origin;
  public final boolean validated;

  public RelationshipValidationTask(CallbackSession callback, int relation,
      Uri origin, boolean validated, Bundle extras) {
    super();
    this.callback = callback;
    this.relation = relation;
    this.origin = origin;
    this.validated = validated;
    this.extras = extras;
  }

  @Override
  public void run() {
    // Forwards the four captured values unchanged, in the order the callback declares them.
    this.callback.callback.onRelationshipValidationResult(this.relation, this.origin, this.validated, this.extras);
  }
}
