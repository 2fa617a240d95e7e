package it.drasavo.AppCtpi;

import support.DataProvider;

import data.NetworkResult;

import h.l_2;

/**
 * Base for activities that hold a data provider and a network provider.
 */
public class ActivityBase extends l_2 {
    public DataProvider dataProvider;
    public NetworkResult networkProvider;
}
