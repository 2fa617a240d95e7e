package app.notification;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Both constructors only create an empty instance; there is no state.
 */
public final class NonInstantiableHelper {

   // synthetic constructor taking the Kotlin default-constructor marker
   public NonInstantiableHelper(DefaultConstructorMarker marker) {
      this();
   }

   private NonInstantiableHelper() {
   }
}
