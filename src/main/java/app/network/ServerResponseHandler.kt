/*
 * Turns server replies into typed results and hands them to one untyped callback, and also sends
 * two requests of its own: account deletion and ticket purchase. Each reply enters onResponse,
 * where the kind fixed at construction and the request name choose a parser and a callback method.
 * The callback field must therefore already hold the matching screen or listener when the reply
 * arrives. requestAccountDeletion and performBuy register this object as the listener of their
 * RequestBuilder, so their replies come back through onResponse under the names they send. The
 * app-directives reply is cached with writeString under its request name, and getAppDirectives
 * reads it back.
 */
package app.network

import android.content.Context
import app.alerts.ItinerariesFragment
import app.alerts.RouteMapFragment
import app.provider.ApiResponse
import app.provider.ProviderBase
import app.qr.CheckoutFragment
import app.qr.OdSelectionFragment
import app.registration.RegistrationResultListener
import app.registration.RegistrationUser
import app.response.JsonListParser
import app.ticket.CardData
import app.route.OriginDestination
import app.route.PolymetricLine
import contract.Contract
import responses.BuyResponse
import app.directions.GtfsStep
import app.directions.GtfsTrip
import app.directions.Route
import app.directions.RouteLeg
import json.JsonUtils
import util.RequestBuilder
import network.NetworkResult
import model.UserEntity
import it.drasavo.AppCtpi.ActivityMain
import java.util.Date
import org.json.JSONArray
import org.json.JSONObject
import transit.Coordinates
import transit.Ticket

/**
 * Handles server responses from requests including:
 *  - app directives and maintenance notice
 *  - LOGIN and account deletion
 *  - GET ITINERARY
 *  - GET origins, destinations and lines
 *  - BUY
 *  - GET DIRECTIONS
 */
class ServerResponseHandler(context: Context, networkProvider: NetworkResult, val kind: Int) : ProviderBase(context, networkProvider) {

    /**
     * Receiver of every parsed result. Each use casts it to the type its branch expects:
     * ActivityMain for kind 0, ItinerariesFragment for 1, RegistrationResultListener for 2,
     * OdSelectionFragment for 3, CheckoutFragment for 4 and RouteMapFragment for any other kind.
     * The nullable casts skip delivery quietly when it is null. The kind 4 branches and performBuy
     * cast without a question mark, so they throw on null. A non-null object of the wrong type
     * throws ClassCastException on either kind of cast.
     */
    @JvmField
    var callback : Any? = null;

    // Same as the primary constructor; the flag is not used.
    constructor(context: Context, networkProvider: NetworkResult, kind: Int, flag: Boolean) : this(context, networkProvider, kind)

    /**
     * Builds AppDirectives from the body that onResponse cached under the key
     * getAppDirectivesAsync, so it has data only after a successful directives reply has been
     * written. An empty cached string counts as a failure: the error flag and message go on the
     * caller's result and null is returned, so callers must check for null before using the
     * directives.
     */
    fun getAppDirectives(result: NetworkResult): AppDirectives? {
        val cached = readString( "getAppDirectivesAsync")
        // The test is for exactly the empty string. Any other cached text is passed on to
        // AppDirectives together with the caller's result, even text that is not valid JSON.
        if(cached == ""){
            result.error = true
            result.errorMessage = "Errore imprevisto durante la lettura delle direttive"
            return null
        }
        else return AppDirectives(result, cached)
    }

    /**
     * Called with the name that was given to send, and with result already carrying the network
     * outcome. A request name that matches no branch of its kind is ignored and no callback is
     * called. Kind 1 and the default kind are the exceptions: they treat every name the same way.
     * Parsers receive result and may set result.error, which is why several branches test it again
     * after parsing.
     */
    override fun onResponse(result: NetworkResult, response: String, requestName: String, params: HashMap<String, String>) {
        // Runs before the kind dispatch, so the error flag each branch tests already reflects
        // whatever the base handler did with this reply.
        super.onResponse(result, response, requestName, params)

        // kind fixes both the parser and the callback type for every response this instance
        // receives. In each branch, result.error on entry decides between parsing the body and
        // notifying the callback with a null response.
        when(kind){
            // Kind 0 has two independent when blocks, each matching a single name, and both
            // deliver to ActivityMain. A reply enters at most one of them, because a name can
            // match only one.
            0 -> {
                when(requestName){
                    "getAppDirectivesAsync" -> {
                        if(!result.error) {
                            // The raw body is cached before parsing, under the request name, which
                            // is the key getAppDirectives reads back. A body that later fails to
                            // parse stays cached.
                            writeString(response, requestName)
                            // AppDirectives gets a fresh NetworkResult instead of result. Whatever
                            // it records there does not reach the result handed to
                            // handleVersionCheck.
                            val resp = AppDirectives(NetworkResult(), response)
                            (callback as ActivityMain?)?.handleVersionCheck(result, resp)
                        }else{
                            (callback as ActivityMain?)?.handleVersionCheck(result, null)
                        }
                    }
                }
                when(requestName){
                    "getMaintenanceNotice" -> {
                        if(!result.error) {
                            // The notice reply is parsed with LoginResponse, passing 0 as the
                            // third argument. Its success flag, and any error it sets on result,
                            // decide whether NOTICEMESSAGE is looked at.
                            val resp = LoginResponse(result, response, 0)
                            if (!result.error && resp.success) {
                                // Any exception while re-reading the body, such as invalid JSON,
                                // is swallowed. The dialog is still shown with resp, and notice is
                                // left unset.
                                try {
                                    val reply = JSONObject(response)
                                    if (JsonUtils.hasKey(reply, "NOTICEMESSAGE")) {

                                        // A NOTICEMESSAGE that is present but is not a string is
                                        // ignored, for example a JSON null (parsed as
                                        // JSONObject.NULL) or a number. Only string notices reach
                                        // the welcome dialog.
                                        if (reply["NOTICEMESSAGE"] is String) {
                                            resp.notice = reply.getString("NOTICEMESSAGE")
                                        }
                                    }
                                } catch (ex: Exception) {

                                }
                            }
                            (callback as ActivityMain?)?.showWelcomeDialog(result, resp)
                        }else{
                            (callback as ActivityMain?)?.showWelcomeDialog(result, null)
                        }
                    }
                }
            }
            // Kind 1 handles every request name alike. The body is cached under that name and
            // parsed as a list, with 0 as the third argument, for the itineraries screen.
            1 -> {
                if(!result.error) {
                    // lastUpdated is stamped only on a successful reply, and just before the body
                    // is cached, so it marks when the cached body arrived. A failed reply leaves
                    // the previous stamp in place.
                    providerInfo.lastUpdated = Date()
                    writeString(response, requestName)
                    // The parser gets result, and the fragment receives resp even if the parser
                    // flags an error. The fragment therefore has to check result.error itself.
                    val resp = JsonListParser(response, result, 0)
                    (callback as ItinerariesFragment?)?.onItinerariesLoaded(result, resp)
                }else{
                    (callback as ItinerariesFragment?)?.onItinerariesLoaded(result, null)
                }

            }
            // Kind 2 serves the registration listener. The request names map to callbacks with
            // different names: remoteLoginAsync to onUserDataResult, checkBeforeDeleteAccount to
            // onSignUpResult, sendAccountDeletionRequest to onLoginResult and deleteAccount to
            // onVerifyResult.
            2 -> {
                when(requestName) {
                    "remoteLoginAsync" -> {
                        if(!result.error) {
                            // RegistrationUser parses the body first and may set result.error. The
                            // second test keeps the field checks below from running on a body it
                            // rejected or marked unsuccessful.
                            val resp = RegistrationUser(result, response)
                            if (!result.error && resp.success) {
                                val reply = JSONObject(response)
                                // A successful login needs id_Anag as Int and an Anagrafica object
                                // with CLSID, Cognome, Nome and Email as strings. Any missing or
                                // mistyped field sets the same error and leaves userInfo unset.
                                // The listener still receives resp (not null), with
                                // result.error true.
                                if (JsonUtils.hasKey(reply, "id_Anag")) {

                                    // org.json stores a whole number that fits in 32 bits as an
                                    // Integer, so an id such as 1234 passes. A quoted "1234", a
                                    // value beyond the Int range (stored as Long) or 1234.0
                                    // (stored as Double) fails this test and takes the login error
                                    // path.
                                    if (reply["id_Anag"] is Int) {
                                        if (JsonUtils.hasKey(reply, "Anagrafica")) {

                                            // Anagrafica must be a nested object. A JSON null or
                                            // an array here takes the same error path as a missing
                                            // key.
                                            if (reply["Anagrafica"] is JSONObject) {
                                                val anag = reply.getJSONObject("Anagrafica")
                                                if (JsonUtils.hasKey(anag, "CLSID")) {

                                                    // Each of the four fields must be a real JSON
                                                    // string. A JSON null is parsed as JSONObject.NULL
                                                    // and a number as a Number, so both fail these
                                                    // tests.
                                                    if (anag["CLSID"] is String) {
                                                        if (JsonUtils.hasKey(anag, "Cognome")) {

                                                            if (anag["Cognome"] is String) {
                                                                if (JsonUtils.hasKey(anag, "Nome")) {

                                                                    if (anag["Nome"] is String) {
                                                                        if (JsonUtils.hasKey(anag, "Email")) {

                                                                            if (anag["Email"] is String) {
                                                                                // A UserEntity is built only when all four strings
                                                                                // pass. fetchedAt records when the reply was parsed
                                                                                // on the device, not any value sent by the server.
                                                                                resp.userInfo = UserEntity().apply {
                                                                                    guid = anag.getString("CLSID")
                                                                                    lastName =
                                                                                        anag.getString("Cognome")
                                                                                    firstName =
                                                                                        anag.getString("Nome")
                                                                                    email =
                                                                                        anag.getString("Email")
                                                                                    fetchedAt =
                                                                                        Date()
                                                                                }
                                                                            } else {
                                                                                result.error =
                                                                                    true
                                                                                result.errorMessage =
                                                                                    "Errore nella lettura dei dati da web. impossibile eseguire la login."
                                                                            }
                                                                        } else {
                                                                            result.error =
                                                                                true
                                                                            result.errorMessage =
                                                                                "Errore nella lettura dei dati da web. impossibile eseguire la login."
                                                                        }
                                                                    } else {
                                                                        result.error =
                                                                            true
                                                                        result.errorMessage =
                                                                            "Errore nella lettura dei dati da web. impossibile eseguire la login."
                                                                    }
                                                                } else {
                                                                    result.error =
                                                                        true
                                                                    result.errorMessage =
                                                                        "Errore nella lettura dei dati da web. impossibile eseguire la login."
                                                                }
                                                            } else {
                                                                result.error =
                                                                    true
                                                                result.errorMessage =
                                                                    "Errore nella lettura dei dati da web. impossibile eseguire la login."
                                                            }
                                                        } else {
                                                            result.error =
                                                                true
                                                            result.errorMessage =
                                                                "Errore nella lettura dei dati da web. impossibile eseguire la login."
                                                        }
                                                    } else {
                                                        result.error = true
                                                        result.errorMessage =
                                                            "Errore nella lettura dei dati da web. impossibile eseguire la login."
                                                    }
                                                } else {
                                                    result.error = true
                                                    result.errorMessage =
                                                        "Errore nella lettura dei dati da web. impossibile eseguire la login."
                                                }

                                            } else {
                                                result.error = true
                                                result.errorMessage =
                                                    "Errore nella lettura dei dati da web. impossibile eseguire la login."
                                            }
                                        } else {
                                            result.error = true
                                            result.errorMessage =
                                                "Errore nella lettura dei dati da web. impossibile eseguire la login."
                                        }

                                    } else {

                                        result.error = true
                                        result.errorMessage =
                                            "Errore nella lettura dei dati da web. impossibile eseguire la login."
                                    }
                                } else {

                                    result.error = true
                                    result.errorMessage =
                                        "Errore nella lettura dei dati da web. impossibile eseguire la login."
                                }
                            }
                            (callback as RegistrationResultListener?)?.onUserDataResult(result, resp)
                        }else{
                            (callback as RegistrationResultListener?)?.onUserDataResult(result, null)
                        }


                    }
                    "checkBeforeDeleteAccount" -> {
                        if(!result.error) {
                            // ApiResponse parses the reply to the pre-deletion check. The listener
                            // gets it through onSignUpResult, and result tells it whether parsing
                            // flagged an error.
                            val resp = ApiResponse(result, response)
                            (callback as RegistrationResultListener?)?.onSignUpResult(result, resp)
                        }else{
                            (callback as RegistrationResultListener?)?.onSignUpResult(result, null)
                        }
                    }
                    "sendAccountDeletionRequest" -> {
                        if(!result.error) {
                            // The reply to the deletion request goes out through onLoginResult,
                            // built with the same generic ApiResponse parser.
                            val resp = ApiResponse(result, response)
                            (callback as RegistrationResultListener?)?.onLoginResult(result, resp)
                        }else{
                            (callback as RegistrationResultListener?)?.onLoginResult(result, null)
                        }
                    }
                    "deleteAccount" -> {
                        if(!result.error) {
                            // This is the last deletion step. requestAccountDeletion sends under
                            // this name, and it also calls onVerifyResult itself with a null
                            // response when there is no connection. The listener therefore hears
                            // back on onVerifyResult in both cases.
                            val resp = ApiResponse(result, response)
                            (callback as RegistrationResultListener?)?.onVerifyResult(result, resp)
                        }else{
                            (callback as RegistrationResultListener?)?.onVerifyResult(result, null)
                        }
                    }
                }
            }
            // Kind 3 feeds the origin and destination selection screen. Origins and destinations
            // use the list parser with 4 as the third argument; lines are read field by field
            // below.
            3 -> {
                when(requestName){
                    "getOriginsAsync" -> {
                        if(!result.error){
                            val resp = JsonListParser(response, result, 4)
                            (callback as OdSelectionFragment?)?.handleOriginsResult(result, resp)
                        }else{
                            (callback as OdSelectionFragment?)?.handleOriginsResult(result, null)
                        }
                    }
                    "getDestinationsAsync" -> {
                        if(!result.error){
                            val resp = JsonListParser(response, result, 4)
                            (callback as OdSelectionFragment?)?.handleDestinationsResult(result, resp)
                        }else{
                            (callback as OdSelectionFragment?)?.handleDestinationsResult(result, null)
                        }
                    }
                    "getPolymetricAsync" -> {
                        if(!result.error){
                            // The items of this parser are replaced below with PolymetricLine
                            // objects built from the POLYMETRIC array. Whatever the parser put
                            // there itself is discarded.
                            val resp = JsonListParser(result, response)
                            if(!result.error && resp.success){
                                val reply = JSONObject(response)
                                // A missing key and a POLYMETRIC that is not an array both set the
                                // same error. An empty array counts as a success with no items.
                                if (JsonUtils.hasKey(reply, "POLYMETRIC")) {

                                    if (reply["POLYMETRIC"] is JSONArray) {
                                        resp.items = ArrayList<Any?>()
                                        val path = reply.getJSONArray("POLYMETRIC")
                                        // Elements that are not objects are skipped without an
                                        // error, so the item count can be smaller than the array
                                        // length.
                                        for(p in 0 until path.length()){
                                            if (path[p] is JSONObject) {
                                                val pathObj = path.getJSONObject(p)
                                                // All five identity fields must be present with
                                                // exact types: three Int and two String. An entry
                                                // that fails any of them is dropped silently instead
                                                // of failing the reply. For example, an OriginId
                                                // sent as "10" drops that one entry, and the others
                                                // are still read.
                                                if (JsonUtils.hasKey(pathObj, "id") &&

                                                    pathObj["id"] is Int &&
                                                    JsonUtils.hasKey(pathObj, "OriginId")&&

                                                    pathObj["OriginId"] is Int &&
                                                    JsonUtils.hasKey(pathObj, "OriginDescription")&&

                                                    pathObj["OriginDescription"] is String &&
                                                    JsonUtils.hasKey(pathObj, "DestinationId")&&

                                                    pathObj["DestinationId"] is Int &&
                                                    JsonUtils.hasKey(pathObj, "DestinationDescription")&&

                                                    pathObj["DestinationDescription"] is String) {
                                                    val originId = pathObj.getInt("OriginId")
                                                    val originName = pathObj.getString("OriginDescription")
                                                    // OriginDestination takes the display name first and
                                                    // the numeric id second; the same order is used for
                                                    // the destination.
                                                    val origin = OriginDestination(originName, originId)

                                                    val destinationId = pathObj.getInt("DestinationId")
                                                    val destinationName = pathObj.getString("DestinationDescription")
                                                    val destination = OriginDestination(destinationName, destinationId)
                                                    // id, distance and price code are read but not stored
                                                    pathObj.getInt("id")
                                                    // Worked case:
                                                    // {"id":1,"OriginId":10,"OriginDescription":"A","DestinationId":20,"DestinationDescription":"B","LineId":3,"Quantity":2}
                                                    // gives a PolymetricLine from A (10) to B (20) with
                                                    // lineId 3 and quantity 2.
                                                    val polyline = PolymetricLine(origin, destination)
                                                    if (JsonUtils.hasKey(pathObj, "Distance")) {

                                                        if (pathObj["Distance"] is Int) {
                                                            pathObj.getInt("Distance")
                                                        }
                                                    }
                                                    // LineId, LineDescription and Quantity are optional.
                                                    // When one is absent or has the wrong type, the
                                                    // polyline keeps whatever PolymetricLine sets by
                                                    // default, and the entry is still added.
                                                    if (JsonUtils.hasKey(pathObj, "LineId")) {

                                                        if (pathObj["LineId"] is Int) {
                                                            polyline.lineId = pathObj.getInt("LineId")
                                                        }
                                                    }
                                                    if (JsonUtils.hasKey(pathObj, "LineDescription")) {

                                                        if (pathObj["LineDescription"] is String) {
                                                            polyline.lineName =
                                                                pathObj.getString("LineDescription")
                                                        }
                                                    }
                                                    if (JsonUtils.hasKey(pathObj, "PriceCode")) {
                                                        if (pathObj["PriceCode"] is Int) {
                                                            pathObj.getInt("PriceCode")
                                                        }
                                                    }
                                                    if (JsonUtils.hasKey(pathObj, "Quantity")) {
                                                        if (pathObj["Quantity"] is Int) {
                                                            polyline.quantity =
                                                                pathObj.getInt("Quantity")
                                                        }
                                                    }
                                                    // items was given a fresh list before the loop, so
                                                    // the non-null assertion holds here.
                                                    resp.items!!.add(polyline)
                                                }


                                            }

                                        }


                                    }else{
                                        result.error = true
                                        result.errorMessage = "Problema durante l'interpretazione dei dati. Linee non disponibili"
                                    }

                                }else{
                                    result.error = true
                                    result.errorMessage = "Problema durante l'interpretazione dei dati. Linee non disponibili"
                                }

                            }
                            (callback as OdSelectionFragment?)?.handleLineResult(result, resp)
                        }else{
                            (callback as OdSelectionFragment?)?.handleLineResult(result, null)
                        }
                    }
                }
            }
            // Kind 4 serves the checkout screen. These branches cast callback without a question
            // mark, so a null callback throws instead of being skipped.
            4 ->{
                when(requestName){
                    "performBuyAsync" ->{
                        if(!result.error){
                            // BuyResponse parses the first payment step. performBuy also calls
                            // onFirstPaymentResult for its own local failures, and in those calls
                            // the response is null.
                            val resp = BuyResponse(result, response)
                            (callback as CheckoutFragment).onFirstPaymentResult(result, resp)
                        }else{
                            (callback as CheckoutFragment).onFirstPaymentResult(result, null)
                        }
                    }
                    "afterBuyWithPrimoPagamentoAsyncWithS2S" ->{
                        if(!result.error){
                            // The second purchase step is parsed with the same BuyResponse type
                            // but delivered to onBuyResult, so CheckoutFragment tells the two
                            // steps apart by the method called.
                            val resp = BuyResponse(result, response)
                            (callback as CheckoutFragment).onBuyResult(result, resp)
                        }else{
                            (callback as CheckoutFragment).onBuyResult(result, null)
                        }
                    }
                    "saveSilentRequestPagamentoMobile" ->{
                        // the response is parsed and the callback type checked, nothing is notified
                        if(!result.error){
                            ApiResponse(result, response)
                            callback as CheckoutFragment
                        }else{
                            callback as CheckoutFragment
                        }
                    }
                }
            }
            else -> {
                // Any kind other than 0 to 4 is read as a directions reply for the route map. The
                // nested path DIRECTIONS.routes[].legs[].steps[] is walked into Route, RouteLeg
                // and GtfsStep objects.
                if(!result.error){
                    val resp = JsonListParser(result, response)
                    // items is set to a new empty list before the success test. showRouteResult
                    // therefore gets a non-null list even when no route is read or the reply is
                    // flagged as an error.
                    resp.items = ArrayList<Any?>()
                    if (!result.error && resp.success) {
                        val reply = JSONObject(response)
                        // A missing DIRECTIONS, a DIRECTIONS that is not an object, a missing
                        // routes key and a routes that is not an array all set the same error
                        // message. An empty routes array counts as a success with no routes.
                        if (JsonUtils.hasKey(reply, "DIRECTIONS")) {

                            if (reply["DIRECTIONS"] is JSONObject) {
                                // The lookups below fetch the DIRECTIONS object again from reply
                                // instead of using directHash. Both refer to the same parsed
                                // object, so the result is the same.
                                var directHash = reply.getJSONObject("DIRECTIONS")
                                if(JsonUtils.hasKey(directHash, "routes")) {
                                    if (reply.getJSONObject("DIRECTIONS")["routes"] is JSONArray) {
                                        val directions = reply.getJSONObject("DIRECTIONS").getJSONArray("routes")
                                        for (i in 0 until directions.length()) {
                                            // Route entries that are not objects are skipped.
                                            // Every object becomes a Route and is added at the end
                                            // of its pass, even when it has no usable legs or
                                            // polyline.
                                            if (directions[i] is JSONObject) {
                                                val route = Route()
                                                val routeJson = directions.getJSONObject(i)
                                                if (JsonUtils.hasKey(routeJson, "legs")) {

                                                    if (routeJson["legs"] is JSONArray) {
                                                        val legs = routeJson.getJSONArray("legs")
                                                        // legs gets a new list only when the key holds an
                                                        // array. Otherwise route.legs keeps the value Route
                                                        // gives it.
                                                        route.legs = ArrayList()
                                                        for (k in 0 until legs.length()) {
                                                            // Each leg object becomes a RouteLeg. Its times,
                                                            // duration and title come from the text fields; a
                                                            // field that is missing or not a string leaves that
                                                            // property unset, and the other fields are still
                                                            // read.
                                                            if (legs[k] is JSONObject) {
                                                                val legJson = legs.getJSONObject(k)
                                                                val leg = RouteLeg()
                                                                if (JsonUtils.hasKey(legJson, "arrival_time")) {

                                                                    if (legJson["arrival_time"] is JSONObject) {
                                                                        val arrival = legJson.getJSONObject("arrival_time")

                                                                        if(JsonUtils.hasKey(arrival, "text")) {
                                                                            if (legJson.getJSONObject("arrival_time")["text"] is String) {
                                                                                // The text is stored exactly as the server sent it;
                                                                                // no time parsing or formatting happens here.
                                                                                leg.arrivalTime = legJson.getJSONObject("arrival_time")["text"].toString()
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                                if (JsonUtils.hasKey(legJson, "departure_time")) {

                                                                    if (legJson["departure_time"] is JSONObject) {
                                                                        val departure = legJson.getJSONObject("departure_time")

                                                                        if(JsonUtils.hasKey(departure, "text")) {
                                                                            if (legJson.getJSONObject("departure_time")["text"] is String) {
                                                                                leg.departureTime = legJson.getJSONObject("departure_time")["text"].toString()
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                                if (JsonUtils.hasKey(legJson, "distance")) {

                                                                    if (legJson["distance"] is JSONObject) {
                                                                        val distance = legJson.getJSONObject("distance")

                                                                        if(JsonUtils.hasKey(distance, "text")) {
                                                                            if (legJson.getJSONObject("distance")["text"] is String) {
                                                                                legJson.getJSONObject("distance").getString("text")
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                                if (JsonUtils.hasKey(legJson, "duration")) {

                                                                    if (legJson["duration"] is JSONObject) {
                                                                        val duration = legJson.getJSONObject("duration")

                                                                        if(JsonUtils.hasKey(duration, "text")) {
                                                                            if (legJson.getJSONObject("duration")["text"] is String) {
                                                                                leg.duration = legJson.getJSONObject("duration")["text"].toString()
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                                if (JsonUtils.hasKey(legJson, "end_address")) {

                                                                    if (legJson["end_address"] is String) {
                                                                        legJson.getString("end_address")
                                                                    }
                                                                }
                                                                if (JsonUtils.hasKey(legJson, "start_address")) {

                                                                    if (legJson["start_address"] is String) {
                                                                        legJson.getString("start_address")
                                                                    }
                                                                }
                                                                // The title comes from a plain string key on the leg
                                                                // itself, not from a nested text object like the
                                                                // times and duration.
                                                                if (JsonUtils.hasKey(legJson, "ctpiSuggestedTitle")) {

                                                                    if (legJson["ctpiSuggestedTitle"] is String) {
                                                                        leg.title = legJson["ctpiSuggestedTitle"].toString()
                                                                    }
                                                                }
                                                                if (JsonUtils.hasKey(legJson, "steps")) {

                                                                    if(legJson["steps"] is JSONArray) {
                                                                        val steps = legJson.getJSONArray("steps")
                                                                        // steps gets a fresh list only when the key holds an
                                                                        // array, so leg.steps stays at its default for legs
                                                                        // without steps.
                                                                        leg.steps = ArrayList()
                                                                        for (j in 0 until steps.length()) {
                                                                            if (steps[j] is JSONObject) {
                                                                                // optJSONObject cannot return null here, because the
                                                                                // element was just checked to be a JSONObject.
                                                                                val step = steps.optJSONObject(j)
                                                                                val s = GtfsStep()
                                                                                if (JsonUtils.hasKey(step, "distance")) {

                                                                                    if (step["distance"] is JSONObject) {
                                                                                        val distance = step.getJSONObject("distance")

                                                                                        if(JsonUtils.hasKey(distance, "text")) {
                                                                                            if (step.getJSONObject("distance")["text"] is String) {
                                                                                                step.getJSONObject("distance").getString("text")
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                                if (JsonUtils.hasKey(step, "duration")) {

                                                                                    if (step["duration"] is JSONObject) {
                                                                                        val duration = step.getJSONObject("duration")

                                                                                        if(JsonUtils.hasKey(duration, "text")) {
                                                                                            if (step.getJSONObject("duration")["text"] is String) {
                                                                                                s.duration = step.getJSONObject("duration")["text"].toString()
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                                // The instruction text is stored as the raw string,
                                                                                // markup included; nothing here removes tags.
                                                                                if (JsonUtils.hasKey(step, "html_instructions")) {

                                                                                    if (step["html_instructions"] is String) {
                                                                                        s.instructions =
                                                                                            step["html_instructions"].toString()
                                                                                    }
                                                                                }

                                                                                // travel_mode maps to numeric codes: TRANSIT gives 2
                                                                                // and WALKING gives 1. Any other string leaves
                                                                                // travelMode at its default.
                                                                                if (JsonUtils.hasKey(step, "travel_mode")) {

                                                                                    if (step["travel_mode"] is String) {
                                                                                        val mode =
                                                                                            step["travel_mode"]
                                                                                        // mode is typed Any, and == calls equals, so a
                                                                                        // String value is compared by its content.
                                                                                        if (mode == "TRANSIT") {
                                                                                            s.travelMode = 2
                                                                                        } else if (mode == "WALKING") {
                                                                                            s.travelMode = 1
                                                                                        }
                                                                                    }
                                                                                }
                                                                                // start_location and end_location are read the same
                                                                                // way. Each is set only when both lat and lng pass,
                                                                                // so a step can end up with one location and not the
                                                                                // other.
                                                                                if (JsonUtils.hasKey(step, "start_location")) {

                                                                                    if (step["start_location"] is JSONObject) {
                                                                                        val start = step.getJSONObject("start_location")

                                                                                        if (JsonUtils.hasKey(start, "lat")) {

                                                                                            // Both coordinates must be parsed as Double.
                                                                                            // org.json reads a whole number such as 43 as an
                                                                                            // Integer, so a location written without a decimal
                                                                                            // point fails this test and stays unset.
                                                                                            if (start["lat"] is Double) {
                                                                                                if (JsonUtils.hasKey(start, "lng")) {

                                                                                                    if (start["lng"] is Double) {
                                                                                                        // The values are narrowed to Float, which keeps
                                                                                                        // about seven significant digits; 43.7165432 becomes
                                                                                                        // roughly 43.71654.
                                                                                                        val lat = (start["lat"] as Double).toFloat()
                                                                                                        val lng = (start["lng"] as Double).toFloat()

                                                                                                        // Example: {"lat":43.7,"lng":10.4} gives
                                                                                                        // Coordinates(43.7f, 10.4f), latitude first.
                                                                                                        s.startLocation = Coordinates(
                                                                                                            lat,
                                                                                                            lng
                                                                                                        )
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                                if (JsonUtils.hasKey(step, "end_location")) {

                                                                                    if (step["end_location"] is JSONObject) {
                                                                                        val end = step.getJSONObject("end_location")

                                                                                        if (JsonUtils.hasKey(end, "lat")) {

                                                                                            if (end["lat"] is Double) {
                                                                                                if (JsonUtils.hasKey(end, "lng")) {

                                                                                                    if (end["lng"] is Double) {

                                                                                                        val lat = (end["lat"] as Double).toFloat()
                                                                                                        val lng = (end["lng"] as Double).toFloat()

                                                                                                        s.endLocation = Coordinates(
                                                                                                            lat,
                                                                                                            lng
                                                                                                        )
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                                // A step without transit_details, or with a value
                                                                                // that is not an object, leaves trip unset.
                                                                                if (JsonUtils.hasKey(step, "transit_details")) {

                                                                                    if (step["transit_details"] is JSONObject) {
                                                                                        val transit = step.getJSONObject("transit_details")
                                                                                        // A GtfsTrip is created and attached to the step as
                                                                                        // soon as line is an object, before its fields are
                                                                                        // checked. A transit step can therefore carry a trip
                                                                                        // with no line and no stop.
                                                                                        if(JsonUtils.hasKey(transit, "line")) {

                                                                                            if (step.getJSONObject("transit_details")["line"] is JSONObject) {
                                                                                                val trip = GtfsTrip(0)
                                                                                                s.trip = trip
                                                                                                val lineTransit = transit.getJSONObject("line")


                                                                                                if(JsonUtils.hasKey(lineTransit, "short_name")) {

                                                                                                    if (lineTransit["short_name"] is String) {
                                                                                                        val shortName = lineTransit.getString("short_name")
                                                                                                        // short_name becomes a Ticket. name is read only
                                                                                                        // when short_name was set, because networkId is
                                                                                                        // written onto that Ticket.
                                                                                                        trip.line =
                                                                                                            Ticket(shortName)
                                                                                                        if(JsonUtils.hasKey(lineTransit, "name")) {

                                                                                                            if (lineTransit["name"] is String) {
                                                                                                                (trip.line as Ticket?)!!.networkId =
                                                                                                                    lineTransit["name"].toString()
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                                // arrival_stop is read from transit_details, not
                                                                                                // from the line object, and it does not depend on
                                                                                                // short_name being present.
                                                                                                if(JsonUtils.hasKey(transit, "arrival_stop")) {

                                                                                                    if (transit["arrival_stop"] is JSONObject) {
                                                                                                        val end = transit.getJSONObject("arrival_stop")

                                                                                                        if(JsonUtils.hasKey(end, "name")) {
                                                                                                            if (end["name"] is String) {
                                                                                                                trip.arrivalStop =
                                                                                                                    end.getString("name")
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                                // Each step object is appended after all its fields
                                                                                // are read, whichever of them matched. Steps that
                                                                                // are not objects are skipped.
                                                                                leg.steps!!.add(s)
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                                // A leg is appended even when none of its fields
                                                                // matched, so leg count follows the number of leg
                                                                // objects.
                                                                route.legs!!.add(leg)
                                                            }
                                                        }
                                                    }
                                                }
                                                // The polyline is optional; when it is missing or
                                                // mistyped, route.polyline keeps its default.
                                                if (JsonUtils.hasKey(routeJson, "overview_polyline")) {

                                                    if (routeJson["overview_polyline"] is JSONObject) {
                                                        val polyline = routeJson.getJSONObject("overview_polyline")
                                                        if(JsonUtils.hasKey(polyline, "points")) {
                                                            // points must be an array of [lat, lng] arrays. A
                                                            // points value of any other type, such as a string,
                                                            // fails this test and the polyline is left at its
                                                            // default.
                                                            if (routeJson.getJSONObject("overview_polyline")["points"] is JSONArray) {
                                                                val pointsObj = routeJson.getJSONObject("overview_polyline").getJSONArray("points")
                                                                route.polyline = ArrayList()
                                                                for (j in 0 until pointsObj.length()) {
                                                                    // Example: [[43.7,10.4],[43.8,10.5]] gives two
                                                                    // Coordinates in the same order. Inner elements that
                                                                    // are not arrays, or whose first two values are not
                                                                    // both Double, are skipped.
                                                                    if (pointsObj[j] is JSONArray) {
                                                                        val point = pointsObj.getJSONArray(j)
                                                                        if (point[0] is Double && point[1] is Double) {
                                                                            val coords = Coordinates((point[0] as Double).toFloat(), (point[1] as Double).toFloat())
                                                                            route.polyline!!.add(coords)
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                // Routes are appended in the order the server lists
                                                // them, so index 0 is its first route.
                                                resp.items.add(route)
                                            }
                                        }
                                    }else{
                                        result.error = true
                                        result.errorMessage = "Impossibile continuare. Errore 4157: Dati ricevuti dal web non validi."
                                    }
                                }else{
                                    result.error = true
                                    result.errorMessage = "Impossibile continuare. Errore 4157: Dati ricevuti dal web non validi."
                                }
                            }else{
                                result.error = true
                                result.errorMessage = "Impossibile continuare. Errore 4157: Dati ricevuti dal web non validi."
                            }
                        }else{
                            result.error = true
                            result.errorMessage = "Impossibile continuare. Errore 4157: Dati ricevuti dal web non validi."
                        }
                    }
                    (callback as RouteMapFragment?)?.showRouteResult(result, resp)
                }else{
                    (callback as RouteMapFragment?)?.showRouteResult(result, null)
                }
            }
        }
    }

    /**
     * Sends the final deletion request for user.guid and relies on onResponse for the reply. Only
     * an instance built with kind 2 and a RegistrationResultListener callback routes that reply to
     * onVerifyResult. When the provider reports no connection, no request is made and a local
     * error goes to onVerifyResult with a null response.
     */
    fun requestAccountDeletion(user: UserEntity) {
        val result = NetworkResult()
        if (!networkProvider.connected) {
            result.error = true
            result.errorMessage =
                "Impossibile eliminare l'account senza la linea internet."
            (callback as RegistrationResultListener?)?.onVerifyResult(result, null)
            return
        }

        val sender = RequestBuilder(3)
        // Registering this object as the listener is what brings the reply back into onResponse.
        sender.listener = this

        val params: HashMap<String, String> = HashMap<String, String>()

        // op names the server action, and guid identifies the account to delete.
        params["op"] = "deleteAccount"
        params["guid"] = user.guid

        // Every parameter is in the map before signRequest runs, so it sees the same map that send
        // will post.
        this.signRequest("748", params)
        // The name "deleteAccount" routes the reply to the deleteAccount branch of onResponse for
        // kind 2, which calls onVerifyResult.
        sender.send(ProviderBase.getBaseUrl() + "/engineCliente/ajax-app.php", params, "deleteAccount")
    }

    /**
     * Builds and sends the first purchase request for the given contracts. The reply returns
     * through onResponse as performBuyAsync, so this instance must be of kind 4 with a
     * CheckoutFragment callback. Local failures go straight to onFirstPaymentResult with a null
     * response and nothing is sent: no connection, or a payment token without a valid amount.
     * contracts must not be empty, because its first element decides op.
     */
    fun performBuy(
        user: UserEntity,
        cardData: CardData?,
        googlePayToken: String?,
        contracts: ArrayList<Contract>,
        amount: Double?
    ) {
        if (!networkProvider.connected) {
            val res = NetworkResult()
            res.error = true
            res.errorMessage = "Connessione mancante. Per effettuare un acquisto assicurati di avere una connessione."

            (callback as CheckoutFragment).onFirstPaymentResult(res, null)
            return
        }


        //let's forge our request
        val request = RequestBuilder(3)
        request.listener = this
        // timeout is set to 15 in the units RequestBuilder uses; requestAccountDeletion leaves its
        // builder at the default.
        request.timeout = 15

        val params: HashMap<String, String> = HashMap<String, String>()
        params["origine"] = "ANDROID"
        // op is buyQr only when the runtime class of the first element is exactly Contract.
        // isAssignableFrom on that class returns true for Contract itself and false for any
        // subclass. Later elements do not affect op.
        if (contracts.get(0).javaClass
                .isAssignableFrom(Contract::class.java)
        ) params["op"] = "buyQr"
        else params["op"] = "NOTKNOW-TODO"
        // clsid carries the user's guid, the same value requestAccountDeletion sends under the key
        // guid.
        params["clsid"] = user.guid
        // nC is added only when cardData is given; with no cardData the key is left out entirely.
        if (cardData != null) params["nC"] = cardData.contract

        // Each contract becomes one JSON object in arr, in list order, and the whole array goes
        // into params as a string.
        val arr: JSONArray = JSONArray()

        for (i in contracts.indices) {
            // contract is nullable because either try block below sets it to null on failure. That
            // null is still appended, so positions in arr line up with the contracts list.
            var contract: JSONObject? = JSONObject()

            try {
                val con = contracts.get(i)
                val cost = con.price
                // The price is formatted with two decimals in the default locale, then any comma
                // becomes a dot. So 1.5 gives "1.50", and in a comma-decimal locale "1,50" also
                // ends up as "1.50".
                contract!!.put("costo",  String.format("%.2f", cost).replace(",",("."))!!)

                contract.put("desc", con.suggestedDescription)

                // org.json removes a key when it is put with null, so idWs stays absent until the
                // second block sets it.
                contract.put("idWs", null)

                val originId = con.originId
                if (originId != null) {
                    // Ids are sent as strings. Each optional field is added only when it is not
                    // null, so missing values leave their keys out instead of sending nulls.
                    contract.put("originId", originId.toString() + "")
                    contract.put("originDescription", con.originDescription)
                }

                val destinationId = con.destinationId
                if (destinationId != null) {
                    contract.put("destinationId", destinationId.toString() + "")
                    contract.put(
                        "destinationDescription",
                        con.destinationDescription
                    )
                }

                val lineId = con.lineId
                if (lineId != null) {
                    contract.put("lineId", lineId.toString() + "")
                }

                val priceCode = con.priceCode
                if (priceCode != null) {
                    contract.put("priceCode", priceCode.toString() + "")
                }

                val quantity = con.quantity

                if (quantity != null) {
                    contract.put("quantity", quantity.toString() + "")
                }
            } catch (e: Exception) {
                contract = null
            }
            // The second block runs even after the first one failed. In that case contract is
            // already null, the !! throws, and the catch keeps it null.
            try {
                val con: Contract = contracts.get(i)
                contract!!.put("additionalInfo", con.additionalInfo)
                // obj gathers the four ticket fields of con.contractId into one object.
                val obj = JSONObject()
                // Null ticket fields are written as JSONObject.NULL so the four keys are always
                // present; a plain null would drop them. A null con.contractId throws here and nulls
                // the whole entry.
                obj.put(
                    "Provider",
                    if ((con.contractId!!.id == null)
                    ) JSONObject.NULL else con.contractId!!.id
                )
                obj.put("Code", if ((con.contractId!!.code == null)) JSONObject.NULL else con.contractId!!.code)
                obj.put(
                    "NetworkId",
                    if ((con.contractId!!.networkId == null)) JSONObject.NULL else con.contractId!!.networkId
                )
                obj.put(
                    "CompanyId",
                    if ((con.contractId!!.companyId == null)
                    ) JSONObject.NULL else con.contractId!!.companyId
                )
                // idWs holds the four-field object serialized to text, not a nested JSON object;
                // the server receives a string such as
                // {"Provider":1,"Code":"X","NetworkId":null,"CompanyId":null}.
                contract.put("idWs", obj.toString())
            } catch (e: Exception) {
                contract = null
            }
            // A failed contract is written as a null element in the array instead of being
            // skipped.
            arr.put(contract)
        }

        params["contracts"] = arr.toString()

        //google pay
        if (googlePayToken != null) {
            // This test runs after the contracts are serialized but before signing and sending.
            // Only a null amount or exactly 0.0 is rejected.
            if (amount == null || amount == 0.0) {
                val res = NetworkResult()
                res.error = true
                res.errorMessage = "Impossibile continuare. Importo non valido"

                (callback as CheckoutFragment).onFirstPaymentResult(res, null);
                return
            }
            params["googlePayToken"] = googlePayToken
            // The amount uses Double.toString, so 12.5 is sent as "12.5". costo, by contrast,
            // always has two decimals.
            params["googlePayAutorizedAmount"] = amount.toString() + ""
        }

        // signRequest gets null here instead of the value passed in requestAccountDeletion. It
        // runs after every parameter, the payment token included, is in the map.
        this.signRequest(null, params)
        // The request name "performBuyAsync" must match the branch in onResponse that delivers
        // onFirstPaymentResult.
        request.send(ProviderBase.getBaseUrl() + "/engineCliente/ajax-app-biglietteria.php", params, "performBuyAsync")
    }
}
