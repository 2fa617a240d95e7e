/*
 * Turns a JSON list response into a list of typed entries, and the listType given to the second
 * constructor picks the entry type: menu entries, itineraries, origin/destination pairs, contracts
 * or notifications. The ApiResponse base is built first from the same result and text, and each
 * branch goes on only when networkResult reports no error and the inherited success flag is set. A
 * missing top-level array is reported by setting error and errorMessage on the shared
 * networkResult, not by throwing, while malformed elements inside an array are skipped one by one.
 * A JSONException outside the notification branch leaves the constructor unchecked through
 * rethrow. Callers read items only after checking networkResult.error, since items stays null
 * whenever a branch stops before allocating it.
 */
package app.response;

import kotlin.text.StringsKt;

import network.NetworkResult;

import json.JsonUtils;

import app.provider.ApiResponse;

import app.menu.MenuEntry;

import app.route.OriginDestination;

import contract.Contract;

import transit.Ticket;

import notification.Notification;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonListParser extends ApiResponse {
    /**
     * Raw list whose element type depends on listType: MenuEntry, Itinerary, OriginDestination,
     * Contract or Notification. It stays null until a branch passes its top-level checks, so a
     * prior error, a false success flag or a missing key all leave it null.
     */
    public ArrayList items;

    /**
     * Delegates to ApiResponse only, so items is never allocated by this constructor.
     */
    public JsonListParser(NetworkResult networkResult, String str) {
        super(networkResult, str);
    }

    /**
     * The text comes first here and second in the other constructor; the argument order and the
     * extra int are what tell the two overloads apart.
     */
    public JsonListParser(String jsonString, NetworkResult networkResult, int listType) {
        super(networkResult, jsonString);
        try {
            // listType selects which kind of list the response carries
            switch (listType) {
                case 1:
                    // Returning here leaves items null and does not overwrite whatever error the
                    // base class or network layer already recorded.
                    if (networkResult.error || !success) {
                        return;
                    }
                    JSONObject menuResponse = new JSONObject(jsonString);
                    // A missing or non-array MENU is reported through networkResult rather than
                    // thrown. Callers must check error before reading items.
                    if (!JsonUtils.hasKey(menuResponse, "MENU") || !(menuResponse.get("MENU") instanceof JSONArray)) {
                        networkResult.error = true;
                        networkResult.errorMessage = "Problema nell'interpretazione dei dati. Acquisto non disponibile";
                        return;
                    }
                    // The list is allocated only after the MENU check passes, so an empty MENU
                    // array yields an empty, non-null list.
                    this.items = new ArrayList();
                    JSONArray menuArray = menuResponse.getJSONArray("MENU");
                    int menuCount = menuArray.length();
                    for (int i = 0; i < menuCount; i++) {
                        // Elements that are not objects, such as a bare string or number, are
                        // skipped without flagging an error.
                        if (menuArray.get(i) instanceof JSONObject) {
                            JSONObject jsonMenuItem = menuArray.getJSONObject(i);
                            // Both fields must be present and be strings. For example
                            // {"code":"A1","desc":"Day"} is kept, while {"code":5,"desc":"Day"} is
                            // dropped because 5 is not a String.
                            if (JsonUtils.hasKey(jsonMenuItem, "code") && jsonMenuItem.get("code") instanceof String && JsonUtils.hasKey(jsonMenuItem, "desc") && jsonMenuItem.get("desc") instanceof String) {
                                String code = jsonMenuItem.getString("code");
                                String description = jsonMenuItem.getString("desc");
                                MenuEntry menuItem = new MenuEntry();
                                menuItem.code = code;
                                menuItem.description = description;
                                // subDesc is optional; when it is absent or not a string,
                                // subDescription is not assigned here.
                                if (JsonUtils.hasKey(jsonMenuItem, "subDesc") && jsonMenuItem.get("subDesc") instanceof String) {
                                    menuItem.subDescription = jsonMenuItem.getString("subDesc");
                                }
                                ArrayList list = this.items;
                                list.add(menuItem);
                            }
                        }
                    }
                    return;
                // Besides 2, 3 and 6, any unlisted value, for example 0 or 8, falls through to
                // this itinerary branch through default.
                case 2:
                case 3:
                case 6:
                default:
                    if (networkResult.error || !success) {
                        return;
                    }
                    JSONObject itineraryResponse = new JSONObject(jsonString);
                    // The same pattern as the menu branch: a missing or non-array ITINERARI marks
                    // the shared result failed and leaves items null.
                    if (!JsonUtils.hasKey(itineraryResponse, "ITINERARI") || !(itineraryResponse.get("ITINERARI") instanceof JSONArray)) {
                        networkResult.error = true;
                        networkResult.errorMessage = "Problema durante l'interpretazione dei dati. Itinerari non disponibili";
                        return;
                    }
                    JSONArray itineraryArray = itineraryResponse.getJSONArray("ITINERARI");
                    this.items = new ArrayList();
                    int itineraryCount = itineraryArray.length();
                    for (int i = 0; i < itineraryCount; i++) {
                        if (itineraryArray.get(i) instanceof JSONObject) {
                            JSONObject jsonItinerary = itineraryArray.getJSONObject(i);
                            // id, Titolo and TestoClean are all required with exact types. An id
                            // sent as the quoted string "7" is a String, fails the Integer check,
                            // and the whole entry is dropped.
                            if (JsonUtils.hasKey(jsonItinerary, "id") && jsonItinerary.get("id") instanceof Integer && JsonUtils.hasKey(jsonItinerary, "Titolo") && jsonItinerary.get("Titolo") instanceof String && JsonUtils.hasKey(jsonItinerary, "TestoClean") && jsonItinerary.get("TestoClean") instanceof String) {
                                Itinerary itinerary = new Itinerary();
                                itinerary.id = jsonItinerary.getInt("id");
                                itinerary.title = jsonItinerary.getString("Titolo");
                                itinerary.cleanText = jsonItinerary.getString("TestoClean");
                                if (JsonUtils.hasKey(jsonItinerary, "Prologo") && jsonItinerary.get("Prologo") instanceof String) {
                                    jsonItinerary.getString("Prologo");
                                }
                                // Both image fields are optional and are only assigned when they
                                // are strings; otherwise they keep the field default of null.
                                if (JsonUtils.hasKey(jsonItinerary, "imgDetail") && jsonItinerary.get("imgDetail") instanceof String) {
                                    itinerary.imageDetail = jsonItinerary.getString("imgDetail");
                                }
                                if (JsonUtils.hasKey(jsonItinerary, "imgList") && jsonItinerary.get("imgList") instanceof String) {
                                    itinerary.imageList = jsonItinerary.getString("imgList");
                                }
                                ArrayList list = this.items;
                                list.add(itinerary);
                            }
                        }
                    }
                    return;
                case 4:
                    if (networkResult.error || !success) {
                        return;
                    }
                    JSONObject odResponse = new JSONObject(jsonString);
                    // Origin/destination list: a missing or non-array OD is reported as an error
                    // on networkResult, as in the branches above.
                    if (!JsonUtils.hasKey(odResponse, "OD") || !(odResponse.get("OD") instanceof JSONArray)) {
                        networkResult.error = true;
                        networkResult.errorMessage = "Problema durante l'interpretazione dei dati. Origini e destinazioni non disponibili";
                        return;
                    }
                    this.items = new ArrayList();
                    JSONArray odArray = odResponse.getJSONArray("OD");
                    int odCount = odArray.length();
                    for (int i = 0; i < odCount; i++) {
                        if (odArray.get(i) instanceof JSONObject) {
                            JSONObject jsonOD = odArray.getJSONObject(i);
                            // Only elements with an Integer id and a String description become
                            // entries; everything else is skipped.
                            if (JsonUtils.hasKey(jsonOD, "id") && jsonOD.get("id") instanceof Integer && JsonUtils.hasKey(jsonOD, "description") && jsonOD.get("description") instanceof String) {
                                ArrayList list = this.items;
                                // OriginDestination takes the description first and the id second.
                                list.add(new OriginDestination(jsonOD.getString("description"), jsonOD.getInt("id")));
                            }
                        }
                    }
                    return;
                case 5:
                    if (networkResult.error || !success) {
                        return;
                    }
                    JSONObject contractsResponse = new JSONObject(jsonString);
                    // Unlike the other branches, a missing or non-array CONTRACTS returns without
                    // setting networkResult.error, so the caller sees no error and a null items
                    // list.
                    if (JsonUtils.hasKey(contractsResponse, "CONTRACTS") && (contractsResponse.get("CONTRACTS") instanceof JSONArray)) {
                        JSONArray contractArray = contractsResponse.getJSONArray("CONTRACTS");
                        this.items = new ArrayList();
                        int contractCount = contractArray.length();
                        for (int i = 0; i < contractCount; i++) {
                            // Elements are not type-checked here: a non-object element makes
                            // getJSONObject throw a JSONException, which leaves the constructor
                            // through rethrow instead of being skipped.
                            JSONObject jsonContract = contractArray.getJSONObject(i);
                            // All four keys must exist for the contract to be built, even though
                            // the reads further down test them again one at a time.
                            if (JsonUtils.hasKey(jsonContract, "Price") && JsonUtils.hasKey(jsonContract, "Description") && JsonUtils.hasKey(jsonContract, "ContractId") && JsonUtils.hasKey(jsonContract, "AdditionalInfo")) {
                                Contract contract = new Contract();
                                // ContractId must itself be an object; each of its four fields
                                // becomes null when its key is absent.
                                JSONObject jsonContractId = jsonContract.getJSONObject("ContractId");
                                String provider = JsonUtils.hasKey(jsonContractId, "Provider") ? jsonContractId.getString("Provider") : null;
                                String code = JsonUtils.hasKey(jsonContractId, "Code") ? jsonContractId.getString("Code") : null;
                                String networkId = JsonUtils.hasKey(jsonContractId, "NetworkId") ? jsonContractId.getString("NetworkId") : null;
                                String companyId = JsonUtils.hasKey(jsonContractId, "CompanyId") ? jsonContractId.getString("CompanyId") : null;
                                // A Ticket is attached only when provider, code and networkId are
                                // all present; companyId may still be null. Otherwise contractId
                                // is not assigned here.
                                if (provider != null && code != null && networkId != null) {
                                    contract.contractId = new Ticket(provider);
                                    Ticket contractId = contract.contractId;
                                    contractId.code = code;
                                    contractId.provider = provider;
                                    contractId.networkId = networkId;
                                    contractId.companyId = companyId;
                                }
                                if (JsonUtils.hasKey(jsonContract, "Price")) {
                                    // getDouble throws a JSONException when Price cannot be
                                    // converted to a number, and that exception ends parsing of
                                    // the whole list.
                                    contract.price = jsonContract.getDouble("Price");
                                }
                                if (JsonUtils.hasKey(jsonContract, "AdditionalInfo")) {
                                    contract.additionalInfo = jsonContract.getString("AdditionalInfo");
                                }
                                if (JsonUtils.hasKey(jsonContract, "Description")) {
                                    jsonContract.getString("Description");
                                }
                                if (JsonUtils.hasKey(jsonContract, "ctpiSuggestedDescription")) {
                                    contract.suggestedDescription = jsonContract.getString("ctpiSuggestedDescription");
                                }
                                if (JsonUtils.hasKey(jsonContract, "PriceCode")) {
                                    // getInt needs PriceCode to be convertible to int; otherwise
                                    // the JSONException propagates out of the constructor.
                                    contract.priceCode = jsonContract.getInt("PriceCode");
                                }
                                // ExpirationDTphp must be an object. expiryDate is assigned only
                                // when parseDate returns a non-null Date, so a failed parse leaves
                                // the field untouched.
                                if (JsonUtils.hasKey(jsonContract, "ExpirationDTphp")) {
                                    JSONObject jsonExpiration = jsonContract.getJSONObject("ExpirationDTphp");
                                    Date expirationDate = ApiResponse.parseDate(jsonExpiration);
                                    if (expirationDate != null) {
                                        contract.expiryDate = expirationDate;
                                    }
                                }
                                // The server-side origin/destination block is optional. Each field
                                // inside it is copied only when its type matches; the others stay
                                // unassigned on the contract.
                                if (JsonUtils.hasKey(jsonContract, "_iw_ServerSideODinfo") && (jsonContract.get("_iw_ServerSideODinfo") instanceof JSONObject)) {
                                    JSONObject jsonServerSideODinfo = jsonContract.getJSONObject("_iw_ServerSideODinfo");
                                    if (JsonUtils.hasKey(jsonServerSideODinfo, "OriginId") && (jsonServerSideODinfo.get("OriginId") instanceof Integer)) {
                                        contract.originId = jsonServerSideODinfo.getInt("OriginId");
                                    }
                                    if (JsonUtils.hasKey(jsonServerSideODinfo, "OriginDescription") && (jsonServerSideODinfo.get("OriginDescription") instanceof String)) {
                                        contract.originDescription = jsonServerSideODinfo.getString("OriginDescription");
                                    }
                                    if (JsonUtils.hasKey(jsonServerSideODinfo, "DestinationId") && (jsonServerSideODinfo.get("DestinationId") instanceof Integer)) {
                                        contract.destinationId = jsonServerSideODinfo.getInt("DestinationId");
                                    }
                                    if (JsonUtils.hasKey(jsonServerSideODinfo, "DestinationDescription") && (jsonServerSideODinfo.get("DestinationDescription") instanceof String)) {
                                        contract.destinationDescription = jsonServerSideODinfo.getString("DestinationDescription");
                                    }
                                    if (JsonUtils.hasKey(jsonServerSideODinfo, "LineId") && (jsonServerSideODinfo.get("LineId") instanceof Integer)) {
                                        contract.lineId = jsonServerSideODinfo.getInt("LineId");
                                    }
                                    if (JsonUtils.hasKey(jsonServerSideODinfo, "LineDescription") && (jsonServerSideODinfo.get("LineDescription") instanceof String)) {
                                        jsonServerSideODinfo.getString("LineDescription");
                                    }
                                    if (JsonUtils.hasKey(jsonServerSideODinfo, "Quantity") && (jsonServerSideODinfo.get("Quantity") instanceof Integer)) {
                                        // Quantity follows the same rule: it is copied only when
                                        // it is stored as an Integer.
                                        contract.quantity = jsonServerSideODinfo.getInt("Quantity");
                                    }
                                }
                                ArrayList list = this.items;
                                list.add(contract);
                            }
                        }
                        // Reached after every array element has been processed; contracts missing
                        // any of the four required keys are simply not added.
                        return;
                    }
                    return;
                case 7:
                    if (networkResult.error || !success) {
                        return;
                    }
                    // Any exception raised while reading the history marks the result failed, as
                    // a missing HISTORY key does.
                    try {
                        JSONObject historyResponse = new JSONObject(jsonString);
                        if (!JsonUtils.hasKey(historyResponse, "HISTORY")) {
                            networkResult.error = true;
                            networkResult.errorMessage = "Problema nell'interpretazione dei dati. Notifiche non disponibili.";
                            return;
                        }
                        // Here items is allocated before the type check, so a HISTORY that is
                        // present but not an array, such as null or an object, yields an empty
                        // list and no error, unlike the other branches.
                        this.items = new ArrayList();
                        if (!(historyResponse.get("HISTORY") instanceof JSONArray)) {
                            return;
                        }
                        JSONArray historyArray = historyResponse.getJSONArray("HISTORY");
                        int index = 0;
                        int historyCount = historyArray.length();
                        if (historyCount < 0) {
                            return;
                        }
                        // Each pass handles one element at index and advances by one at the bottom
                        // of the loop, so the elements are visited in array order.
                        while (index < historyCount) {
                            if (historyArray.get(index) instanceof JSONObject) {
                                JSONObject jsonElement = historyArray.getJSONObject(index);
                                // id must be an Integer, and titles and messages must both be
                                // strings; elements failing any of these checks are skipped
                                // without an error.
                                if (JsonUtils.hasKey(jsonElement, "id") && jsonElement.get("id") instanceof Integer && JsonUtils.hasKey(jsonElement, "titles") && jsonElement.get("titles") instanceof String && JsonUtils.hasKey(jsonElement, "messages") && jsonElement.get("messages") instanceof String) {
                                    int id = jsonElement.getInt("id");
                                    Notification notification = new Notification();
                                    notification.id = id;
                                    String titles = jsonElement.getString("titles");
                                    // Titles arrives as a string that itself contains JSON, so it
                                    // is parsed a second time. Malformed inner JSON throws into
                                    // the handler below, which marks the result failed.
                                    JSONObject jsonTitles = new JSONObject(titles);
                                    // "-" is a placeholder used when no Italian title is present.
                                    // For example, a titles string of {"it":"  Strike  "} gives
                                    // "Strike", and {"en":"Strike"} leaves "-".
                                    notification.title = "-";
                                    if (JsonUtils.hasKey(jsonTitles, "it") && jsonTitles.get("it") instanceof String) {
                                        String title = jsonTitles.getString("it");
                                        notification.title = StringsKt.trim(title).toString();
                                    }
                                    String messages = jsonElement.getString("messages");
                                    JSONObject jsonMessages = new JSONObject(messages);
                                    // The message follows the same rule: "-" unless an "it" string
                                    // is present, trimmed through StringsKt.trim.
                                    notification.message = "-";
                                    if (JsonUtils.hasKey(jsonMessages, "it") && jsonMessages.get("it") instanceof String) {
                                        String message = jsonMessages.getString("it");
                                        notification.message = StringsKt.trim(message).toString();
                                    }
                                    // Unlike expiryDate in the contract branch, sentOn and readOn
                                    // are assigned straight from parseDate without a null check.
                                    if (JsonUtils.hasKey(jsonElement, "sentOn") && (jsonElement.get("sentOn") instanceof JSONObject)) {
                                        JSONObject jsonSentOn = jsonElement.getJSONObject("sentOn");
                                        notification.sentOn = ApiResponse.parseDate(jsonSentOn);
                                    }
                                    if (JsonUtils.hasKey(jsonElement, "readOn") && (jsonElement.get("readOn") instanceof JSONObject)) {
                                        JSONObject jsonReadOn = jsonElement.getJSONObject("readOn");
                                        notification.readOn = ApiResponse.parseDate(jsonReadOn);
                                    }
                                    // extraParameters is another string holding JSON and is parsed
                                    // a second time; malformed content throws into the handler
                                    // below and fails the whole history.
                                    if (JsonUtils.hasKey(jsonElement, "extraParameters") && (jsonElement.get("extraParameters") instanceof String)) {
                                        String extraParameters = jsonElement.getString("extraParameters");
                                        JSONObject jsonExtraPar = new JSONObject(extraParameters);
                                        // The map is created only when myShopAlertId is a string,
                                        // and it then holds just that one key; otherwise
                                        // extraParameters is not assigned here.
                                        if (JsonUtils.hasKey(jsonExtraPar, "myShopAlertId") && jsonExtraPar.get("myShopAlertId") instanceof String) {
                                            notification.extraParameters = new HashMap();
                                            HashMap map = notification.extraParameters;
                                            String shopAlertId = jsonExtraPar.getString("myShopAlertId");
                                            map.put("myShopAlertId", shopAlertId);
                                        }
                                    }
                                    if (JsonUtils.hasKey(jsonElement, "senderID") && jsonElement.get("senderID") instanceof String) {
                                        jsonElement.getString("senderID");
                                    }
                                    ArrayList list = this.items;
                                    list.add(notification);
                                }
                            }
                            if (index == historyCount) {
                                return;
                            } else {
                                index++;
                            }
                        }
                    } catch (Exception e) {
                        // Entries added before the failure stay in items, so after this handler
                        // the list may be partly filled while error is true. Callers must rely on
                        // error rather than on the list's size.
                        networkResult.error = true;
                        networkResult.errorMessage = "Problema nell'interpretazione dei dati. Notifiche non disponibili.";
                    }
                    break;
            }
        } catch (JSONException e) {
            // JSONExceptions from every branch except the notification one reach this point and
            // leave the constructor unchecked, so callers receive them without any throws clause.
            throw rethrow(e);
        }
    }

    // Rethrows a checked exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // At the call site T is inferred as an unchecked type, so the compiler accepts the throw;
        // the cast is erased, so the original exception object is thrown unchanged. The
        // RuntimeException return type exists only so that callers can write throw rethrow(e); the
        // method never returns normally.
        throw (T) thrown;
    }
}
