package it.drasavo.AppCtpi;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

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
        packageManager.queryIntentActivities(intent, 65536);
        Intent intent2 = new Intent();
        intent2.setAction("android.intent.action.VIEW");
        intent2.setDataAndType(Uri.fromFile(file), "application/pdf");
        // If no installed app handles PDF, startActivity throws ActivityNotFoundException.
        startActivity(intent2);
    }
}
