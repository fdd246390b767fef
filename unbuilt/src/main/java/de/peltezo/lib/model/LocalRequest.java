/*
 * Models a queued request as a kind, a timestamp, an id and a string payload. fromSample builds a
 * MEASUREPOINT request whose payload is JSON holding the event type plus sample, app and survey
 * invitation identifiers, and copies the timestamp from the params; other requests are assembled
 * through the setters.
 */
package de.peltezo.lib.model;

import de.peltezo.lib.log.Logger;
import org.json.JSONObject;

public class LocalRequest {
    /**
     * Not set by fromSample, so it stays 0 until setRequestId is called.
     */
    private long requestId;
    private RequestKind kind;
    private long timestamp;

    private String payload;

    public LocalRequest() {
        // Starts as an empty string rather than null, so a request that was never filled still
        // yields a string payload.
        payload = "";
    }

    public static LocalRequest fromSample(RequestParams params) {

        LocalRequest request = new LocalRequest();
        request.kind = RequestKind.MEASUREPOINT;

        JSONObject obj = new JSONObject();

        int eventType = 0;

        // Measure type is sent as its 1-based position; unknown types stay 0
        switch (params.getMeasureType().ordinal()) {
            case 0:
                eventType = 1;
                break;

            case 1:
                eventType = 2;
                break;

            case 2:
                eventType = 3;
                break;
        }

        // Timestamp and payload are assigned only after all four puts succeed; if one throws, the
        // returned request keeps timestamp 0 and an empty payload but is still a MEASUREPOINT.
        try {
            obj.put("measureEventType", eventType);
            obj.put("sampleIdentifier", params.getSampleIdentifier());
            obj.put("appIdentifier", params.getAppIdentifier());
            obj.put("surveyInvitationId", params.getSurveyInvitationId());
            request.timestamp = params.getTimestamp();
            request.payload = obj.toString();
        } catch (Exception e) {
            Logger.error("LOCALREQUEST ERROR", e.getMessage());
        }

        return request;
    }

    public long getRequestId() {
        return requestId;
    }

    public RequestKind getKind() {
        return kind;
    }

    public String getPayload() {
        return payload;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public void setKind(RequestKind kind) {
        this.kind = kind;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public enum RequestKind {

        MEASUREPOINT,
        OPTOUT,
        OPTIN

    }
}
