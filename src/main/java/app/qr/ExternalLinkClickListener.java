/*
 * Opens one of three web pages in the device browser, or switches the main screen's bottom
 * navigation, depending on the mode given when the listener was built. For modes 0, 1 and 2,
 * onClick first builds a link that carries only the Base64 of a fixed app string. When the host
 * fragment's userStore holds a user, that link is replaced by one that also carries a SHA-1 value
 * derived from the user's guid and the Base64 of the guid itself. Any other mode selects the
 * planner tab. Checked exceptions from the digest code leave onClick unchanged through
 * sneakyThrow.
 */
package app.qr;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import model.UserEntity;
import it.drasavo.AppCtpi.ActivityMain;
import it.drasavo.AppCtpi.R;
import kotlin.jvm.internal.Intrinsics;
import app.provider.ProviderBase;
import app.user.UserProvider;
import kotlin.text.StringsKt;
import java.nio.charset.StandardCharsets;
import app.util.DialogUtils;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

/**
 * onClick ignores its which argument, so the action depends only on the mode fixed at
 * construction.
 */
public final class ExternalLinkClickListener implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick: 0, 1 and 2 each open a page, and any other value switches to
     * the planner tab.
     */
    public final int mode;
    /**
     * Supplies the userStore, the menuConfig that must be non-null, and the context used for
     * startActivity and for alerts.
     */
    public final HomeFragment host;

    public ExternalLinkClickListener(HomeFragment homeFragment, int mode) {
        this.mode = mode;
        this.host = homeFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        try {
            String openUrl;
            String baseUrl;

            HomeFragment hostFragment;
            // Each numbered case builds its URL, launches it and returns, so no case falls through
            // into the next.
            switch (this.mode) {
                case 0:
                    baseUrl = ProviderBase.getBaseUrl();
                    hostFragment = this.host;
                    // These Kotlin checks throw NullPointerException on a null host or dialog, so
                    // a listener built with a null fragment fails here rather than later.
                    Intrinsics.checkNotNullParameter(hostFragment, "this$0");
                    Intrinsics.checkNotNullParameter(dialogInterface, "<anonymous parameter 0>");
                    byte[] bytes = "appCtpi".getBytes(StandardCharsets.UTF_8);
                    Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
                    // Flag 2 is Base64.NO_WRAP, so the encoded value has no trailing newline to
                    // end up inside the query string.
                    openUrl = Base64.encodeToString(bytes, 2);
                    // The config's value is not used, but a null menuConfig throws here and
                    // nothing is opened.
                    Intrinsics.checkNotNull(hostFragment.menuConfig);
                    String appId = openUrl;
                    // Fallback link with only the f parameter; it is what opens when there is no
                    // userStore or no stored user.
                    openUrl = baseUrl + "/it/Rinnovi.html?f=" + appId;
                    UserProvider userProvider = hostFragment.userStore;
                    if(userProvider != null) {
                        /* acquire the user entity */
                        UserEntity user = userProvider.user;
                        if(user != null) {
                            /* build the app link*/
                            String csrfHash = user.guid;
                            Intrinsics.checkNotNullExpressionValue(csrfHash, "it.guid");
                            // The guid must have at least four dash-separated parts: get(3) on a
                            // shorter split throws IndexOutOfBoundsException, which leaves onClick
                            // through the outer catch, and no browser opens.
                            List<String> str = StringsKt.split(csrfHash, new String[]{"-"}, false, 0);
                            String title = (String)str.get(0);
                            String subtitle = user.guid;
                            String data = (String)str.get(3);
                            StringBuilder builder = new StringBuilder();
                            builder.append(title);
                            builder.append(subtitle);
                            builder.append(data);
                            // The hashed input is the first part, then the whole guid, then the
                            // fourth part; for the guid "aa-bb-cc-dd-ee" it is "aa" +
                            // "aa-bb-cc-dd-ee" + "dd" = "aaaa-bb-cc-dd-eedd".
                            csrfHash = builder.toString();
                            /* Compute the SHA-1 hash value from the string */
                            Intrinsics.checkNotNullParameter(csrfHash, "string");
                            Object[] hashArgs = new Object[1];
                            // getInstance throws the checked NoSuchAlgorithmException if SHA-1 is
                            // unavailable; the outer catch and sneakyThrow carry that exception
                            // out of onClick.
                            MessageDigest digest = MessageDigest.getInstance("SHA-1");
                            digest.reset();
                            String formatStr = "utf8";
                            Charset utf8Charset = Charset.forName(formatStr);
                            Intrinsics.checkNotNullExpressionValue(utf8Charset, "forName(charsetName)");
                            byte[] hashInput = csrfHash.getBytes(utf8Charset);
                            Intrinsics.checkNotNullExpressionValue(hashInput, "this as java.lang.String).getBytes(charset)");
                            digest.update(hashInput);
                            // Signum 1 reads the 20 digest bytes as a positive number, so a first
                            // byte of 0x80 or above gives neither a negative value nor a minus
                            // sign in the hex.
                            BigInteger hashValue =  new BigInteger(1, digest.digest());
                            hashArgs[0] = hashValue;
                            // BigInteger drops leading zero bytes, so %040x pads back to the full
                            // 40 hex digits; a digest starting with bytes 00 0f prints as "000f…"
                            // rather than "f…".
                            csrfHash = String.format("%040x", Arrays.copyOf(hashArgs, 1));
                            String mIsServiceBound = user.guid;
                            Intrinsics.checkNotNullExpressionValue(mIsServiceBound, "it.guid");
                            byte[] bytes1 = mIsServiceBound.getBytes(StandardCharsets.UTF_8);
                            Intrinsics.checkNotNullExpressionValue(bytes1, "this as java.lang.String).getBytes(charset)");
                            // The u parameter is the Base64 of the unmodified guid, again encoded
                            // with NO_WRAP.
                            String guid = Base64.encodeToString(bytes1, 2);
                            Intrinsics.checkNotNull(hostFragment.menuConfig);
                            // Replaces the fallback link; ck, f and u appear in the same order on
                            // all three pages.
                            openUrl = baseUrl + "/it/Rinnovi.html?ck=" + csrfHash + "&f=" + appId +  "&u=" + guid;
                        }
                    }
                    try {
                        // ACTION_VIEW lets the system pick an installed app that handles the URI.
                        Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(openUrl));
                        hostFragment.startActivity(browserIntent);
                    } catch (Exception e) {
                        DialogUtils.showAlert(hostFragment.getActivity(), "Impossibile continuare", "per qualche motivo non è possibile aprire il tuo browser web. Assicurati di averne uno installato e di non avere limitazioni");
                    }
                    return;
                // Same steps as mode 0, aimed at the Carte page.
                case 1:
                    baseUrl = ProviderBase.getBaseUrl();
                    hostFragment = this.host;
                    Intrinsics.checkNotNullParameter(hostFragment, "this$0");
                    Intrinsics.checkNotNullParameter(dialogInterface, "<anonymous parameter 0>");
                    byte[] bytes1 = "appCtpi".getBytes(StandardCharsets.UTF_8);
                    Intrinsics.checkNotNullExpressionValue(bytes1, "this as java.lang.String).getBytes(charset)");
                    openUrl = Base64.encodeToString(bytes1, 2);
                    Intrinsics.checkNotNull(hostFragment.menuConfig);
                    String appId_1 = openUrl;
                    openUrl = baseUrl + "/it/Carte.html?f=" + appId_1;
                    UserProvider userProvider_1 = hostFragment.userStore;
                    if(userProvider_1 != null){
                        UserEntity user_1 = (UserEntity) userProvider_1.user;
                        if(user_1 != null){
                            /* build the app link*/
                            String csrfHash_1 = user_1.guid;
                            Intrinsics.checkNotNullExpressionValue(csrfHash_1, "it.guid");
                            // The same four-part precondition on the guid applies here as in mode
                            // 0.
                            List<String> str_1 = StringsKt.split(csrfHash_1, new String[]{"-"}, false, 0);
                            String title_1 = (String)str_1.get(0);
                            String subtitle_1 = user_1.guid;
                            String data_1 = (String)str_1.get(3);
                            StringBuilder builder_1 = new StringBuilder();
                            builder_1.append(title_1);
                            builder_1.append(subtitle_1);
                            builder_1.append(data_1);
                            csrfHash_1 = builder_1.toString();
                            /* Compute the SHA-1 hash value from the string */
                            Intrinsics.checkNotNullParameter(csrfHash_1, "string");
                            Object[] hashArgs_1 = new Object[1];
                            MessageDigest digest_1 = MessageDigest.getInstance("SHA-1");
                            digest_1.reset();
                            String formatStr_1 = "utf8";
                            Charset charset_1 = Charset.forName(formatStr_1);
                            Intrinsics.checkNotNullExpressionValue(charset_1, "forName(charsetName)");
                            byte[] hashBytes_1 = csrfHash_1.getBytes(charset_1);
                            Intrinsics.checkNotNullExpressionValue(hashBytes_1, "this as java.lang.String).getBytes(charset)");
                            digest_1.update(hashBytes_1);
                            BigInteger hashValue_1 =  new BigInteger(1, digest_1.digest());
                            hashArgs_1[0] = hashValue_1;
                            csrfHash_1 = String.format("%040x", Arrays.copyOf(hashArgs_1, 1));
                            String mIsServiceBound_1 = user_1.guid;
                            Intrinsics.checkNotNullExpressionValue(mIsServiceBound_1, "it.guid");
                            byte[] bytes_1 = mIsServiceBound_1.getBytes(StandardCharsets.UTF_8);
                            Intrinsics.checkNotNullExpressionValue(bytes_1, "this as java.lang.String).getBytes(charset)");
                            String guid_1 = Base64.encodeToString(bytes_1, 2);
                            Intrinsics.checkNotNull(hostFragment.menuConfig);
                            // Carte link with the same ck, f and u parameters as in mode 0.
                            openUrl = baseUrl + "/it/Carte.html?ck=" + csrfHash_1 + "&f=" + appId_1 + "&u=" + guid_1;
                        }
                    }
                    try {
                        Intent browserIntent_1 = new Intent("android.intent.action.VIEW", Uri.parse(openUrl));
                        hostFragment.startActivity(browserIntent_1);
                    } catch (Exception e_1) {
                        DialogUtils.showAlert(hostFragment.getActivity(), "Impossibile continuare", "per qualche motivo non è possibile aprire il tuo browser web. Assicurati di averne uno installato e di non avere limitazioni");
                    }
                    return;
                // Same steps as mode 0, aimed at the Account page.
                case 2:
                    baseUrl = ProviderBase.getBaseUrl();
                    hostFragment = this.host;
                    Intrinsics.checkNotNullParameter(hostFragment, "this$0");
                    Intrinsics.checkNotNullParameter(dialogInterface, "<anonymous parameter 0>");
                    byte[] bytes_2 = "appCtpi".getBytes(StandardCharsets.UTF_8);
                    Intrinsics.checkNotNullExpressionValue(bytes_2, "this as java.lang.String).getBytes(charset)");
                    openUrl = Base64.encodeToString(bytes_2, 2);
                    Intrinsics.checkNotNull(hostFragment.menuConfig);
                    String appId_2 = openUrl;
                    openUrl = baseUrl + "/it/Account.html?f=" + appId_2;
                    UserProvider userProvider_2 = hostFragment.userStore;
                    if(userProvider_2 != null){
                        UserEntity user_2 = (UserEntity) userProvider_2.user;
                        if(user_2 != null) {
                            /* build the app link*/
                            String csrfHash_2 = user_2.guid;
                            Intrinsics.checkNotNullExpressionValue(csrfHash_2, "it.guid");
                            // The same four-part precondition on the guid applies here as well.
                            List<String> str_2 = StringsKt.split(csrfHash_2, new String[]{"-"}, false, 0);
                            String title_2 = (String)str_2.get(0);
                            String subtitle_2 = user_2.guid;
                            String data_2 = (String)str_2.get(3);
                            StringBuilder builder_2 = new StringBuilder();
                            builder_2.append(title_2);
                            builder_2.append(subtitle_2);
                            builder_2.append(data_2);
                            csrfHash_2 = builder_2.toString();
                            /* Compute the SHA-1 hash value from the string */
                            Intrinsics.checkNotNullParameter(csrfHash_2, "string");
                            Object[] hashArgs_2 = new Object[1];
                            MessageDigest digest_2 = MessageDigest.getInstance("SHA-1");
                            digest_2.reset();
                            String formatStr_2 = "utf8";
                            Charset charset_2 = Charset.forName(formatStr_2);
                            Intrinsics.checkNotNullExpressionValue(charset_2, "forName(charsetName)");
                            byte[] hashBytes_2 = csrfHash_2.getBytes(charset_2);
                            Intrinsics.checkNotNullExpressionValue(hashBytes_2, "this as java.lang.String).getBytes(charset)");
                            digest_2.update(hashBytes_2);
                            BigInteger hashValue_2 =  new BigInteger(1, digest_2.digest());
                            hashArgs_2[0] = hashValue_2;
                            csrfHash_2 = String.format("%040x", Arrays.copyOf(hashArgs_2, 1));
                            String mIsServiceBound_2 = user_2.guid;
                            Intrinsics.checkNotNullExpressionValue(mIsServiceBound_2, "it.guid");
                            byte[] bytes_3 = mIsServiceBound_2.getBytes(StandardCharsets.UTF_8);
                            Intrinsics.checkNotNullExpressionValue(bytes_3, "this as java.lang.String).getBytes(charset)");
                            String guid_2 = Base64.encodeToString(bytes_3, 2);
                            Intrinsics.checkNotNull(hostFragment.menuConfig);
                            // Account link with the same ck, f and u parameters as the other two
                            // pages.
                            openUrl = baseUrl + "/it/Account.html?ck=" + csrfHash_2 + "&f=" + appId_2 + "&u=" + guid_2;
                        }
                    }
                    try {
                        Intent browserIntent_2 = new Intent("android.intent.action.VIEW", Uri.parse(openUrl));
                        hostFragment.startActivity(browserIntent_2);
                        return;
                    } catch (Exception e_2) {
                        DialogUtils.showAlert(hostFragment.getActivity(), "Impossibile continuare", "per qualche motivo non è possibile aprire il tuo browser web. Assicurati di averne uno installato e di non avere limitazioni");
                        return;
                    }
                // Every mode other than 0, 1 and 2 switches tabs instead of opening a page.
                default:
                    Fragment hostFragment_1 = this.host;
                    Intrinsics.checkNotNullParameter(hostFragment_1, "this$0");
                    FragmentActivity activity = hostFragment_1.getActivity();
                    // A detached fragment has no activity, and the click is then ignored.
                    if(activity == null) {
                        return;
                    } else {
                        // The cast throws ClassCastException if the host fragment sits in any
                        // activity other than ActivityMain.
                        ActivityMain mainActivity = (ActivityMain)activity;
                        BottomNavigationView navplan = (BottomNavigationView)mainActivity.findViewById(R.id.navigation_bottom);
                        // Setting the selected item goes through the navigation view's own
                        // selection handling, just as a tap on the planner tab would.
                        navplan.setSelectedItemId(R.id.PlannerMainFragment);
                        return;
                    }
            }
        } catch (Throwable throwable) {
            // onClick cannot declare checked exceptions; sneakyThrow never returns, and this throw
            // only lets the compiler accept the branch.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable (e.g. the checked one from MessageDigest) unchanged.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so no cast happens at run time and the same
        // exception object is thrown with its type and stack trace.
        throw (T) thrown;
    }
}
