/*
 * Static helpers turn JSON from the transit API into model objects: contract ids into Ticket,
 * status fields into PassStatus, QR ticket objects into Pass, and arrival arrays into ArrivalTime
 * lists. parseQrTicket chains the others, calling parseContractId for its ContractId value and
 * parseStatus on its own object, so status keys sit beside the QR fields. Dates go through
 * ApiResponse.parseDate throughout. Being abstract, the class is only instantiated through
 * subclasses, and its constructor just forwards to ApiResponse.
 */
package transit;

import app.provider.ApiResponse;

import transit.Ticket;
import model.Pass;
import model.PassStatus;

import network.NetworkResult;

import json.JsonUtils;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class TransitJsonParser extends ApiResponse {
    
    /**
     * Reads Provider, Code, NetworkId and CompanyId, treating absent or JSON null values as null,
     * and returns null unless the first three are present, so only CompanyId may be missing. For
     * example {"Provider":"P","Code":"C","NetworkId":"N"} yields a ticket with id "P" and a null
     * companyId.
     */
    public static Ticket /* @Nullable */ parseContractId(JSONObject jsonContractId) throws JSONException {
        String provider = jsonContractId.isNull("Provider") ?
                null : jsonContractId.getString("Provider");
                
        String code = jsonContractId.isNull("Code") ?
                null : jsonContractId.getString("Code");

        String networkId = jsonContractId.isNull("NetworkId") ?
                null : jsonContractId.getString("NetworkId");

        String companyId = jsonContractId.isNull("CompanyId") ?
                null : jsonContractId.getString("CompanyId");

        if (provider == null || code == null || networkId == null) { return null; }

        // The provider string serves as the ticket id and is stored again in provider.
        Ticket contractId = new Ticket(provider);

        contractId.code = code;
        contractId.provider = provider;
        contractId.networkId = networkId;
        contractId.companyId = companyId;
        
        return contractId;
    }

    /**
     * Fills a PassStatus from optional keys: serial and trip counts are copied as strings, and
     * both dates go through ApiResponse.parseDate, so a non-object date value throws JSONException
     * to the caller.
     */
    public static PassStatus parseStatus(JSONObject jsonStatus) throws JSONException {
        PassStatus ticketStatus = new PassStatus();
        int status;

        // Code 6 matches indefinito and stays the state when the status key is absent or its word
        // is unrecognised.
        ticketStatus.state = 6;

        if (JsonUtils.hasKey(jsonStatus, "serial")) {
            ticketStatus.serial = jsonStatus.getString("serial");
        }

        if (JsonUtils.hasKey(jsonStatus, "fineValidita")) {
            ticketStatus.expiryDate = ApiResponse.parseDate(jsonStatus.getJSONObject("fineValidita"));
        }
        
        if (JsonUtils.hasKey(jsonStatus, "fineCorsa")) {
            ticketStatus.endOfTravel = ApiResponse.parseDate(jsonStatus.getJSONObject("fineCorsa"));
        }
        
        if (JsonUtils.hasKey(jsonStatus, "corseRimanenti")) {
            ticketStatus.remainingTrips = jsonStatus.getString("corseRimanenti");
        }

        if (JsonUtils.hasKey(jsonStatus, "corseAcquistate")) {
            ticketStatus.purchasedTrips = jsonStatus.getString("corseAcquistate");
        }
        
        if (!JsonUtils.hasKey(jsonStatus, "status")) return ticketStatus;
        
        // Status words map to codes 1 to 6; for example "inUso" gives 3 and "usato" gives 5.
        switch (jsonStatus.getString("status")) {
            case "indefinito":
                status = 6;
                break;

            case "inPreparazione":
                status = 1;
                break;
                
            case "pronto":
                status = 2;
                break;
                
            case "inUso":
                status = 3;
                break;
                
            case "nonUsabile":
                status = 4;
                break;
                
            case "usato":
                status = 5;
                break;

            // An unknown word returns early, keeping the default state 6 and every field already
            // read.
            default:
                return ticketStatus;
        }

        ticketStatus.state = status;
        return ticketStatus;
    }
    
    /**
     * Returns null when CLSID or base64QR is absent or empty, or when any exception escapes the
     * reads below; otherwise a Pass with the QR data plus whichever order, title, route, serial,
     * service and status fields are present.
     */
    public static Pass parseQrTicket(JSONObject jsonQrInfo) {
        String tryUidContract;

        try {
            if (!JsonUtils.hasKey(jsonQrInfo, "CLSID")
                        || jsonQrInfo.getString("CLSID").equals("")
                        || !JsonUtils.hasKey(jsonQrInfo, "base64QR")
                        || jsonQrInfo.getString("base64QR").equals("")) {
                return null;
            }
            
            String clsid = jsonQrInfo.getString("CLSID");
            Pass qr = new Pass();
            
            qr.clsid = clsid;
            qr.base64QR = jsonQrInfo.getString("base64QR");

            if (JsonUtils.hasKey(jsonQrInfo, "ContractId")) {
                // optString gives the value as text, which is then parsed with new JSONObject; a
                // parse failure or an incomplete contract leaves contractId null without
                // discarding the Pass.
                tryUidContract = jsonQrInfo.optString("ContractId", "");

                if (!tryUidContract.equals("")) {
                    if (!tryUidContract.equals("")) {
                        try {
                            qr.contractId = parseContractId(new JSONObject(tryUidContract));
                        } catch (Exception SKIPPED) {
                        }
                    }
                } else if (jsonQrInfo.optJSONObject("ContractId") != null) {
                    qr.contractId = parseContractId(jsonQrInfo.getJSONObject("ContractId"));
                }
            }

            if (JsonUtils.hasKey(jsonQrInfo, "id")) {
                int num = jsonQrInfo.getInt("id");
            }

            if (JsonUtils.hasKey(jsonQrInfo, "dataAcquisto")) {
                qr.orderDate = ApiResponse.parseDate(jsonQrInfo.getJSONObject("dataAcquisto"));
            }

            if (JsonUtils.hasKey(jsonQrInfo, "id_Ordine")) {
                // getInt converts numeric strings but throws on other text, which discards the
                // whole Pass through the outer catch.
                qr.orderId = jsonQrInfo.getInt("id_Ordine");
            }
            
            if (JsonUtils.hasKey(jsonQrInfo, "costo")) {
                String tryAmount = jsonQrInfo.getString("costo");
                
                try {
                    if (kotlin.text.StringsKt.toDoubleOrNull(tryAmount) != null) {
                        double amount = Double.parseDouble(tryAmount);
                    }
                } catch (NumberFormatException SKIPPED) {
                }
            }
            
            if (JsonUtils.hasKey(jsonQrInfo, "descrizione")) {
                qr.title = jsonQrInfo.getString("descrizione");
            }
            
            if (JsonUtils.hasKey(jsonQrInfo, "percorso")) {
                qr.route = jsonQrInfo.getString("percorso");
            }
            
            if (JsonUtils.hasKey(jsonQrInfo, "serialNumber")) {
                String serial = jsonQrInfo.getString("serialNumber");
                qr.serialNumber = serial;
            }
            
            // Exactly "urbano" gives 1 and any other string gives 2, the same numbering as
            // Ticket.category.
            if (JsonUtils.hasKey(jsonQrInfo, "servizio")) {
                int serviceType =
                    jsonQrInfo.getString("servizio").equals("urbano") ?
                        1 : 2;

                qr.serviceType = serviceType;
            }

            // parseStatus reads this same object, so a JSONException from a bad date there also
            // makes this method return null.
            PassStatus ticketStatus = parseStatus(jsonQrInfo);
            qr.status = ticketStatus;
            
            return qr;
        }
        catch (Exception SKIPPED) {}
        
        return null;
    }

    /**
     * Returns entries in array order, possibly empty; an element is skipped when it is not an
     * object, lacks string trip_id, stop_id and route_id or an object arrival_time, or when
     * ApiResponse.parseDate returns null for its arrival.
     */
    public static ArrayList<ArrivalTime> parseArrivalTimes(JSONArray jsonArrivalTimes) throws JSONException {
        ArrayList<ArrivalTime> arrivalTimes = new ArrayList<>();
        int length = jsonArrivalTimes.length();
        
        for (int index = 0; index < length; index++) {
            if (!(jsonArrivalTimes.get(index) instanceof JSONObject)) { continue; }

            JSONObject jsonTime = jsonArrivalTimes.getJSONObject(index);

            // Types are checked exactly, so a numeric route_id is skipped rather than converted to
            // text.
            if (!JsonUtils.hasKey(jsonTime, "trip_id")
                    || !(jsonTime.get("trip_id") instanceof String)
                    || !JsonUtils.hasKey(jsonTime, "stop_id")
                    || !(jsonTime.get("stop_id") instanceof String)
                    || !JsonUtils.hasKey(jsonTime, "route_id")
                    || !(jsonTime.get("route_id") instanceof String)
                    || !JsonUtils.hasKey(jsonTime, "arrival_time")
                    || !(jsonTime.get("arrival_time") instanceof JSONObject)) {
                continue;
            }

            Date arrivalDate = ApiResponse.parseDate(jsonTime.getJSONObject("arrival_time"));
            if (arrivalDate == null) { continue; }
            
            String route = jsonTime.getString("route_id");
            String stopId = jsonTime.getString("stop_id");
            String tripId = jsonTime.getString("trip_id");
            ArrivalTime arrivalTime = new ArrivalTime();
            
            arrivalTime.route = route;
            arrivalTime.arrival = arrivalDate;

            if (JsonUtils.hasKey(jsonTime, "stop_headsign")
                    && (jsonTime.get("stop_headsign") instanceof String)) {
                arrivalTime.headsign = jsonTime.getString("stop_headsign");
            }

            if (JsonUtils.hasKey(jsonTime, "closeTime")
                    && (jsonTime.get("closeTime") instanceof Integer)) {
                // upcoming is true only for an Integer closeTime of 1; 0, a missing key or a
                // non-integer value leaves it false, and Stop.filterByRoute keeps only such
                // entries when upcoming is requested.
                arrivalTime.upcoming = jsonTime.getInt("closeTime") == 1;
            }

            if (JsonUtils.hasKey(jsonTime, "ctpiDirectionDesc")
                    && (jsonTime.get("ctpiDirectionDesc") instanceof String)) {
                arrivalTime.direction = jsonTime.getString("ctpiDirectionDesc");
            }
            
            arrivalTimes.add(arrivalTime);
        }

        return arrivalTimes;
    }

    /**
     * Only forwards the network result and value name to ApiResponse.
     */
    public TransitJsonParser(NetworkResult result, String valueName) {
        super(result, valueName);
    }
}
