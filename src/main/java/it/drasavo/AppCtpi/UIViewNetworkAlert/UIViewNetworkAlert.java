/*
 * Shows a banner about the internet connection. startMonitoring creates a NetworkResult checker
 * with this view as its listener, sets the banner's first state and starts a timer that runs
 * NetworkAlertTask every two seconds. onDownloadFinished then chooses between a red offline
 * banner, the slow warning and a hidden view. The setters change the texts before they are shown,
 * and onDetachedFromWindow ends the timer and drops the listener.
 */
package it.drasavo.AppCtpi.UIViewNetworkAlert;

import network.NetworkResult;
import data.DownloadCallback;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import it.drasavo.AppCtpi.R;

import java.util.Timer;

import app.alert.NetworkAlertTask;

public final class UIViewNetworkAlert extends ConstraintLayout implements DownloadCallback {
    /**
     * Holds the result of the checker's isTimedOut() from startMonitoring; when it is true, an
     * online result shows the slow warning instead of hiding the banner.
     */
    public boolean connected;
    public String disconnectedSubTitle = "alcune informazioni potrebbero non essere aggiornate";
    public String disconnectedTitle = "connessione internet assente";
    /**
     * Kept so that a second startMonitoring call or a detach can cancel the running timer.
     */
    public Timer pollTimer;
    public NetworkResult networkChecker;
    public String slowSubTitle;
    public String slowTitle;
    public TextView subtitleText;
    public TextView titleText;

    /**
     * Starts the checker with this view as listener and shows the disconnected texts. If
     * isTimedOut() is true it switches to the slow warning; otherwise the banner is hidden.
     */
    public final void startMonitoring() {
        NetworkResult networkResult = new NetworkResult(getContext());
        this.networkChecker = networkResult;
        networkResult.listener = this;
        networkResult.start();
        this.titleText = (TextView) findViewById(R.id.uiviewnetworkalert_titleText);
        this.subtitleText = (TextView) findViewById(R.id.uiviewnetworkalert_subtitleText);
        TextView textView = this.titleText;
        if (textView != null) {
            textView.setText(this.disconnectedTitle);
        }
        TextView textView2 = this.subtitleText;
        if (textView2 != null) {
            textView2.setText(this.disconnectedSubTitle);
        }
        NetworkResult networkResult2 = this.networkChecker;
        if (networkResult2 != null) {
            this.connected = networkResult2.isTimedOut();
        }
        // For example, when isTimedOut() returns false the banner stays hidden until a later
        // offline result.
        if (this.connected) {
            showSlowWarning();
        } else {
            setVisibility(View.GONE);
        }
        // Cancelling the old timer first stops repeated calls from stacking several polls.
        Timer timer = this.pollTimer;
        if (timer != null) {
            timer.cancel();
        }
        // A daemon timer (true) does not keep the process alive; the task first runs after 2000 ms
        // and then every 2000 ms.
        Timer timer2 = new Timer(true);
        this.pollTimer = timer2;
        timer2.schedule(new NetworkAlertTask(this), 2000L, 2000L);
    }

    /**
     * Sets the slow texts and an #ffa500 background, unlike the red used when offline, and makes
     * the banner visible.
     */
    public final void showSlowWarning() {
        TextView textView = this.titleText;
        if (textView != null) {
            textView.setText(this.slowTitle);
        }
        TextView textView2 = this.subtitleText;
        if (textView2 != null) {
            textView2.setText(this.slowSubTitle);
        }
        setBackgroundColor(Color.parseColor("#ffa500"));
        setVisibility(View.VISIBLE);
    }

    @Override
    public final void onDownloadFinished(boolean online) {
        // Offline always wins: the disconnected texts and red background show whatever connected
        // holds.
        if (!online) {
            TextView textView = this.titleText;
            if (textView != null) {
                textView.setText(this.disconnectedTitle);
            }
            TextView textView2 = this.subtitleText;
            if (textView2 != null) {
                textView2.setText(this.disconnectedSubTitle);
            }
            setBackgroundColor(Color.RED);
            setVisibility(View.VISIBLE);
        } else if (this.connected) {
            showSlowWarning();
        } else {
            setVisibility(View.GONE);
        }
    }

    /** A view leaving its window (its screen destroyed) stops the poll and no longer hears the checker. */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Timer timer = this.pollTimer;
        if (timer != null) {
            timer.cancel();
        }
        NetworkResult networkResult = this.networkChecker;
        if (networkResult != null) {
            networkResult.listener = null;
        }
    }

    /**
     * The setters only store text; it appears on the next startMonitoring, showSlowWarning or
     * onDownloadFinished call, not on screen at once.
     */
    public final void setDisconnectedCustomTitle(String str) {
        this.disconnectedTitle = str;
    }

    public final void setDisconnectedCustomSubTitle(String str) {
        this.disconnectedSubTitle = str;
    }

    public final void setSlowCustomSubTitle(String str) {
        this.slowSubTitle = str;
    }

    public final void setSlowCustomTitle(String str) {
        this.slowTitle = str;
    }

    /**
     * The slow texts are set here and the disconnected texts come from the field initialisers, so
     * all four have a value before any setter runs.
     */
    public UIViewNetworkAlert(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.slowTitle = "connessione internet troppo lenta";
        this.slowSubTitle = "alcune informazioni potrebbero non essere aggiornate";
    }
}
