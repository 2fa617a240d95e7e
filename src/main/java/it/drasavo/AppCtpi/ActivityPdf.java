/*
 * Opens a PDF file, whose path comes from the fileName extra, in an external viewer. It first asks
 * the package manager whether any activity handles application/pdf. If none does, it shows an
 * alert and starts nothing. Otherwise it starts a view intent on a file URI built from the path.
 */
package it.drasavo.AppCtpi;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

import app.util.DialogUtils;

public class ActivityPdf extends AppCompatActivity {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_pdf);
        // With no extras, getExtras returns null and this line throws NullPointerException.
        File file = new File(getIntent().getExtras().getString("fileName"));
        PackageManager packageManager = getPackageManager();
        Intent pdfQuery = new Intent("android.intent.action.VIEW");
        pdfQuery.setType("application/pdf");
        // With no installed app that handles PDF, a message says so and nothing is started.
        if (packageManager.queryIntentActivities(pdfQuery, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
            DialogUtils.showAlert(this, "Nessun lettore PDF", "Impossibile aprire il file. Sembra non esserci nessun lettore PDF sul telefono");
            return;
        }
        Intent viewIntent = new Intent();
        viewIntent.setAction("android.intent.action.VIEW");
        viewIntent.setDataAndType(Uri.fromFile(file), "application/pdf");
        startActivity(viewIntent);
    }
}
