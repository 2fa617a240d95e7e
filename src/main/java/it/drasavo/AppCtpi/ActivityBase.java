/*
 * Base activity holding a data provider and a network result that subclasses assign and use.
 */
package it.drasavo.AppCtpi;

import support.DataProvider;

import network.NetworkResult;

import androidx.appcompat.app.AppCompatActivity;

public class ActivityBase extends AppCompatActivity {
    public DataProvider dataProvider;
    public NetworkResult networkProvider;
}
