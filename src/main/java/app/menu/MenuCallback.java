package app.menu;

import network.NetworkResult;

import app.response.JsonListParser;

/**
 * Interfaccia di callback per la gestione delle risposte relative ai menù.
 */
public interface MenuCallback { 
    /**
     * listParser is null whenever neither a live nor a cached body was available.
     */
    void onMenuResponse(NetworkResult result, JsonListParser listParser, String requestTag);
}
