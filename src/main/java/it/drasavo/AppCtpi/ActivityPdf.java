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
        setContentView((int) R.layout.activity_pdf);
        // The "fileName" extra must hold a file path. With no extras at all, getExtras() returns
        // null and this throws.
        File file = new File(getIntent().getExtras().getString("fileName"));
        PackageManager packageManager = getPackageManager();
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setType("application/pdf");
        // With no installed app that handles PDF, a message says so and nothing is started.
        if (packageManager.queryIntentActivities(intent, 65536).isEmpty()) {
            DialogUtils.showAlert(this, "Nessun lettore PDF", "Impossibile aprire il file. Sembra non esserci nessun lettore PDF sul telefono");
            return;
        }
        Intent intent2 = new Intent();
        intent2.setAction("android.intent.action.VIEW");
        intent2.setDataAndType(Uri.fromFile(file), "application/pdf");
        startActivity(intent2);
    }
}
