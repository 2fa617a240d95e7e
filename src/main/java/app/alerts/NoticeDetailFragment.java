/*
 * Detail sheet for one transit notice. onCreateView binds the views, records the caller under
 * FROM, and shows a notice passed in directly. For an id it instead puts up placeholders and
 * starts fetchNotices on a TransitService that reports back to onResult. onResult clears the
 * spinner, reports failures in a dialog, and resolves the stored id with findAlertById before
 * calling showNotice. onStart and onPause toggle the action bar's up button unless source is
 * LINEA.
 */
package app.alerts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.user.UserProvider;
import app.map.MapUtils;
import it.drasavo.AppCtpi.ActivityBase;
import it.drasavo.AppCtpi.R;
import kotlin.jvm.internal.Intrinsics;
import network.NetworkResult;
import model.UserEntity;
import alerts.AlertParser;
import alerts.ResultListener;
import alerts.ServiceCacheEntry;
import alerts.TransitService;
import app.provider.ProviderBase;
import app.util.DialogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows one notice. The notice comes either from the arguments under "AVVISO" or is fetched by the
 * id under "AVVISOID-NOTIFICA". "FROM" decides whether the action bar is changed.
 */
public final class NoticeDetailFragment extends com.google.android.material.bottomsheet.BottomSheetDialogFragment implements ResultListener {
    /**
     * View fields are set in onCreateView only when an activity is present. Reading one while it
     * is null throws through Intrinsics.throwUninitializedPropertyAccessException, and every
     * method below repeats that check.
     */
    public Button buttonFullArticle;
    public View fragmentView;
    /**
     * Set only when the arguments carry an id, and onResult looks a notice up only when it is
     * non-null.
     */
    public Integer noticeId;
    public ProgressBar progressBar;
    public TextView textBody;
    public TextView textDate;
    public TextView textTitle;
    /**
     * Created only for an id-based open. Otherwise it stays null and onResult does nothing after
     * its error checks.
     */
    public TransitService noticesService;
    /**
     * Used when the arguments have no "FROM" string.
     */
    public String source = "AVVISI";
    /**
     * The notice on screen, taken from the arguments or from the fetched result.
     */
    public ServiceCacheEntry notice;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        View inflate = layoutInflater.inflate(R.layout.fragment_alert, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflater.inflate(R.layou…_alert, container, false)");
        // fragmentView keeps the inflated layout so the method can return it even when no activity
        // is attached.
        this.fragmentView = inflate;
        // Views are bound only while attached. With no activity the inflated layout is returned
        // and its fields stay unset.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // fragmentView was assigned a checked non-null value above, so these null branches
            // cannot fire here.
            View view = this.fragmentView;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("fragmentView");
                throw null;
            }
            View findViewById = view.findViewById(R.id.textTime);
            Intrinsics.checkNotNullExpressionValue(findViewById, "fragmentView.findViewById(R.id.textTime)");
            this.textDate = (TextView) findViewById;
            View view2 = this.fragmentView;
            if (view2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("fragmentView");
                throw null;
            }
            View findViewById2 = view2.findViewById(R.id.textTitolo);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "fragmentView.findViewById(R.id.textTitolo)");
            this.textTitle = (TextView) findViewById2;
            View view3 = this.fragmentView;
            if (view3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("fragmentView");
                throw null;
            }
            View findViewById3 = view3.findViewById(R.id.textTesto);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "fragmentView.findViewById(R.id.textTesto)");
            this.textBody = (TextView) findViewById3;
            View view4 = this.fragmentView;
            if (view4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("fragmentView");
                throw null;
            }
            View findViewById4 = view4.findViewById(R.id.buttonFullArticle);
            Intrinsics.checkNotNullExpressionValue(findViewById4, "fragmentView.findViewById(R.id.buttonFullArticle)");
            this.buttonFullArticle = (Button) findViewById4;
            View view5 = this.fragmentView;
            if (view5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("fragmentView");
                throw null;
            }
            View findViewById5 = view5.findViewById(R.id.progressBar);
            Intrinsics.checkNotNullExpressionValue(findViewById5, "fragmentView.findViewById(R.id.progressBar)");
            this.progressBar = (ProgressBar) findViewById5;
            Button button2 = this.buttonFullArticle;
            if (button2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("buttonFullArticle");
                throw null;
            }
            button2.setOnClickListener(new ClickHandler(1, this));
            ProgressBar progressBar = this.progressBar;
            if (progressBar == null) {
                Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                throw null;
            }
            // Hidden until a fetch starts.
            progressBar.setVisibility(View.INVISIBLE);
            Bundle arguments = getArguments();
            if (arguments != null) {
                if (arguments.containsKey("FROM")) {
                    // getString returns null for a FROM value that is not a string, and source
                    // then keeps its default.
                    String from = arguments.getString("FROM");
                    if (from != null) {
                        this.source = from;
                    }
                }
                if (arguments.containsKey("AVVISO")) {
                    // A notice passed in is shown at once. If an id is also present, the fetch
                    // below still runs.
                    this.notice = (ServiceCacheEntry) MapUtils.getSerializable(arguments, "AVVISO", ServiceCacheEntry.class);
                    ServiceCacheEntry serviceCacheEntry = this.notice;
                    if (serviceCacheEntry != null) {
                        showNotice(serviceCacheEntry);
                    }
                }
                if (arguments.containsKey("AVVISOID-NOTIFICA")) {
                    String noticeIdText = arguments.getString("AVVISOID-NOTIFICA");
                    if (noticeIdText != null) {
                        // Integer.valueOf throws NumberFormatException for a non-numeric id.
                        this.noticeId = Integer.valueOf(noticeIdText);
                        TextView textView = this.textDate;
                        if (textView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("textData");
                            throw null;
                        }
                        // "-" placeholders stay until onResult finds the notice.
                        textView.setText("-");
                        TextView textView2 = this.textTitle;
                        if (textView2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("textTitolo");
                            throw null;
                        }
                        textView2.setText("-");
                        TextView textView3 = this.textBody;
                        if (textView3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("textTesto");
                            throw null;
                        }
                        textView3.setText("-");
                        // The cast assumes an ActivityBase host. Any other activity throws
                        // ClassCastException here, after the placeholders are already set.
                        ActivityBase activityBase = (ActivityBase) activity;
                        NetworkResult networkProvider = activityBase.networkProvider;
                        // A null network provider throws here, before the service is created.
                        Intrinsics.checkNotNull(networkProvider);
                        TransitService transitService = new TransitService(activity, networkProvider);
                        this.noticesService = transitService;
                        transitService.listener = this;
                        ProgressBar progressBar2 = this.progressBar;
                        if (progressBar2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                            throw null;
                        }
                        // The spinner is shown only for the id path, and onResult hides it again.
                        progressBar2.setVisibility(View.VISIBLE);
                        // The user value may be null and is passed as is.
                        UserProvider userProvider = new UserProvider(activityBase, 6);
                        TransitService service = this.noticesService;
                        // disabled is true only while fetchNotices is being called.
                        if (service != null) {
                            service.disabled = true;
                        }
                        if (service != null) {
                            service.fetchNotices((UserEntity) userProvider.user);
                        }
                        // The same service is read again through its ProviderBase supertype to
                        // clear disabled.
                        ProviderBase providerBase2 = this.noticesService;
                        if (providerBase2 != null) {
                            providerBase2.disabled = false;
                        }
                    }
                }
            }
        }
        // The inflated view is returned on every path. The throw below cannot be reached because
        // fragmentView was set at the top.
        View view6 = this.fragmentView;
        if (view6 != null) {
            return view6;
        }
        Intrinsics.throwUninitializedPropertyAccessException("fragmentView");
        throw null;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // onPause hides the up button and onStart shows it again. Both skip the change for "LINEA",
        // so their conditions must stay the same.
        if (!Intrinsics.areEqual(this.source, "LINEA")) {
            // The cast requires an AppCompatActivity host, and a null activity or a missing action
            // bar skips the change.
            androidx.appcompat.app.AppCompatActivity activityHost = (androidx.appcompat.app.AppCompatActivity) getActivity();
            if (activityHost != null) {
                androidx.appcompat.app.ActionBar supportActionBar = activityHost.getSupportActionBar();
                if (supportActionBar != null) {
                    supportActionBar.setDisplayHomeAsUpEnabled(false);
                }
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (!Intrinsics.areEqual(this.source, "LINEA")) {
            androidx.appcompat.app.AppCompatActivity activityHost = (androidx.appcompat.app.AppCompatActivity) getActivity();
            if (activityHost != null) {
                androidx.appcompat.app.ActionBar supportActionBar = activityHost.getSupportActionBar();
                if (supportActionBar != null) {
                    supportActionBar.setDisplayHomeAsUpEnabled(true);
                }
            }
        }
    }

    @Override // alerts.ResultListener
    public final void onResult(NetworkResult networkResult, AlertParser alertParser, String str) {
        // Results that arrive after detaching are ignored.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ProgressBar progressBar = this.progressBar;
            if (progressBar == null) {
                Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                throw null;
            }
            // The spinner is hidden first so that every outcome, errors included, clears it.
            progressBar.setVisibility(View.INVISIBLE);
            // A network failure or a parser failure each show an alert and stop, leaving the
            // current content unchanged.
            if (networkResult.error) {
                DialogUtils.showAlert(activity, "Errore", networkResult.errorMessage());
                return;
            }
            Intrinsics.checkNotNull(alertParser);
            if (!alertParser.success) {
                DialogUtils.showAlert(activity, "Errore", alertParser.message);
                return;
            }
            // Only an id-based open looks the notice up. With no match the placeholders remain.
            Integer num = this.noticeId;
            if (num != null) {
                TransitService transitService = this.noticesService;
                if (transitService != null) {
                    Intrinsics.checkNotNull(num);
                    // findAlertById resolves the stored id on noticesService, and a match replaces
                    // any notice shown from AVVISO.
                    ServiceCacheEntry alert = transitService.findAlertById(num);
                    if (alert != null) {
                        this.notice = alert;
                        showNotice(alert);
                    }
                }
            }
        }
    }

    /**
     * Fills the date, title and body from a notice. textTitle and textBody must already be bound,
     * so it works only after onCreateView ran with an activity.
     */
    public final void showNotice(ServiceCacheEntry serviceCacheEntry) {
        // "d MMMM yyyy" gives the day without a leading zero and the full month name in the
        // default locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("d MMMM yyyy");
        Date date = serviceCacheEntry.updatedAt;
        // A null updatedAt leaves both the date text and the subtitle untouched.
        if (date != null) {
            // The host is cast to ActivityBase here, so any other non-null host throws
            // ClassCastException. The formatted date also becomes the action bar title.
            androidx.appcompat.app.AppCompatActivity activityHost = (ActivityBase) getActivity();
            if (activityHost != null) {
                androidx.appcompat.app.ActionBar supportActionBar = activityHost.getSupportActionBar();
                if (supportActionBar != null) {
                    supportActionBar.setTitle(simpleDateFormat.format(date));
                }
            }
            TextView textView = this.textDate;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("textData");
                throw null;
            }
            textView.setText(simpleDateFormat.format(date));
        }
        TextView textView2 = this.textTitle;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textTitolo");
            throw null;
        }
        // The title comes from description and the body from source.
        textView2.setText(serviceCacheEntry.description);
        TextView textView3 = this.textBody;
        if (textView3 != null) {
            // source is shown as the body text; a null textBody throws instead.
            textView3.setText(serviceCacheEntry.source);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("textTesto");
            throw null;
        }
    }
}
