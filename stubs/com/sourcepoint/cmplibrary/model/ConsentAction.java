/* Stand-in for the consent library (its consent UI and server are not rebuilt here): only the members the app calls. */
package com.sourcepoint.cmplibrary.model;

public class ConsentAction {
    private final ActionType actionType;
    private final String customActionId;

    public ConsentAction(ActionType actionType, String customActionId) {
        this.actionType = actionType;
        this.customActionId = customActionId;
    }

    public ActionType getActionType() { return actionType; }

    public String getCustomActionId() { return customActionId; }
}
